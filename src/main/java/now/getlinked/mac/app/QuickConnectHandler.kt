package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** Quick-connect a device. */
internal fun MacApp.quickConnectHandler(): (Fingerprint) -> Unit = { device ->
    connection.quickConnect(device.value)
}
