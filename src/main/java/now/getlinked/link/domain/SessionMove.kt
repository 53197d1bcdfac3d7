/*
 * Describes a route change; a fresh or handed-over session counts as new, and recovery also loses
 * video.
 */
package now.getlinked.link.domain

data class SessionMove(
    val route: LinkRoute,
    val relay: RelayTransport?,
    val fresh: Boolean,
    val recovered: Boolean,
    val handedOver: Boolean,
) {
    val newSession: Boolean
        get() = fresh || handedOver

    val videoLost: Boolean
        get() = fresh || recovered || handedOver
}
