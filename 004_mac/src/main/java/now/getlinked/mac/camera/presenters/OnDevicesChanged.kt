/*
 * Forwards a changed peer list to the presenter's devicesChanged handler.
 */
package now.getlinked.mac.camera.presenters

import now.getlinked.link.domain.LinkPeer

internal suspend fun CameraPresenter.onDevicesChanged(peers: List<LinkPeer>){
    devicesChanged(peers)
}
