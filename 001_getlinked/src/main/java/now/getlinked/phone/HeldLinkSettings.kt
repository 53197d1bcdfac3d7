/*
 * The phone's link settings, held for the life of the app: every change goes through one state
 * flow, so each reader sees the settings of the last change.
 */
package now.getlinked.phone

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.settings.domain.LinkSettings
import now.getlinked.settings.ports.LinkSettingsStore

/** [LinkSettingsStore] kept in memory, starting from [initial]. */
class HeldLinkSettings(initial: LinkSettings = LinkSettings()) : LinkSettingsStore {
    private val current = MutableStateFlow(initial)
    override val settings: StateFlow<LinkSettings> = current.asStateFlow()

    override fun update(change: (LinkSettings) -> LinkSettings) = current.update(change)
}
