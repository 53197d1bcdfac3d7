/*
 * Exposes the install screen's UI state as a StateFlow derived from the stored install source, and
 * writes the user's chosen source back to the settings store so that state follows it.
 */
package now.getlinked.mac.install.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import now.getlinked.install.domain.InstallLinks
import now.getlinked.install.domain.InstallSource
import now.getlinked.install.ui.InstallUiState
import now.getlinked.mac.settings.ports.MacSettingsStore

class InstallPresenter(
    private val settings: MacSettingsStore,
    private val links: InstallLinks,
    scope: CoroutineScope,
) {
    /**
     * Eager sharing, seeded from the store's current value, keeps state readable before the first
     * emission.
     */
    val state: StateFlow<InstallUiState> =
        settings.settings.map { present(links, it.installSource) }.stateIn(
            scope = scope,
            started = SharingStarted.Eagerly,
            initialValue = present(links, settings.settings.value.installSource),
        )

    fun onEvent(source: InstallSource) {
        // Only the install source changes, and state updates when the store emits.
        settings.update { it.copy(installSource = source) }
    }
}

/** The screen for [source]: the choice and the link it installs from. */
private fun present(links: InstallLinks, source: InstallSource): InstallUiState = InstallUiState(source, links.of(source))
