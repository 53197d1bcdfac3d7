/*
 * Ends casting from a play-on-TV sender to one device and returns the sender's Boolean result.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.tvplay.application.PlayOnTvSender

/** Ends this sender's cast to [device]. */
internal fun endPlayOnTvTo(
    sender: PlayOnTvSender,
    device: Fingerprint,
): Boolean {
    return sender.endTo(device)
}
