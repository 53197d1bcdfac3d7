/*
 * Defines the host side of a watch: live state flows for battery, notices, overlay and Google
 * Home, plus requests for access. A null flow marks a feature the host lacks, and the no-op
 * defaults let such hosts skip the matching requests.
 */
package now.getlinked.remotecamera.presenters

import kotlinx.coroutines.flow.StateFlow

/**
 * The side that hosts a watch: supplies its state flows, asks for access and starts camera mode.
 */
interface WatchHost {

    /** Whether the pin is shared. */
    val sharedPin: Boolean

    /**
     * Asks the user for access; [done] gets whether it was granted.
     */
    fun askForAccess(done: (Boolean) -> Unit)

    /** Whether notices are allowed, or `null` where the host has none. */
    val notices: StateFlow<Boolean>?

    /** Whether the overlay is allowed, or `null` where the host has none. */
    val overlay: StateFlow<Boolean>?

    /** Asks for notice access; does nothing by default. */
    fun allowNotices() {}

    /** Asks for overlay access; does nothing by default. */
    fun allowOverlay() {}

    /** Opens the pin; does nothing by default. */
    fun openPin() {}

    /** Keeps the device awake while camera mode runs on a low battery; does nothing by default. */
    fun keepAwake(on: Boolean) {}

    /** The live battery of the watched camera. */
    val battery: StateFlow<CameraBattery?>

    /**
     * Starts camera mode; unlike the requests above it has no default body, so every host must
     * supply one.
     */
    fun startCameraMode()

    /** Google Home state, or `null` where the host has no Google Home link. */
    val googleHome: StateFlow<Boolean>?
        get() = null
}
