/*
 * Maps the app icon weight setting to and from the lowercase string it is stored as, matching
 * stored strings exactly.
 */
package now.getlinked.display.domain

/**
 * The chosen weight for the app icon, stored as [wire].
 */
enum class AppIconWeight(val wire: String) {
    Light("light"),
    Medium("medium"),
    Bold("bold");

    companion object {
        val DEFAULT = Light

        // An unknown or missing stored value falls back to DEFAULT.
        fun fromWire(wire: String?) = entries.find { it.wire == wire } ?: DEFAULT
    }
}
