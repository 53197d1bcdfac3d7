/*
 * Drives the notification access card from one settings flag. State maps every settings update
 * through screen, and onOpenSettings writes openedAppInfo back into the same store, so that write
 * is what moves the card to its next step. The initial value is computed synchronously from the
 * current settings, so state holds a step before the first emission.
 */
package now.getlinked.notifications.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import now.getlinked.notifications.ui.AccessStep
import now.getlinked.notifications.ui.NotificationAccessUiState
import now.getlinked.settings.ports.LinkSettingsStore

/**
 * Pure state machine for the notification access onboarding card. No platform imports — the composable's
 * impure wiring (open system settings) calls [onOpenSettings] and renders [state].
 */
class NotificationAccessPresenter(
    private val settings: LinkSettingsStore,
    private val openSystemScreen: (AccessStep) -> Unit,
    private val installedFromPlay: () -> Boolean,
    scope: CoroutineScope,
) {
    /** Follows settings changes eagerly. */
    val state: StateFlow<NotificationAccessUiState> = settings.settings
        .map { current -> screen(current.openedAppInfo) }
        .stateIn(scope, SharingStarted.Eagerly, screen(settings.settings.value.openedAppInfo))

    /** The CTA was tapped. Opening the app-info step is remembered so the card moves on to turning on access. */
    fun onOpenSettings(step: AccessStep) {
        // Only the restricted-settings step is recorded, and opening TurnOnAccess leaves settings
        // unchanged, so the card stays on that step.
        if (step == AccessStep.AllowRestrictedSettings) {
            settings.update { it.copy(openedAppInfo = true) }
        }
        openSystemScreen(step)
    }

    /**
     * App-info → "Allow restricted settings" comes first, unless it was already opened or the app was
     * installed from Play, which skips that screen.
     */
    private fun screen(openedAppInfo: Boolean): NotificationAccessUiState {
        // installedFromPlay is called again on every settings change rather than cached. For
        // example, false and false gives AllowRestrictedSettings, and either one true gives
        // TurnOnAccess.
        val skipApp = openedAppInfo || installedFromPlay()
        return NotificationAccessUiState(
            step = if (skipApp) AccessStep.TurnOnAccess else AccessStep.AllowRestrictedSettings,
        )
    }
}
