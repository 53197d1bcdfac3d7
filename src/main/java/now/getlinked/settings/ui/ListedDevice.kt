package now.getlinked.settings.ui

import now.getlinked.battery.domain.Battery
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.devicesharing.application.SharedDeviceState
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.DeviceForm
import now.getlinked.presence.domain.DevicePresence

/**
 * A paired device as the section lists it.
 *
 * @property id The device's identifier.
 * @property name The device's name.
 * @property kind The device kind.
 * @property status The device's list status, if any.
 * @property presence The device's presence.
 * @property battery Latest reported battery, if any.
 * @property connection The connection label, if any.
 * @property paused True when the device is paused.
 * @property form The device's form, if known.
 * @property owner Non-null when the device is shared.
 */
internal class ListedDevice(
    val id: String,
    val name: String,
    val kind: DeviceKind,
    val status: DeviceListStatus?,
    val presence: DevicePresence,
    val battery: Battery?,
    val connection: ConnectionLabel?,
    val paused: Boolean = false,
    val form: DeviceForm? = null,
    val owner: SharedDeviceState? = null,
)
