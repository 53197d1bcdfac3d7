package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** Tell the connection whether a device is showing. */
internal fun MacApp.deviceShowingHandler(): (Fingerprint, Boolean) -> Unit = { device, showing ->
    connection.deviceShowing(device.value, showing)
}
