/*
 * One MacSettings value lives in a state flow that observers read, and every property here is a
 * view over its current snapshot. Each setter, and change, ends in update, which holds the
 * object's lock, builds the new value, and publishes and persists it. Subclasses supply only
 * persist, which is called with the value that was just published.
 */
package now.getlinked.mac.settings.ports

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import now.getlinked.connection.ports.SettingsStore
import now.getlinked.link.domain.DeviceKind
import now.getlinked.link.domain.Fingerprint
import now.getlinked.settings.domain.DeviceSettings
import now.getlinked.settings.ports.DeviceSettingsStore

// Holds the Mac app's settings and persists every change.
abstract class MacSettingsStore(initial: MacSettings) : SettingsStore, DeviceSettingsStore {

    private val mutableSettings = MutableStateFlow(initial)
    val settings: StateFlow<MacSettings> = mutableSettings.asStateFlow()

    // Applies a change, publishes it and persists it; an unchanged result is neither published nor stored.
    @Synchronized
    fun update(change: (MacSettings) -> MacSettings) {
        val newValue = change(mutableSettings.value)
        if (newValue == mutableSettings.value) return
        mutableSettings.value = newValue
        // The call runs under the lock, so values are stored in the same order as they were
        // published.
        persist(newValue)
    }

    protected abstract fun persist(settings: MacSettings)

    // Whether any device both extends by itself and connects automatically.
    override val autoExtend: Boolean
        get() = settings.value.deviceSettings.any { it.value.extendsByItself && it.value.connectAutomatically }

    // The Wifi bitrate, never below 2 Mbps.
    override val wifiBitrateMbps: Int get() = settings.value.wifiBitrateMbps.coerceAtLeast(2)

    // The device used last.
    override var lastDevice: String?
        get() = settings.value.lastDevice
        set(value) = update { it.copy(lastDevice = value) }

    // The devices being extended.
    override var extendedDevices: List<String>
        get() = settings.value.extendedDevices
        set(value) = update { it.copy(extendedDevices = value) }

    // Whether the user stopped sharing by hand.
    override var stoppedByUser: Boolean
        get() = settings.value.stoppedByUser
        set(value) = update { it.copy(stoppedByUser = value) }

    // The devices to resume.
    override var resumeDevices: List<String>
        get() = settings.value.resumeDevices
        set(value) = update { it.copy(resumeDevices = value) }

    // When the connection to each of those devices was lost.
    override var resumeLostAt: Map<String, Long>
        get() = settings.value.resumeLostAt
        set(value) = update { it.copy(resumeLostAt = value) }

    // Per-device settings, keyed by id.
    override var deviceSettings: Map<String, DeviceSettings>
        get() = settings.value.deviceSettings
        set(value) = update { it.copy(deviceSettings = value) }

    /**
     * An id with no entry counts as not extending by itself.
     */
    override fun extendsByItself(id: String): Boolean = settings.value.deviceSettings[id]?.extendsByItself ?: false

    // Applies one change to the settings of a group of devices, so it saves once no matter how many devices
    // are in it.
    @Synchronized
    fun change(ids: Collection<String>, kind: DeviceKind, change: (DeviceSettings) -> DeviceSettings) {
        // This method and update lock the same object, and the lock is reentrant, so no other
        // update can come between reading the device settings and writing the result. The lambda
        // runs once, and its single result is given to every id.
        val changed = change(settings.value.deviceSettingsOf(ids, kind))
        // Using + replaces the entries for these ids and adds any that are missing, while other
        // devices keep their settings.
        update { settings -> settings.copy(deviceSettings = settings.deviceSettings + ids.associateWith { changed }) }
    }

    // A device was linked: it gets the settings of a device of its kind, unless it has its own.
    fun linked(fingerprints: Collection<Fingerprint>, kind: DeviceKind) {
        val ids = fingerprints.map { it.value }.filter { it !in settings.value.deviceSettings }
        if (ids.isNotEmpty()) change(ids, kind) { it }
    }

    // Drops everything kept under the device ids: its settings, name, link date and resume state.
    fun forget(ids: Collection<String>) = update { s ->
        s.copy(
            deviceSettings = s.deviceSettings - ids.toSet(),
            deviceNames = s.deviceNames - ids.toSet(),
            linkedAt = s.linkedAt - ids.toSet(),
            resumeLostAt = s.resumeLostAt - ids.toSet(),
            extendedDevices = s.extendedDevices - ids.toSet(),
            resumeDevices = s.resumeDevices - ids.toSet(),
            heldPeers = s.heldPeers - ids.toSet(),
            dnd = s.dnd - ids.toSet(),
        )
    }
}
