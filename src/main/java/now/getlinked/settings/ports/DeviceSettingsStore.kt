package now.getlinked.settings.ports

import now.getlinked.settings.domain.DeviceSettings

/** Keeps the per-device settings, keyed by device id. */
interface DeviceSettingsStore {
    var deviceSettings: Map<String, DeviceSettings>

    /** Whether the display extends to [id] as soon as it connects; false for an unknown id. */
    fun extendsByItself(id: String): Boolean
}
