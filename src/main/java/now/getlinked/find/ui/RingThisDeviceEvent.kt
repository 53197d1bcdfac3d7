package now.getlinked.find.ui

/** Events for the "Ring This Device" screen. */
sealed interface RingThisDeviceEvent {
    /** The user toggled the master ring switch. */
    data class Switched(
        val on: Boolean,
    ) : RingThisDeviceEvent

    /** The user confirmed the Allow prompt. */
    data object Allow : RingThisDeviceEvent

    /** Open the app's system settings. */
    data object OpenSettings : RingThisDeviceEvent
}
