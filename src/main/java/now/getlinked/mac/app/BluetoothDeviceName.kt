package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** The name saved in the settings for a Bluetooth device, if there is one. */
internal fun MacApp.bluetoothDeviceName(): (Fingerprint) -> String? = { device ->
    settings.settings.value.deviceNames[device.value]
}
