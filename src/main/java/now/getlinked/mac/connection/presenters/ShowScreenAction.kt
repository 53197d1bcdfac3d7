/*
 * Adapts a MacLink into a per-device callback, usable wherever a Fingerprint handler is expected.
 */
package now.getlinked.mac.connection.presenters

import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.link.presenters.MacLink

/** Shows the device's screen through the given link. */
private class ShowScreenAction(private val receiver: MacLink) : (Fingerprint) -> Unit {
    /**
     * Forwards the fingerprint unchanged.
     */
    override fun invoke(it: Fingerprint) = receiver.showScreen(it)
}
