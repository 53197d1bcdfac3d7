/*
 * Maps a LinkPeer to its DeviceForm by asking the MacCloud's formOf, adding nothing itself.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.LinkPeer
import now.getlinked.mac.account.MacCloud

private class MenuPeerFormOf(private val cloud: MacCloud) : (LinkPeer) -> DeviceForm {
    override fun invoke(peer: LinkPeer): DeviceForm = cloud.formOf(peer)
}
