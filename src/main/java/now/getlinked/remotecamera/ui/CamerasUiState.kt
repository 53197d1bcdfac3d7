/*
 * What the Cameras page shows: one tile per linked device whose camera this device may look at,
 * each with where its look stands, the tile shown full, whether the page's settings are open and
 * whether this device offers its own cameras. The page's actions come back as CamerasEvent values.
 */
package now.getlinked.remotecamera.ui

data class CamerasUiState(
    val tiles: List<CameraTile> = emptyList(),
    /** The tile whose look fills the page, by id; null shows the hub. */
    val full: String? = null,
    /** The page's settings (who may look at this device) are shown. */
    val settings: Boolean = false,
    /** This device offers its own cameras to its linked devices. */
    val sourceOn: Boolean = false,
    /** The PIN the looked-at device asks for, while it asks. */
    val pin: CameraPin? = null,
    /** Talking back through the shown device, while one shows full. */
    val talk: TalkBar? = null,
    /** This device serves as a camera (camera mode), which takes the whole page. */
    val cameraMode: CameraModeUi? = null,
    /** The page only views: it offers no settings of this device. */
    val viewerOnly: Boolean = false,
    /** A photo was taken: whether it was saved. */
    val photoSaved: Boolean? = null,
)

/**
 * The PIN entry for the device [id] ([name]): [typed] digits so far, whether to [remember] this
 * device, the tries left after a wrong PIN, and the wait while it is locked out.
 */
data class CameraPin(
    val id: String,
    val name: String,
    val mac: Boolean = false,
    val typed: Int = 0,
    val remember: Boolean = false,
    val triesLeft: Int? = null,
    val nextWaitMinutes: Int = 1,
    val wrong: Int = 0,
    val waitSeconds: Int? = null,
    val waitTotalSeconds: Int? = null,
    val checking: Boolean = false,
)

/** Talking back to [device] (by [id]): whether it is [allowed], on now, and whether Space talks. */
data class TalkBar(
    val id: String,
    val device: String,
    val allowed: Boolean,
    val talking: Boolean,
    val space: Boolean,
)


/** One device's camera: its id (the device's fingerprint), its name and its look's [phase]. */
data class CameraTile(
    val id: String,
    val name: String,
    val mac: Boolean = false,
    /** A look at it runs. */
    val active: Boolean = false,
    val phase: CameraPhase = CameraPhase.Idle(),
)

/** Where a look at one device's camera stands. */
sealed interface CameraPhase {
    /** Ready to look at; [cameras] is how many the device offers, once it has told. */
    data class Idle(val cameras: Int? = null) : CameraPhase

    /** The device runs the store's build, which has no cameras: it needs the app's APK. */
    data object NeedsApk : CameraPhase

    /** Not linked now, but it can be woken. */
    data object Asleep : CameraPhase

    /** Not linked now and can't be woken. */
    data object Offline : CameraPhase

    data object Opening : CameraPhase

    /** The device asks for its PIN; [waitMs] while it is locked out, [triesLeft] after a wrong one. */
    data class Pin(val waitMs: Long? = null, val triesLeft: Int? = null, val wrong: Boolean = false) : CameraPhase

    data object Live : CameraPhase

    /** The look ended, for [reason] when the device or the link gave one. */
    data class Ended(val reason: String?) : CameraPhase
}

/** What the Cameras page asks. */
sealed interface CamerasEvent {
    /** Look at the camera of the device [id], full page. */
    data class CastCamera(val id: String) : CamerasEvent

    /** End the look at [id]. */
    data class Stop(val id: String) : CamerasEvent

    /** Answer [id]'s PIN. */
    data class Pin(val id: String, val pin: String, val remember: Boolean = false) : CamerasEvent

    /** Talk back through the shown device's speaker while [on]. */
    data class Talk(val on: Boolean) : CamerasEvent

    /** Open or close the page's settings. */
    data class Settings(val on: Boolean) : CamerasEvent

    /** Show the tile [id] full while its look runs, or the hub when null. */
    data class Hub(val id: String?) : CamerasEvent

    /** Enter or leave camera mode. */
    data class CameraMode(val on: Boolean) : CamerasEvent

    /** The PIN entry: a digit, delete, unlock, remember this device, close. */
    data class PinDigit(val digit: Int) : CamerasEvent
    data object PinDelete : CamerasEvent
    data object PinUnlock : CamerasEvent
    data class PinRemember(val remember: Boolean) : CamerasEvent
    data object PinClose : CamerasEvent
}
