package now.getlinked.connection.ui

import now.getlinked.link.domain.DeviceKind as LinkedKind

/** What kind of device a card shows: a phone, or a device used as a second screen. */
enum class DeviceKind(val linked: LinkedKind) {
    Device(LinkedKind.SecondScreen),
    Phone(LinkedKind.Phone),
}
