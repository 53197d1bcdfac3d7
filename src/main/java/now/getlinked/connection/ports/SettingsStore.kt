package now.getlinked.connection.ports

import now.getlinked.settings.ports.DeviceSettingsStore

/** The settings the connection keeps across starts: what it extended last and what to resume. */
interface SettingsStore : DeviceSettingsStore {
    /** Whether some device extends by itself as soon as it connects. */
    val autoExtend: Boolean

    val wifiBitrateMbps: Int

    var lastDevice: String?

    var extendedDevices: List<String>

    /** Whether the user stopped extending by hand. */
    var stoppedByUser: Boolean

    /** The devices to extend to again once they are back. */
    var resumeDevices: List<String>

    /** When the connection to each of [resumeDevices] was lost, by device id. */
    var resumeLostAt: Map<String, Long>
}
