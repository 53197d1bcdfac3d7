/*
 * Where a device keeps its link settings: the current value as a state flow, and a change made
 * from the value before it.
 */
package now.getlinked.settings.ports

import kotlinx.coroutines.flow.StateFlow
import now.getlinked.settings.domain.LinkSettings

/** Keeps this device's [LinkSettings]. */
interface LinkSettingsStore {
    val settings: StateFlow<LinkSettings>

    /** Replaces the settings with [change] of the current ones. */
    fun update(change: (LinkSettings) -> LinkSettings)
}
