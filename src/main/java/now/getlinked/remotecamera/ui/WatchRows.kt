package now.getlinked.remotecamera.ui

import now.getlinked.remotecamera.presenters.CameraBattery

/** The PIN card: whether a PIN is set, the editor open or saving, and whether the Mac's PIN is used. */
data class WatchPin(
    val set: Boolean = false,
    val editing: Boolean = false,
    val saving: Boolean = false,
    val shared: Boolean = false,
)

/** Someone watching right now: who, and whether they see and hear. */
data class WatchNow(val viewer: String, val video: Boolean, val audio: Boolean)

/** An earlier watch: who, what they used and when. */
data class WatchHistoryRow(val viewer: String, val video: Boolean, val audio: Boolean, val time: String)

/** A system access row (notices, overlay): whether it is allowed. */
data class WatchAccessRow(val allowed: Boolean)

/** Camera mode while someone watches: the viewer, whether they listen, the camera and the battery. */
data class CameraModeUi(
    val viewer: String,
    val audio: Boolean,
    val cameraId: String?,
    val battery: CameraBattery?,
)
