/*
 * Which live number the stats show for a device's stream.
 */
package now.getlinked.stats.domain

/** The number shown for a stream, with the key it is saved under. */
enum class StatsNumber(val key: String) {
    Network("network"),
    RoundTrip("round-trip"),
    Bitrate("bitrate"),
    FrameRate("frame-rate");

    companion object {
        val DEFAULT = Network

        fun fromKey(key: String?): StatsNumber? = entries.firstOrNull { it.key == key }
    }
}
