/*
 * Pairs each permission with its wire string; lookup by string is exact and case-sensitive, and
 * returns null when no entry matches.
 */
package now.getlinked.onboarding.domain

// The permissions Link can ask for, each with the name it goes by on the wire.
enum class LinkPermission(val wire: String) {
    Notifications("notifications"),

    LocalNetwork("localNetwork");

    companion object {
        fun fromWire(wire: String): LinkPermission? =
            entries.firstOrNull { it.wire == wire }
    }
}
