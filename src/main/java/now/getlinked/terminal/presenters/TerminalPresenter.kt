/*
 * Turns one device terminal session into a nullable screen state and sends screen events back to
 * the client or the shortcut layout. A collector started at construction runs pinChanged and then
 * publish on every change to client state, availability or shortcut order. publish rebuilds the
 * whole UI state from current values each time. PIN events edit locally held digits before
 * republishing. The digits, remember flag, last wrong count and countdown job are shared by the
 * collector, the event handlers and the countdown coroutine.
 */
package now.getlinked.terminal.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

import now.getlinked.link.domain.Fingerprint
import now.getlinked.remote.domain.RemotePin
import now.getlinked.remote.ui.RemoteScreenUiState
import now.getlinked.shortcuts.application.ShortcutLayout
import now.getlinked.shortcuts.domain.ShortcutKey
import now.getlinked.telemetry.application.Telemetry
import now.getlinked.terminal.application.DeviceTerminalClient
import now.getlinked.terminal.domain.Modifiers
import now.getlinked.terminal.domain.TerminalShortcuts
import now.getlinked.terminal.ui.TerminalEvent
import now.getlinked.terminal.ui.TerminalUiState

/**
 * Puts one peer's shell on screen by joining [DeviceTerminalClient] with the
 * shortcut layout.
 *
 * The PIN keypad's digits are kept here: they are cleared whenever the remote's
 * `wrong` count changes or the PIN phase ends, and otherwise follow the
 * keystrokes.
 */
