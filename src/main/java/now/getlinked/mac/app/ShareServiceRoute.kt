package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** The name of the route a peer's link currently takes. */
internal class ShareServiceRoute(
    private val app: MacApp,
) {
    /** Null while no path is established. */
    suspend operator fun invoke(peer: Fingerprint): String? = app.linkHub.pathStats(peer)?.route?.name
}
