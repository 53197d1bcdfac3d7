/*
 * Builds the Message History screen state by combining the keep-history flag, link settings,
 * loaded counts and a delete-confirmation flag into one eagerly shared StateFlow. Counts stay null
 * until refresh or a finished delete loads them from stats. DeleteAll needs two taps: the first
 * arms confirmation and starts a timer that disarms it, and the second, inside that window,
 * cancels the timer, deletes, then reloads counts.
 */
package now.getlinked.messages.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import now.getlinked.notifications.domain.MessagingApps
import now.getlinked.settings.domain.LinkSettings
import now.getlinked.settings.ui.MessageApp
import now.getlinked.settings.ui.MessageHistoryEvent
import now.getlinked.settings.ui.MessageHistoryUiState
import now.getlinked.telemetry.application.Telemetry

/**
 * Drives the Message History screen. Deleting everything takes two taps; the
 * confirmation lapses after [CONFIRM_MS].
 */
class MessageHistoryPresenter(
    private val keep: StateFlow<Boolean>,
    private val setKeep: (Boolean) -> Unit,
    settings: StateFlow<LinkSettings>,
    private val stats: suspend () -> Pair<Int, Int>,
    private val deleteAll: suspend () -> Unit,
    private val scope: CoroutineScope,
) {
    private val counts = MutableStateFlow<Pair<Int, Int>?>(null)
    private val confirming = MutableStateFlow(false)
    /**
     * Kept so a confirming tap can cancel the pending reset.
     */
    private var confirmTimeout: Job? = null

    /**
     * The initial value is built from the flows' current values, so state is readable before
     * combine first emits.
     */
    val state = combine(keep, settings, counts, confirming, ::screen)
        .stateIn(scope, SharingStarted.Eagerly, screen(keep.value, settings.value, null, false))

    fun refresh() {
        // Each call launches its own load, so overlapping calls race and the last to finish wins.
        scope.launch { counts.value = stats() }
    }

    fun onEvent(event: MessageHistoryEvent) {
        Telemetry.action(event)
        when (event) {
            is MessageHistoryEvent.KeepChanged -> setKeep(event.keep)
            MessageHistoryEvent.DeleteAll ->
                if (!confirming.value) {
                    confirming.value = true
                    // A tap at 0 ms arms this; a second tap before 4000 ms deletes, while one
                    // after it only re-arms.
                    confirmTimeout = scope.launch {
                        delay(CONFIRM_MS)
                        confirming.value = false
                    }
                } else {
                    // Without cancelling, a timer left over from the earlier tap could disarm a
                    // confirmation started by a later tap.
                    confirmTimeout?.cancel()
                    confirming.value = false
                    scope.launch {
                        deleteAll()
                        counts.value = stats()
                    }
                }
        }
    }

    private fun screen(
        keep: Boolean,
        settings: LinkSettings,
        counts: Pair<Int, Int>?,
        confirming: Boolean,
    ) = MessageHistoryUiState(
        draftHistory = keep,
        apps = apps(settings),
        messageCount = counts?.first,
        conversationCount = counts?.second,
        confirmingDelete = confirming,
    )

    /**
     * Messaging apps seen so far, or every known messaging app when none has
     * been seen; apps that are not muted come first.
     */
    private fun apps(settings: LinkSettings): List<MessageApp> {
        val seen = settings.seenApps.filterKeys { MessagingApps.isMessaging(it) }
        val names = seen.ifEmpty { MessagingApps.names }
        // Muted apps sort after active ones; distinctBy keeps the first entry per name, and the
        // stable sort keeps map order within each group.
        return names.map { (pkg, name) -> MessageApp(name, pkg !in settings.mutedApps) }
            .distinctBy { it.name }
            .sortedBy { !it.on }
    }

    private companion object {
        const val CONFIRM_MS = 4_000L
    }
}
