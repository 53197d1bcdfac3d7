package now.getlinked.settings.ui

/**
 * A device that can be controlled.
 *
 * @property id The device's identifier.
 * @property name The name the row shows.
 * @property control The control state the toggle rows render.
 * @property mac True when the device is a Mac.
 */
data class ControlDevice(
    val id: String,
    val name: String,
    val control: DeviceControl,
    val mac: Boolean = false,
)
