package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** Stop extending the display to a device. */
internal fun MacApp.stopExtendingHandler(): (Fingerprint) -> Unit = { device ->
    connection.stopExtending(device.value)
}
