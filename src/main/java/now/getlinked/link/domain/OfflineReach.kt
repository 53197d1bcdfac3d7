/*
 * How a device that is not connected can still be reached: it needs the internet, or it is on the
 * same network (or nearby) so it can be reached without it.
 */
package now.getlinked.link.domain

enum class OfflineReach {
    NeedsInternet, SameNetwork;

    companion object {
        /** Null while connected, or while the internet is there. */
        fun of(internet: Boolean, connected: Boolean, nearby: Boolean, onLan: Boolean): OfflineReach? = when {
            connected || internet -> null
            nearby || onLan -> SameNetwork
            else -> NeedsInternet
        }
    }
}
