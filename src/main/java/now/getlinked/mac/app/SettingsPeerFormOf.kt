/*
 * Adapts the cloud account's lookup into a plain function from a peer to its device form, so
 * callers depend only on a function type.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.LinkPeer
import now.getlinked.mac.account.MacCloud

/** The form a peer's device takes, as the cloud reports it. */
internal class SettingsPeerFormOf(
    private val cloud: MacCloud,
) : (LinkPeer) -> DeviceForm {
    override fun invoke(peer: LinkPeer): DeviceForm = cloud.formOf(peer)
}
