package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** Whether touch is on for a device, by its settings. */
internal fun MacApp.touchQuery(): (Fingerprint) -> Boolean = { device ->
    deviceSettingsOf(device).touch
}
