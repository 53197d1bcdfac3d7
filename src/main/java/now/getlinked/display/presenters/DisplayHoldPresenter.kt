/*
 * Combines four boolean inputs into one State of connected and reconnecting, recomputed on every
 * input change. collectLatest cancels a pending grace delay when any input changes, so only the
 * newest inputs reach the final assignment. endHere shares the endedHere flag and the state with
 * the collector, so a stop in decoding after it is not held.
 */
package now.getlinked.display.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Decides whether the display stays held after decoding stops on a connected session.
 * While the overlay link is active the hold is kept. Otherwise, unless something else holds
 * the display, a link that is down marks the session as reconnecting, and a link that is
 * still up is given a short grace (longer while reconnecting) before the hold is dropped.
 */
public class DisplayHoldPresenter(
    decoding: Flow<Boolean>,
    overLink: Flow<Boolean>,
    linkUp: Flow<Boolean>,
    macHeld: Flow<Boolean>,
    scope: CoroutineScope,
) {
    public data class State(
        val connected: Boolean = false,
        val reconnecting: Boolean = false,
    )

    private val mutableState = MutableStateFlow(State())

    public val state: StateFlow<State> = mutableState.asStateFlow()

    /**
     * true once the session has been ended here, so a stop in decoding is not held as a reconnect.
     * Cleared again when decoding starts.
     */
    private var endedHere = false

    /** decoding as last seen by the collector, so only a start of decoding clears endedHere. */
    private var wasDecoding = false

    init {
        scope.launch {
            // collectLatest restarts on each emission. For example, if decoding stops with the
            // link up and resumes within 500 ms, the delay is abandoned and connected never drops.
            combine(decoding, overLink, linkUp, macHeld) { decoding, overLink, linkUp, held ->
                Inputs(decoding, overLink, linkUp, held)
            }.collectLatest { inputs ->
                val started = inputs.decoding && !wasDecoding
                wasDecoding = inputs.decoding
                // while on the overlay link, a session is never shown as reconnecting
                if (inputs.overLink) mutableState.update { it.copy(reconnecting = false) }

                // The hold applies only when decoding stopped on a connected session not ended
                // here; a stop from a disconnected start goes straight to State(false).
                if (!inputs.decoding && state.value.connected && !endedHere) {
                    // keep the hold as it is while the overlay link is active
                    if (inputs.overLink) return@collectLatest
                    if (!inputs.held) {
                        if (!inputs.linkUp) {
                            // the link is down: keep connected and wait for it to come back
                            mutableState.update { it.copy(reconnecting = true) }
                            return@collectLatest
                        }
                        // the link is still up: give the session a grace before dropping the hold
                        delay(if (state.value.reconnecting) RESUME_WAIT_MS else LINK_CLOSING_MS)
                    }
                }

                // The whole state is replaced, so reconnecting is always cleared whenever this
                // line is reached.
                mutableState.value = State(connected = inputs.decoding)
                if (started) endedHere = false // a fresh session, with nothing ended on it yet
            }
        }
    }

    /**
     * Marks the session as ended here. Returns true when it was not reconnecting; otherwise the
     * held state is cleared and false is returned.
     */
    public fun endHere(): Boolean {
        endedHere = true
        // When not reconnecting, the state is left for the collector, which drops connected
        // without a hold once decoding stops.
        if (!state.value.reconnecting) return true
        mutableState.value = State()
        return false
    }

    internal data class Inputs(
        val decoding: Boolean,
        val overLink: Boolean,
        val linkUp: Boolean,
        val held: Boolean,
    )

    public companion object {
        public const val RESUME_WAIT_MS: Long = 10_000
        public const val LINK_CLOSING_MS: Long = 500
    }
}
