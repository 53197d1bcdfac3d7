package now.getlinked.mac.app

import now.getlinked.display.domain.DisplayOrientation
import now.getlinked.link.domain.Fingerprint

/** The display orientation set for a device. */
internal fun MacApp.orientationQuery(): (Fingerprint) -> DisplayOrientation = { device ->
    deviceSettingsOf(device).orientation
}
