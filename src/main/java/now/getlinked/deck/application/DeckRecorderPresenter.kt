/*
 * Holds the recorder screen's state in a StateFlow and turns each UI event into a state change.
 * Open and Record load an action's existing steps; Record and RecordMore check permissions through
 * the recorder, then launch one job that appends recorded steps and refreshes the elapsed time.
 * Pause and Resume only switch the phase and tell the recorder, while Stop and Close cancel the
 * job. Every step change goes through one helper, so recorded and hand-made edits apply the same
 * way.
 */
package now.getlinked.deck.application

import kotlin.time.Duration
import kotlin.time.TimeSource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import now.getlinked.deck.domain.ActionKind
import now.getlinked.deck.domain.Step
import now.getlinked.deck.ports.DeckRecorder

/**
 * The capture screen's state holder: accrue steps while recording and edit them.
 *
 * Recording more appends to the steps already there, so hand edits made between takes survive.
 * [RecorderPhase.Paused] keeps the same take open; resuming carries on appending to it.
 */
class DeckRecorderPresenter(
  private val recorder: DeckRecorder,
  private val scope: CoroutineScope,
) {

    private val _state = MutableStateFlow(DeckRecorderUiState())
    val state: StateFlow<DeckRecorderUiState> = _state

    /**
     * Only one take runs at a time: start cancels any earlier job before launching, and Stop and
     * Close cancel it.
     */
    private var job: Job? = null

    fun onEvent(event: DeckRecorderEvent) {
        when (event) {
            is DeckRecorderEvent.Open -> {
                // A kind other than Steps gives null, so editing starts with no steps and quick
                // set to false.
                val kind = event.action.kind as? ActionKind.Steps
                _state.value = DeckRecorderUiState(
                    phase = RecorderPhase.Editing,
                    action = event.action,
                    steps = kind?.steps ?: emptyList(),
                    quick = kind?.quick ?: false,
                )
            }
            is DeckRecorderEvent.Record -> {
                val kind = event.action.kind as? ActionKind.Steps
                _state.value = DeckRecorderUiState(
                    phase = RecorderPhase.Editing,
                    action = event.action,
                    steps = if (event.append) kind?.steps ?: emptyList() else emptyList(),
                    quick = kind?.quick ?: false,
                )
                start()
            }
            DeckRecorderEvent.RecordMore -> {
                // In editing means it was stopped; recording appends.
                if (_state.value.phase == RecorderPhase.Editing) start()
            }
            // The job keeps running while paused. Ticks that land while paused add nothing to
            // elapsed.
            DeckRecorderEvent.Pause -> if (_state.value.phase == RecorderPhase.Recording) {
                recorder.pause()
                _state.update { it.copy(phase = RecorderPhase.Paused) }
            }
            DeckRecorderEvent.Resume -> if (_state.value.phase == RecorderPhase.Paused) {
                recorder.resume()
                _state.update { it.copy(phase = RecorderPhase.Recording) }
            }
            DeckRecorderEvent.Stop -> stop()
            is DeckRecorderEvent.Delete -> edit { steps -> steps.filterIndexed { i, _ -> i != event.index } }
            is DeckRecorderEvent.Move -> edit { steps ->
                if (event.from !in steps.indices || event.to !in steps.indices) return@edit steps
                // The step is removed first, then inserted at the index in the shortened list. For
                // example, [a,b,c] moved from 0 to 2 gives [b,c,a].
                steps.toMutableList().apply { add(event.to, removeAt(event.from)) }
            }
            is DeckRecorderEvent.Update -> edit { steps ->
                steps.mapIndexed { i, step -> if (i == event.index) event.step else step }
            }
            is DeckRecorderEvent.Add -> edit { steps ->
                if (steps.size < 500) steps + event.step
                else steps
            }
            is DeckRecorderEvent.SetQuick -> _state.update { it.copy(quick = event.quick) }
            DeckRecorderEvent.Close -> {
                job?.cancel()
                _state.value = DeckRecorderUiState()
            }
        }
    }

    /**
     * The change runs inside update against the latest state, so recorded steps and hand edits
     * don't overwrite each other. It may be retried, so it must have no side effects.
     */
    private fun edit(change: (List<Step>) -> List<Step>) {
        _state.update { it.copy(steps = change(it.steps)) }
    }

    private fun start() {
        val missing = recorder.missing()
        if (missing.isNotEmpty()) {
            // No job is launched here; the phase records which permissions are missing.
            _state.update { it.copy(phase = RecorderPhase.NeedsPermission, missing = missing) }
            return
        }
        job?.cancel()
        // Elapsed adds up the time between ticks while recording and is shown as 0 until the
        // first tick.
        var began = TimeSource.Monotonic.markNow()
        var recorded = Duration.ZERO
        _state.update { it.copy(phase = RecorderPhase.Recording, elapsedMs = 0L, missing = emptySet()) }
        job = scope.launch {
            // Collecting in a child coroutine lets the tick loop run alongside it, and cancelling
            // the job stops both.
            launch {
                recorder.record().collect { step ->
                    edit { steps ->
                        if (steps.size < 500) steps + step
                        else steps
                    }
                }
            }
            // The loop ends only when the job is cancelled.
            while (true) {
                delay(TICK_MS)
                val tick = began.elapsedNow()
                began = TimeSource.Monotonic.markNow()
                // The elapsed time shown only grows, and is only refreshed, while recording.
                if (_state.value.phase == RecorderPhase.Recording) {
                    recorded += tick
                    _state.update { it.copy(elapsedMs = recorded.inWholeMilliseconds) }
                }
            }
        }
    }

    private fun stop() {
        job?.cancel()
        job = null
        _state.update { state ->
            if (state.phase == RecorderPhase.Recording || state.phase == RecorderPhase.Paused) {
                state.copy(phase = RecorderPhase.Editing)
            } else state
        }
    }

    private companion object {
        /**
         * Elapsed is refreshed every 500 ms, so the shown time can trail the real time by up to
         * half a second.
         */
        const val TICK_MS = 500L
    }
}

/** The steps and quick flag being edited, as an [ActionKind.Steps]. */
fun DeckRecorderUiState.asKind(): ActionKind.Steps = ActionKind.Steps(steps, quick)
