package now.getlinked.settings.ports

import kotlinx.coroutines.flow.StateFlow
import now.getlinked.settings.domain.LinkSettings

/** Keeps the device's [LinkSettings]: observers read [settings], every change goes through [update]. */
interface LinkSettingsStore {
    val settings: StateFlow<LinkSettings>

    /** Applies [change] to the current settings, publishes and persists the result. */
    fun update(change: (LinkSettings) -> LinkSettings)
}
