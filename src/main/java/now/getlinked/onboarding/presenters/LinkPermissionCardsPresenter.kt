/*
 * Builds onboarding permission cards by combining the step standings with a set of permissions
 * whose allow request is running. The result is a map of card states keyed by each permission's
 * wire string, plus a list view derived from it. Allow events mark a permission as asking before
 * launching the request in scope, and clear the mark when it ends. Both read and resumed refresh
 * the standings, and passed maps a wire string back to a permission.
 */
package now.getlinked.onboarding.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import now.getlinked.link.domain.DeviceForm
import now.getlinked.onboarding.application.LinkPermissionSteps
import now.getlinked.onboarding.domain.LinkPermission
import now.getlinked.onboarding.domain.PermissionPlatform
import now.getlinked.onboarding.domain.PermissionStanding
import now.getlinked.onboarding.ui.LinkPermissionCardEvent
import now.getlinked.onboarding.ui.LinkPermissionCardUiState

/**
 * Turns [LinkPermissionSteps] standings into [LinkPermissionCardUiState] values keyed by wire id.
 */
class LinkPermissionCardsPresenter(
    private val steps: LinkPermissionSteps,
    private val platform: PermissionPlatform,
    private val device: DeviceForm,
    private val scope: CoroutineScope,
) {
    /**
     * Shared between on and cards, so each card state can tell whether its permission's request is
     * still running.
     */
    private val asking = MutableStateFlow<Set<LinkPermission>>(emptySet())

    /**
     * With associate, two permissions sharing a wire string would collapse into one entry, and the
     * later one wins.
     */
    private fun ui(standings: Map<LinkPermission, PermissionStanding>, asking: Set<LinkPermission>): Map<String, LinkPermissionCardUiState> =
        standings.entries.associate { (permission, standing) ->
            permission.wire to LinkPermissionCardUiState(permission, standing, platform, device, permission in asking)
        }

    /** Wire ids of the permissions still pending. */
    fun pending(): List<String> = steps.pending.value.map { it.wire }

    /**
     * Eager sharing with a seed built from the current standings means cards.value is filled at
     * construction, which section relies on, so cards must stay declared first.
     */
    val cards: StateFlow<Map<String, LinkPermissionCardUiState>> =
        combine(steps.standings, asking) { standings, askingNow -> ui(standings, askingNow) }.stateIn(scope, SharingStarted.Eagerly, ui(steps.standings.value, emptySet()))

    /** All cards as a list. */
    val section: StateFlow<List<LinkPermissionCardUiState>> = cards.map { it.values.toList() }.stateIn(scope, SharingStarted.Eagerly, cards.value.values.toList())

    /** Re-reads the current grants. */
    suspend fun read() {
        steps.refresh()
    }

    /** Re-reads the current grants in [scope] on resume. */
    fun resumed() {
        // Unlike read, this does not suspend the caller.
        scope.launch { steps.refresh() }
    }

    /** Marks the permission with the given wire id as passed; unknown ids are ignored. */
    fun passed(key: String) {
        // When fromWire yields null, let skips the call.
        LinkPermission.fromWire(key)?.let(steps::passed)
    }

    /**
     * Handles card events: `Allow` asks for the permission, tracking it in [asking] while the
     * request runs and ignoring repeats meanwhile; `OpenSettings` opens the settings for the
     * permission.
     */
    fun on(event: LinkPermissionCardEvent) {
        when (event) {
            is LinkPermissionCardEvent.Allow -> {
                // A repeated Allow for a permission already asking is dropped.
                if (event.permission in asking.value) return
                asking.update { it + event.permission }
                scope.launch {
                    try {
                        steps.allow(event.permission)
                    } finally {
                        // Runs even if allow throws or is cancelled, so a card never stays marked
                        // as asking.
                        asking.update { it - event.permission }
                    }
                }
            }
            is LinkPermissionCardEvent.OpenSettings -> steps.openSettings(event.permission)
        }
    }
}
