/*
 * A direct Wi-Fi network between two devices: its kind and frequency, with the band and channel
 * read from the frequency.
 */
package now.getlinked.nearby.domain

enum class DirectWifiKind { Aware, Direct, Hotspot }

data class DirectNetwork(val kind: DirectWifiKind, val frequencyMhz: Int? = null) {
    /** "2.4", "5" or "6"; null when the frequency is unknown. */
    val bandGhz: String?
        get() = when (frequencyMhz) {
            null -> null
            in 2400..2500 -> "2.4"
            in 4900..5900 -> "5"
            in 5925..7125 -> "6"
            else -> null
        }

    /** The Wi-Fi channel of the frequency; null when unknown. */
    val channel: Int?
        get() = when (val f = frequencyMhz) {
            null -> null
            2484 -> 14
            in 2412..2472 -> (f - 2407) / 5
            in 5000..5900 -> (f - 5000) / 5
            in 5955..7115 -> (f - 5950) / 5
            else -> null
        }
}
