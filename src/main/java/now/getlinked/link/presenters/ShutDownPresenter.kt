/*
 * The shut-down control of either app: shutting links down writes the off note (for a while or
 * until turned on) and stops the link; turning on clears it and starts the link again. A note
 * whose time has passed reads as on, and the links come back on by themselves at that time.
 */
package now.getlinked.link.presenters

import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import now.getlinked.link.domain.LinkOff
import now.getlinked.link.ports.LinkOffStore
import now.getlinked.link.ui.shutdown.LinkNeed
import now.getlinked.link.ui.shutdown.ResumeAsk
import now.getlinked.link.ui.shutdown.ShutDownEvent
import now.getlinked.link.ui.shutdown.ShutDownPlace
import now.getlinked.link.ui.shutdown.ShutDownSpan
import now.getlinked.link.ui.shutdown.ShutDownUiState

class ShutDownPresenter(
    private val store: LinkOffStore,
    place: ShutDownPlace,
    private val scope: CoroutineScope,
    /** Stops every link from this device. */
    private val stopLinks: () -> Unit,
    /** Starts the links again. */
    private val startLinks: () -> Unit,
    private val learnMore: () -> Unit = {},
    private val nowMs: () -> Long = System::currentTimeMillis,
    private val zone: ZoneId = ZoneId.systemDefault(),
) {
    private val mutableState = MutableStateFlow(ShutDownUiState(place = place))
    val state: StateFlow<ShutDownUiState> = mutableState.asStateFlow()

    private var wake: Job? = null

    init {
        // A note whose time passed while the app was closed is cleared: links are on.
        if (store.read() != null && current() == null) store.write(null)
        show(current())
    }

    /** Whether links are shut down now. */
    fun isOff(): Boolean = current() != null

    /**
     * Whether [need] may go ahead: always while links are on (or when nothing is needed); while
     * off, the turn-on card asks instead, naming [target].
     */
    fun allows(need: LinkNeed?, target: String? = null): Boolean {
        if (need == null || !isOff()) return true
        mutableState.update { it.copy(ask = ResumeAsk(need.action, target), confirming = false) }
        return false
    }

    fun onEvent(event: ShutDownEvent) {
        when (event) {
            ShutDownEvent.Power -> mutableState.update {
                if (isOff()) it.copy(ask = ResumeAsk(now.getlinked.link.domain.LinkAction.Connect)) else it.copy(confirming = true)
            }
            is ShutDownEvent.ShutDown -> shutDown(event.span)
            ShutDownEvent.NotNow -> mutableState.update { it.copy(confirming = false, ask = null) }
            ShutDownEvent.TurnOn -> turnOn()
            is ShutDownEvent.Need -> allows(event.need, event.target)
            ShutDownEvent.LearnMore -> learnMore()
        }
    }

    private fun shutDown(span: ShutDownSpan) {
        val off = LinkOff(untilMs(span))
        store.write(off)
        show(off)
        stopLinks()
    }

    private fun turnOn() {
        val wasOff = store.read() != null
        store.write(null)
        show(null)
        if (wasOff) startLinks()
    }

    /** The note in force: none once its time has passed. */
    private fun current(): LinkOff? = store.read()?.takeIf { off -> off.untilMs?.let { nowMs() < it } ?: true }

    private fun show(off: LinkOff?) {
        mutableState.update { it.copy(off = off != null, untilMs = off?.untilMs, confirming = false, ask = null) }
        wake?.cancel()
        val until = off?.untilMs ?: return
        // Links come back on by themselves when the time is up, unless turned on or off again first.
        wake = scope.launch {
            delay((until - nowMs()).coerceAtLeast(0))
            if (store.read() == off) turnOn()
        }
    }

    /** When [span] ends, in this device's time zone; null until turned on. */
    private fun untilMs(span: ShutDownSpan): Long? {
        val now = Instant.ofEpochMilli(nowMs()).atZone(zone)
        return when (span) {
            ShutDownSpan.Hour -> now.plusHours(1)
            // The next 8 o'clock: this morning's when it is still early, else tomorrow's.
            ShutDownSpan.Morning -> now.with(MORNING).truncatedTo(ChronoUnit.MINUTES)
                .let { if (it.isAfter(now)) it else it.plusDays(1) }
            ShutDownSpan.Tomorrow -> now.truncatedTo(ChronoUnit.DAYS).plusDays(1)
            ShutDownSpan.UntilOn -> null
        }?.toInstant()?.toEpochMilli()
    }

    private companion object {
        val MORNING: LocalTime = LocalTime.of(8, 0)
    }
}
