package now.getlinked.store.ui

/** A device that can be kept when the plan allows fewer devices than are linked. */
data class DeviceCandidate(val id: String, val name: String)

/** The devices the account keeps under its plan's limit, and until when the choice can wait. */
data class YourDevices(
    val devices: List<DeviceCandidate>,
    val keep: Set<String>,
    val expiryLabel: String? = null,
)

/** The answer to "which devices to keep". */
sealed interface ChooseDevicesEvent {
    data class Choose(val keep: Set<String>) : ChooseDevicesEvent

    data object Later : ChooseDevicesEvent
}