class TerminalPresenter
    (
    private val client: DeviceTerminalClient,
    private val shortcuts: ShortcutLayout,
    private val macName: (Fingerprint) -> String,
    private val scope: CoroutineScope,
    private val clock: () -> Long,
    private val remember: () -> Boolean = { false },
    private val rememberChanged: (Boolean) -> Unit = {},
    ) {
    // Starts null, so nothing shows until the first combined emission reaches publish.
    private val mutableState = MutableStateFlow<TerminalUiState?>(null)

    /**
     * `null` while no session is open, so the screen knows to go.
     */
    val state: StateFlow<TerminalUiState?> = mutableState.asStateFlow()

    // Holds only digits 0 to 9 and at most 12 of them; the UI is given its length, never its text.
    private val digits = StringBuilder()

    // Read once at construction; later toggles replace it, and each unlock sends the current value
    // along.
    private var rememberPin = remember()

    /**
     * The remote's `wrong` count the digits were typed against; the digits are
     * cleared when it changes.
     */
    private var lastWrong = 0
    // Lockout length in seconds, measured when the countdown starts, so the keypad can show
    // progress against a fixed total; null when no countdown runs.
    private var waitTotal: Int? = null
    // At most one countdown is kept; pinChanged checks isActive before it launches another.
    private var waiting: Job? = null

    init {
        scope.launch {
            // The availability and shortcut values are dropped here because they only trigger a
            // rebuild; publish reads their current values itself.
            combine(
                client.state, client.available, shortcuts.order,
            ) { terminal, _, _ -> terminal }.collect {
                // pinChanged runs first so that cleared digits and a fresh waitTotal appear in the
                // state that publish builds.
                pinChanged(it.phase)
                publish()
            }
        }
    }

    /**
     * Asks to see [mac]'s shell.
     */
    fun open(mac: Fingerprint, cols: Int = 80, rows: Int = 24) {
        client.show(mac, cols, rows)
    }

    fun onEvent(event: TerminalEvent) {
        Telemetry.action(event)
        when (event) {
            is TerminalEvent.SelectTab -> client.select(event.id)
            TerminalEvent.NewTab -> client.open()
            is TerminalEvent.CloseTab -> client.close(event.id)
            is TerminalEvent.Reopen -> client.reopen(event.id)
            TerminalEvent.Split -> client.split()
            TerminalEvent.Unsplit -> client.unsplit()
            is TerminalEvent.FocusPane -> client.focusPane(event.index)
            TerminalEvent.TakeOver -> client.takeOver()
            is TerminalEvent.ResizePane ->
                client.resizePane(event.index, event.cols, event.rows)
            is TerminalEvent.SplitAllowed -> client.splitAllowed(event.allowed)
            is TerminalEvent.Type -> client.type(event.text)
            is TerminalEvent.Key -> client.key(event.key, event.modifiers)
            is TerminalEvent.Wheel ->
                client.wheel(event.lines, event.col, event.row)
            is TerminalEvent.Paste -> client.paste(event.text)
            is TerminalEvent.Keys -> client.sendKeys(event.bytes)
            is TerminalEvent.Shortcut -> shortcut(event.key)
            is TerminalEvent.MoveKey -> shortcuts.move(event.key, event.to)
            TerminalEvent.ResetKeys -> shortcuts.reset()
            TerminalEvent.Retry -> client.retry()
            TerminalEvent.DismissRefusal -> client.dismissRefusal()
            is TerminalEvent.PinDigit -> typePin {
                // Caps the entry at 12 digits and clamps each one, so a digit of 12 is stored as
                // 9.
                if (digits.length < 12) {
                    digits.append(event.digit.coerceIn(0, 9))
                }
            }
            TerminalEvent.PinDelete -> typePin {
                // Deleting from an empty entry changes nothing, but typePin still republishes.
                if (digits.isNotEmpty()) {
                    digits.setLength(digits.length - 1)
                }
            }
            // Entries shorter than four digits are ignored without feedback, and the digits stay
            // as typed.
            TerminalEvent.PinUnlock ->
                if (digits.length >= 4) {
                    client.unlock(digits.toString(), rememberPin)
                }
            is TerminalEvent.PinRememberChanged -> {
                // Kept locally, reported through the callback and republished, so the keypad
                // toggle updates at once.
                rememberPin = event.remember
                rememberChanged(event.remember)
                publish()
            }
            TerminalEvent.Close -> client.leave()
        }
    }

    private fun shortcut(key: ShortcutKey) {
        // Keys listed as unavailable do nothing at all.
        if (key in TerminalShortcuts.unavailable) return
        // The modifier keys toggle latched state in the client. Other keys send their symbol text
        // if they have one, otherwise their mapped terminal key with no modifiers. A key with
        // neither is dropped.
        when (key) {
            ShortcutKey.Control -> client.toggleCtrl()
            ShortcutKey.Option -> client.toggleAlt()
            ShortcutKey.Shift -> client.toggleShift()
            // Ctrl+C goes out as its raw control character rather than as a key with a modifier.
            ShortcutKey.CtrlC -> client.type("\u0003")
            else -> key.symbol?.let { client.type(it) }
                ?: TerminalShortcuts.key(key)?.let { client.key(it, Modifiers.NONE) }
        }
    }

    /**
     * Presses one key on the keypad. Ignored while the PIN is being checked or
     * locked out.
     */
    private fun typePin(change: () -> Unit) {
        // Outside the PIN phase a key press is dropped and nothing is republished.
        val pin = client.state.value.phase as? DeviceTerminalClient.Phase.Pin
            ?: return
        if (pin.checking || pin.lockedUntil != null) return
        change()
        publish()
    }

    /**
     * Runs on every state change: resets the digits when the PIN phase ends or
     * `wrong` changes, and keeps the lockout countdown running.
     */
    internal fun pinChanged(phase: DeviceTerminalClient.Phase) {
        // Leaving the PIN phase resets the digits, the wrong count and the countdown, so the next
        // prompt starts from an empty keypad with lastWrong at 0.
        if (phase !is DeviceTerminalClient.Phase.Pin) {
            digits.clear()
            lastWrong = 0
            waiting?.cancel()
            waiting = null
            waitTotal = null
            return
        }
        // When wrong moves, for example from 1 to 2, the digits typed against the old count are
        // wiped.
        if (phase.wrong != lastWrong) {
            lastWrong = phase.wrong
            digits.clear()
        }
        val until = phase.lockedUntil
        if (until == null) {
            waiting?.cancel()
            waiting = null
            waitTotal = null
            return
        }
        // A running countdown keeps its original waitTotal, so repeated emissions during a lockout
        // don't restart it.
        if (waiting?.isActive == true) return
        waitTotal = secondsUntil(until)
        waiting = scope.launch {
            while (true) {
                delay(TICK_MS)
                // Lets the client check whether the wait is over; the countdown
                // stops once the lock is gone.
                client.waited()
                val pin = client.state.value.phase as? DeviceTerminalClient.Phase.Pin
                // Stops when the phase leaves Pin or lockedUntil becomes null; until then each
                // tick republishes so waitSeconds counts down.
                if (pin?.lockedUntil == null) break
                publish()
            }
        }
    }

    // Rounds up to whole seconds and never goes below zero: 2500 ms left gives (2500 + 999) / 1000
    // = 3, and a deadline already past gives 0.
    private fun secondsUntil(until: Long): Int =
        ((until - clock() + TICK_MS - 1) / TICK_MS).toInt().coerceAtLeast(0)

    internal fun publish() {
        val terminal = client.state.value
        val fingerprint = terminal.mac
        // Idle counts as no session even when a mac is set.
        if (fingerprint == null || terminal.phase ==
            DeviceTerminalClient.Phase.Idle) {
            mutableState.value = null
            return
        }
        // Every field is read fresh from the client and the shortcut layout, so any caller gets a
        // state that matches current values.
        mutableState.value = TerminalUiState(
            deviceName = macName(fingerprint),
            available = fingerprint in client.available.value,
            phase = phase(terminal.phase),
            tabs = terminal.tabs,
            panes = terminal.panes,
            focusedPane = terminal.focusedPane,
            splitAllowed = terminal.splitAllowed,
            splitHeld = terminal.splitHeld,
            revision = terminal.revision,
            ctrl = terminal.ctrl,
            alt = terminal.alt,
            shift = terminal.shift,
            canOpenMore = terminal.canOpenMore,
            shortcutOrder = shortcuts.order.value,
        )
    }

    private fun phase(phase: DeviceTerminalClient.Phase): TerminalUiState.Phase =
        when (phase) {
            // publish returns before reaching here with Idle, so in practice only Connecting takes
            // this branch.
            DeviceTerminalClient.Phase.Idle, DeviceTerminalClient.Phase.Connecting ->
                TerminalUiState.Phase.Connecting
            is DeviceTerminalClient.Phase.Unavailable -> TerminalUiState.Phase.Unavailable(phase.reason)
            DeviceTerminalClient.Phase.Asking -> TerminalUiState.Phase.Asking
            is DeviceTerminalClient.Phase.Pin -> TerminalUiState.Phase.Pin(pinPhase(phase))
            DeviceTerminalClient.Phase.Live -> TerminalUiState.Phase.Live
            DeviceTerminalClient.Phase.Reconnecting -> TerminalUiState.Phase.Reconnecting
            is DeviceTerminalClient.Phase.Refused -> TerminalUiState.Phase.Refused(phase.reason)
        }

    /**
     * Builds the remote screen's keypad state; the digit count and the remember
     * flag come from this presenter.
     */
    private fun pinPhase(phase: DeviceTerminalClient.Phase.Pin): RemoteScreenUiState.Phase.Pin {
        // A deadline now or in the past gives 0, which becomes null, so a lock that has just run
        // out shows no wait.
        val waitSeconds = phase.lockedUntil?.let(::secondsUntil)?.takeIf { it > 0 }
        // waitTotalSeconds appears only while waitSeconds does. nextWaitMinutes falls back to the
        // first RemotePin wait and truncates to whole minutes, so 90000 ms becomes 1.
        return RemoteScreenUiState.Phase.Pin(
            typed = digits.length,
            remember = rememberPin,
            triesLeft = phase.triesLeft,
            nextWaitMinutes = ((phase.nextWaitMs ?: RemotePin.WAITS_MS.first()) / MINUTE_MS).toInt(),
            wrong = phase.wrong,
            waitSeconds = waitSeconds,
            waitTotalSeconds = waitSeconds?.let { waitTotal },
            checking = phase.checking,
        )
    }

    private companion object {
        /**
         * The same one-second tick sets the countdown delay and the rounding in secondsUntil.
         */
        const val TICK_MS = 1_000L
        const val MINUTE_MS = 60_000L
    }
}
