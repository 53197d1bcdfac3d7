/*
 * Whether the Mac joins a nearby phone's hotspot when nothing else reaches it: always, after
 * asking, or never. Stored by its wire word.
 */
package now.getlinked.nearby.domain

enum class NearbyHotspotChoice(val wire: String) {
    Always("always"),
    Ask("ask"),
    Never("never");

    companion object {
        fun of(wire: String): NearbyHotspotChoice? = entries.firstOrNull { it.wire == wire }
    }
}
