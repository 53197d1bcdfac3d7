package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** Whether a device should always run at full brightness, by the current settings. */
internal fun MacApp.alwaysFullBrightnessQuery(): (Fingerprint) -> Boolean = { device ->
    alwaysFullBrightness(settings.settings.value, device)
}
