package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/** Whether the Mac controls this phone, as the phone's dnd settings say. */
internal fun MacApp.bluetoothControlsPhone(): (Fingerprint) -> Boolean = { phone ->
    dnd.settingsOf(phone).macControlsPhone
}
