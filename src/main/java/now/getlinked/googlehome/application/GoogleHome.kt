/*
 * The ids under which devices appear in Google Home: a device under its fingerprint, its camera and
 * a device shared by another account under ids of their own, so each can be shown or hidden alone.
 */
package now.getlinked.googlehome.application

import now.getlinked.devicesharing.domain.ShareId

object GoogleHome {
    /** The id of the camera entry of the device with fingerprint [id]. */
    fun cameraIdOf(id: String): String = "$id:camera"

    /** The id of the entry of a device shared with this account. */
    fun idOfShare(id: ShareId): String = "share:${id.value}"
}
