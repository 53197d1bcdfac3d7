/*
 * Turns each forwarded touch into an answer for the host, and keeps the bars' open flag along with
 * its auto-close timer. onTouch reads canPull only on Down, passes the touch to TopEdgePull, and
 * maps the returned step to an Answer, writing pull progress into state as it goes. A Release step
 * clears the progress and then opens or closes the bars. open restarts a single closing job in
 * scope, so only the latest open's timer can set open back to false.
 */
package now.getlinked.display.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import now.getlinked.display.domain.TopEdgePull

/**
 * The pull [edge] and the bar's lifetime: the controller owns the
 * timer that closes the bars, and whether they are shown lives only
 * in `state.open`.
 *
 * The host forwards every touch; [onTouch] answers with what to do
 * with it — pass, keep, forward the kept burst, drop the kept burst
 * and pass, or drop the kept burst — and the host acts.
 */
class PillController(
    private val edge: TopEdgePull,
    private val scope: CoroutineScope,
    private val openFor: Long = OPEN_FOR_MS,
) {
    /**
     * pull holds the progress from the latest Pull step and is null when no pull is in flight;
     * open changes only through open, close and the timer.
     */
    data class State(val open: Boolean = false, val pull: Float? = null)

    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState.asStateFlow()

    /**
     * Whether a touch-down may start a pull. While off, every touch
     * is passed through.
     */
    var canPull: Boolean = false

    /**
     * Set only on Down, so any touch that arrives before a Down is passed without reaching edge.
     */
    private var tracking = false
    /**
     * At most one timer is live: open cancels the previous job before launching a new one, and
     * close cancels it.
     */
    private var closing: Job? = null

    /** A touch as the edge cares about it; the host maps its events. */
    enum class Touch { Down, OtherFinger, Move, Up, Cancel }

    /**
     * What the host does with the touch it forwarded. Nothing here
     * names an event type or owns a burst — the host owns both.
     */
    enum class Answer {
        Pass,
        Keep,
        ForwardKept,
        DropKeptAndPass,
        DropKept,
    }

    fun onTouch(touch: Touch, x: Float, y: Float): Answer {
        // One gesture, one decision: down is the only point where
        // canPull is read — a gesture that started tracking stays
        // tracked no matter what changes mid-burst.
        if (touch == Touch.Down) tracking = canPull
        if (!tracking) return Answer.Pass
        return when (val step = when (touch) {
            Touch.Down -> edge.down(x, y)
            Touch.Move -> edge.move(x, y)
            Touch.Up -> edge.up()
            Touch.OtherFinger -> edge.otherFinger()
            Touch.Cancel -> edge.cancel()
        }) {
            TopEdgePull.Step.Hold -> Answer.Keep
            TopEdgePull.Step.Pass -> Answer.DropKeptAndPass
            TopEdgePull.Step.Forward -> Answer.ForwardKept
            is TopEdgePull.Step.Pull -> {
                mutableState.update { it.copy(pull = step.progress) }
                Answer.Keep
            }
            is TopEdgePull.Step.Release -> {
                mutableState.update { it.copy(pull = null) }
                // These are two separate updates, so a collector may see pull cleared while open
                // still holds its previous value.
                if (step.open) open() else close()
                // The kept burst is dropped on release whether the bars opened or not.
                Answer.DropKept
            }
        }
    }

    /**
     * Opens the bars when the host reports them shown, as long as
     * pulling is allowed.
     */
    fun barsShown() {
        if (canPull) open()
    }

    fun open() {
        mutableState.update { it.copy(open = true) }
        // Cancelling before relaunching makes each open extend the window: opening at 0 ms and
        // again at 3000 ms closes the bars at 8000 ms with the default openFor.
        closing?.cancel()
        closing = scope.launch {
            delay(openFor)
            mutableState.update { it.copy(open = false) }
        }
    }

    /**
     * Cancelling first stops a pending timer from firing later; the next open starts a fresh one.
     */
    fun close() {
        closing?.cancel()
        mutableState.update { it.copy(open = false) }
    }

    companion object {
        /**
         * Default for openFor, in milliseconds, as passed to delay.
         */
        const val OPEN_FOR_MS: Long = 5_000L
    }
}
