/*
 * Decides whether the host serves an Android action, mostly by whether it offers the matching
 * feature; Remote, Power, Media and Mirror read host flags, and Share and About always pass.
 */
package now.getlinked.link.presenters

import now.getlinked.designsystem.Feature
import now.getlinked.link.ui.AndroidAction
import now.getlinked.link.ui.HostFeatures

/** Whether [host] offers what this action needs. */
internal fun AndroidAction.servedBy(host: HostFeatures): Boolean = when (this) {
    AndroidAction.Remote, AndroidAction.Power -> host.tvRemote
    AndroidAction.Send -> host.offers(Feature.SendFiles)
    AndroidAction.Share -> true
    AndroidAction.Ring -> host.offers(Feature.Find)
    AndroidAction.Look -> host.offers(Feature.Cameras)
    AndroidAction.Sound -> host.offers(Feature.Sound)
    AndroidAction.Clipboard -> host.offers(Feature.Clipboard)
    AndroidAction.Media -> host.showsMedia
    AndroidAction.Mirror -> host.mirrors
    // Checks the offered Mirror feature, not the mirrors flag used for Mirror.
    AndroidAction.ShowScreen -> host.offers(Feature.Mirror)
    AndroidAction.About -> true
}
