/*
 * What an Android device's tile or page asks for, each about the device with [id].
 * AndroidDevicesPresenter carries them out.
 */
package now.getlinked.link.ui

/** An event about one Android device (or TV) shown on the phone. */
sealed interface AndroidDeviceEvent {
    val id: String

    data class Open(override val id: String) : AndroidDeviceEvent
    data class Connect(override val id: String) : AndroidDeviceEvent
    data class Disconnect(override val id: String) : AndroidDeviceEvent
    data class CancelConnect(override val id: String) : AndroidDeviceEvent
    /** Turn the relay on, then connect. */
    data class TurnOnRelay(override val id: String) : AndroidDeviceEvent
    data class AllowNearby(override val id: String) : AndroidDeviceEvent
    data class StopRing(override val id: String) : AndroidDeviceEvent
    /** Leave a device shared with this account. */
    data class Leave(override val id: String) : AndroidDeviceEvent
    /** Run one of the device's actions. */
    data class Act(override val id: String, val action: AndroidAction) : AndroidDeviceEvent
}
