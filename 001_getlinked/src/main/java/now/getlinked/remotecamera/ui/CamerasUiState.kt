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
}
