/*
 * Suspends for the life of the settings flow, pushing per-device full-brightness changes to the
 * display link.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.Job
import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.settings.ports.MacSettings

/**
 * Turn full brightness on a device on and off as the settings change. Only
 * devices whose setting moved since the last settings are sent.
 */
internal suspend fun MacApp.watchBrightness() {
    // Seeded with the current value, so an unchanged first emission sends nothing.
    var before = settings.settings.value
    settings.settings.collect { settings ->
        link.display.peers.forEach { device ->
            val now = alwaysFullBrightness(settings, device)
            if (now != alwaysFullBrightness(before, device)) {
                link.display.fullBrightness(device, now)
            }
        }
        before = settings
    }
}

/** Whether [device] is kept at full brightness, by [settings]. */
internal fun alwaysFullBrightness(settings: MacSettings, device: Fingerprint): Boolean = device.value in settings.fullBrightness

/** The app's following of its settings, running until stopped. */
class SettingsWatcher(private val job: Job) {
    fun stop() = job.cancel()
}
