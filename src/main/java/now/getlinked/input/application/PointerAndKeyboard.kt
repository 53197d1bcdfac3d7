/*
 * Hands this device's pointer and keyboard to a neighbouring device when the pointer keeps pushing
 * against a screen edge where that device is placed, and takes control back when the other end
 * reports the pointer leaving, the link drops, the placement changes or the take-back key is
 * pressed. Movement comes in through moved, which builds edge pressure, asks the target to enter
 * and then captures the pointer. While a device is active, captured events are forwarded to it.
 * Every way out goes through giveBack, which clears the shared active and push state, publishes
 * null on both flows and releases the pointer somewhere on this desktop.
 */
package now.getlinked.input.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.input.domain.Desktop
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.InputMessages
import now.getlinked.input.domain.MacKeys
import now.getlinked.input.domain.PointerAway
import now.getlinked.input.domain.ScreenEdge
import now.getlinked.input.domain.ScreenFrame
import now.getlinked.input.ports.InputTarget
import now.getlinked.input.ports.PointerCapture

/**
 * Side-edge switching between devices. The pointer drives the handoff: when it pushes
 * into an edge with a device placed there and that device is ready, the pointer is captured
 * and the captured input is sent to that device. When the other end reports the pointer
 * left, control returns here.
 */
class PointerAndKeyboard(
    private val capture: PointerCapture,
    /** Current placements, re-read on every move so rearranging takes effect live. */
    private val placements: () -> List<Placement>,
    /** True while this device is itself being driven from another; the pointer stays free here. */
    private val receiving: () -> Boolean = { false },
    /** Called when the take-back shortcut reaches this device's keyboard. */
    private val takeBackHere: () -> Unit = {},
) : PointerCapture.Listener, InputTarget.Listener {

    data class Placement(
        val device: String,
        val side: ScreenEdge,
        val target: InputTarget,
    )

    // Non-null exactly while another device is being driven: moved ignores movement and captured
    // forwards events only while this is set.
    private var active: Active? = null
    // Outward distance built up against pushSide. It starts over when the side changes, when a
    // move presses into no placed edge, and whenever control changes hands.
    private var push = 0.0
    private var pushSide: ScreenEdge? = null
    private val mutableControlling = MutableStateFlow<String?>(null)
    val controlling: StateFlow<String?> = mutableControlling.asStateFlow()
    private val mutableAway = MutableStateFlow<PointerAway?>(null)

    /** While this device drives another one, where the pointer went. */
    val away: StateFlow<PointerAway?> = mutableAway.asStateFlow()

    var running = false
        private set

    // at is the position along the edge where the pointer crossed, and the fallback place to put
    // it back.
    private data class Active(val placement: Placement, val screen: ScreenFrame, val at: Double)

    // Calling this again once running returns true without starting capture a second time. running
    // is whatever capture.start reported.
    fun start(): Boolean {
        if (running) return true
        running = capture.start(this)
        return running
    }

    fun stop() {
        // Any active device is given back first, so the pointer is released before capture stops.
        giveBack(null)
        if (running) capture.stop()
        running = false
    }

    /** Stops controlling the given device if it is the one being driven. */
    fun release(device: String): Boolean {
        val state = active ?: return false
        if (state.placement.device != device) return false
        state.placement.target.release(device)
        giveBack(null)
        return true
    }

    /** A placement may have moved or its link may have gone; don't strand the cursor. */
    fun refresh() {
        val state = active ?: return
        // Both device and side must still match, so a device moved to another side counts as gone.
        val still = placements().firstOrNull { it.device == state.placement.device && it.side == state.placement.side }
        if (still == null || !still.target.ready(still.device)) {
            state.placement.target.release(state.placement.device)
            giveBack(null)
        }
    }

    override fun moved(x: Double, y: Double, dx: Double, dy: Double) {
        if (active != null) return
        // We are being driven from somewhere else.
        if (receiving()) {
            push = 0.0
            pushSide = null
            return
        }
        // The screen layout is rebuilt on every move, so changes to the screens take effect
        // straight away.
        val screens = Desktop(capture.screens)
        for (placement in placements()) {
            val crossing = screens.edgeAt(x, y, placement.side) ?: continue
            // into is the movement toward the edge. On the Left side, dx = -5 gives into = 5.
            val into = when (placement.side) {
                ScreenEdge.Left -> -dx
                ScreenEdge.Right -> dx
                ScreenEdge.Top -> -dy
                ScreenEdge.Bottom -> dy
            }
            // Moving along the edge or away from it never adds pressure. If no placement
            // qualifies, the reset below clears push.
            if (into <= 0) continue
            // Sticky pressure: accumulate outward movement rather than requiring one big motion.
            push = if (pushSide == placement.side) push + into else into
            pushSide = placement.side
            if (push < CROSS_PUSH) return
            // Pressure is cleared before the readiness check, so a device that is not ready needs
            // another full push before it is tried again.
            push = 0.0
            if (!placement.target.ready(placement.device)) return
            // The other device is entered from its facing edge, hence the opposite side.
            val entry = InputMessages.Crossing(placement.side.opposite, crossing.at)
            if (!placement.target.enter(placement.device, entry)) return
            // active is set before capturing, so captured events are not dropped by the null check
            // in captured.
            active = Active(placement, crossing.screen, crossing.at)
            capture.capture()
            mutableControlling.value = placement.device
            mutableAway.value = PointerAway(placement.device, placement.side, crossing.screen, crossing.at)
            return
        }
        push = 0.0
        pushSide = null
    }

    override fun captured(events: List<InputEvent>) {
        val state = active ?: return
        // Only a key-down of the shortcut counts. Events before it are sent, and it and everything
        // after it are dropped.
        val takeBackKey = events.indexOfFirst { it is InputEvent.Key && it.down && isTakeBack(it) }
        val sending = if (takeBackKey >= 0) events.subList(0, takeBackKey) else events
        // A failed send gives control back without calling release on the target.
        if (sending.isNotEmpty() && !state.placement.target.send(state.placement.device, sending)) {
            giveBack(null)
            return
        }
        if (takeBackKey >= 0) {
            state.placement.target.release(state.placement.device)
            giveBack(null)
        }
    }

    /** The take-back shortcut reached our own keyboard: reclaim what we are driving. */
    override fun takeBack() = takeBackHere()

    // Key code 111 together with the platform shortcut modifier.
    private fun isTakeBack(key: InputEvent.Key): Boolean =
        key.code == 111 && MacKeys.isShortcut(key.meta)

    override fun left(device: String, crossing: InputMessages.Crossing) {
        // The crossing position reported by the other end is passed on, so the pointer comes back
        // at that point along the edge.
        if (active?.placement?.device == device) giveBack(crossing.at)
    }

    override fun lost(device: String) {
        if (active?.placement?.device == device) giveBack(null)
    }

    private fun giveBack(at: Double?) {
        // Returns at once when nothing is active, so repeated or late calls do nothing.
        val state = active ?: return
        active = null
        push = 0.0
        pushSide = null
        mutableControlling.value = null
        mutableAway.value = null
        val side = state.placement.side
        val spot = Desktop(capture.screens).pointBack(side, at ?: state.at, state.screen)
            ?: ((state.screen.x + state.screen.width / 2) to (state.screen.y + state.screen.height / 2))
        capture.release(spot.first, spot.second)
    }

    companion object {
        /** Points of sustained outward pressure before control leaves for the other device. */
        const val CROSS_PUSH = 30.0
    }
}
