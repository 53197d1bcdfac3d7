/*
 * Turns the remote client's connection state into one UI state for the remote screen, and turns
 * the screen's events into input for the Mac. A combined flow of the client's state, the Mac's
 * displays, the stored input mode and the shortcut order drives publish(). publish() rebuilds
 * RemoteScreenUiState from the client's current phase plus local fields: zoom, keyboards, held
 * modifiers, pill, hint and PIN digits. That flow only fires when those upstream sources change,
 * so every handler that edits a local field ends by calling publish() itself. Coroutines launched
 * in scope hide the pill, clear the hint and tick the PIN lockout, and each re-checks the clock so
 * that a newer poke wins.
 */
package now.getlinked.remote.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import now.getlinked.access.domain.MacPermission
import now.getlinked.input.application.InputModeSync
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.InputMode
import now.getlinked.input.domain.LocalZoom
import now.getlinked.input.domain.MacKey
import now.getlinked.input.domain.MacShortcuts
import now.getlinked.input.domain.TrackpadSpeed
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.MacKind
import now.getlinked.remote.application.DeviceRemoteClient
import now.getlinked.remote.domain.MacKeyCap
import now.getlinked.remote.domain.MacModifier
import now.getlinked.remote.domain.MacModifiers
import now.getlinked.remote.domain.PictureZoom
import now.getlinked.remote.domain.RemoteKeyboard
import now.getlinked.remote.domain.RemotePin
import now.getlinked.remote.domain.RowKeys
import now.getlinked.remote.domain.SentLegend
import now.getlinked.remote.ui.MacKeyboardUiState
import now.getlinked.remote.ui.RemoteScreenEvent
import now.getlinked.remote.ui.RemoteScreenUiState
import now.getlinked.remote.ui.SentCombo
import now.getlinked.settings.domain.LinkSettings
import now.getlinked.shortcuts.application.ShortcutLayout
import now.getlinked.shortcuts.domain.ShortcutKey
import now.getlinked.shortcuts.ports.ShortcutOrderStore
import now.getlinked.shortcuts.ui.ShortcutPopup
import now.getlinked.telemetry.application.Telemetry

/**
 * The remote screen's state: what is showing, the pill, and the Mac keyboard.
 *
 * The connection itself is held by [DeviceRemoteClient].
 */
class RemoteScreenPresenter(
    private val client: DeviceRemoteClient,
    private val inputModes: InputModeSync,
    private val storedInput: StateFlow<InputMode>,
    /** Asks a Mac to allow a permission. */
    private val askOnMac: (Fingerprint, MacPermission) -> Unit,
    /** A Mac's name. */
    private val macName: (Fingerprint) -> String,
    /** Whether remote sound is on for this device. */
    private val sound: () -> Boolean,
    private val soundChanged: (Boolean) -> Unit,
    private val scope: CoroutineScope,
    private val clock: () -> Long,
    private val remember: () -> Boolean = { false },
    private val rememberChanged: (Boolean) -> Unit = {},
    private val settings: () -> LinkSettings = { LinkSettings() },
    private val updateSettings: ((LinkSettings) -> LinkSettings) -> Unit = {},
    private val openStats: () -> Unit = {},
    private val openPicture: () -> Unit = {},
    private val openSettings: () -> Unit = {},
    private val shortcuts: ShortcutLayout = ShortcutLayout(ShortcutOrderStore.None),
    private val desktop: Boolean = false,
    private val playsSound: Boolean = true,
) {
    // Holds null while the client is Idle, and a built state in every other phase; only publish()
    // writes it.
    private val mutableState = MutableStateFlow<RemoteScreenUiState?>(null)
    val state: StateFlow<RemoteScreenUiState?> = mutableState.asStateFlow()

    /** Whether the Android keyboard is shown. */
    private val mutableKeyboard = MutableStateFlow(false)
    // Changed only by showKeyboard, hideKeyboards and started(), which keep it and macKeyboard
    // from both being true.
    val keyboard: StateFlow<Boolean> = mutableKeyboard.asStateFlow()

    /** The picture's zoom, read and changed through [localZoom]. */
    private var zoom = PictureZoom()

    // Long ago, so the cursor may be followed right away.
    private var zoomedAt = Long.MIN_VALUE / 2

    /** The stage's size, in dp, last measured. */
    private var pictureDp = 0f to 0f

    // The gesture layer reads and edits the zoom through this object. Every edit goes through
    // zoomed(), which stamps zoomedAt so that follow() holds off cursor panning for a while after
    // a pinch or pan.
    val localZoom: LocalZoom = object : LocalZoom {
        override val scale get() = zoom.scale
        override val shownWidth get() = zoom.shownWidth
        override fun toPicture(viewX: Float, viewY: Float) = zoom.toPicture(viewX, viewY)

        override fun pinch(focusX: Float, focusY: Float, ratio: Float) {
            zoomed(zoom.pinched(focusX, focusY, ratio))
        }

        override fun pan(dx: Float, dy: Float) {
            zoomed(zoom.panned(dx, dy))
        }

        override fun reset() {
            // unzoomed() keeps the fitWidth and fitHeight taken from the last PictureSized, so a
            // reset picture still fits the stage.
            zoomed(unzoomed())
        }
    }

    /** Whether the Mac keyboard is shown. */
    private var macKeyboard = false

    /** The Mac modifier keys held or locked from this screen. */
    private var modifiers = MacModifiers()

    /** The chord last sent from the Mac keyboard. */
    private var sent: SentCombo? = null
    // The popup for the last key typed with a modifier held. typed() bumps its serial by one each
    // time, so a repeat of the same chord is still a new value.
    private var typed: ShortcutPopup? = null


    // Sound starts off whenever this presenter cannot play it, whatever the stored choice; init
    // hands this value to the client.
    private var wantsSound = playsSound && sound()

    /** What this session chose. `null` until touched, so it falls back to
     *  [storedInput]. */
    private var sessionInput: InputMode? = null
    // The pill stays visible until pillUntil, a clock() time that every showPill() pushes forward
    // by PILL_MS.
    private var pillVisible = false
    private var pillUntil = 0L

    /** Hides the pill when it expires; restarted on every poke. */
    private var pillJob: Job? = null

    /** Whether the pill's menu is open; an open menu keeps the pill showing. */
    private var menuOpen = false
    // The input mode hinted on the pill until hintUntil; ui() passes it on only while the pill is
    // visible.
    private var hint: InputMode? = null
    private var hintUntil = 0L
    private var hintJob: Job? = null
    // True from started() until the client leaves Showing, so later emissions during the same
    // session do not reset the keyboards, modifiers and zoom again.
    private var showing = false
    // Kept after a session ends, so that Reconnect can reopen the same Mac once the client has
    // gone Idle.
    private var lastMac: Fingerprint? = null
    // The PIN typed so far, at most 12 digits. It is cleared on each new wrong try and whenever
    // the client leaves the Pin phase.
    private val digits = StringBuilder()
    private var rememberPin = remember()
    // The wrong-try count seen last; a different count from the client means a fresh failure.
    private var lastWrong = 0
    // The lockout length in seconds, read once when the lockout is first seen; the UI bar drains
    // against this total.
    private var waitTotal: Int? = null
    private var waiting: Job? = null
    // Passed straight through from the client; init also collects it to pan a zoomed picture.
    val cursor = client.cursor

    /** The Mac's cursor shape. */
    val cursorShape = client.cursorShape

    /** Pans the zoomed picture to the cursor, once a zoom gesture has settled. */
    private fun follow(cursor: Pair<Float, Float>?) {
        // For example, with zoomedAt at 1000 and clock() at 1200, 200 < 300 returns early, so the
        // cursor does not fight a gesture that has just happened. Halving Long.MIN_VALUE keeps
        // clock() - zoomedAt from overflowing before the first gesture.
        if (cursor == null || !zoom.zoomed || clock() - zoomedAt < FOLLOW_AFTER_MS) return
        // The moved zoom is published right away, so the shown picture pans with the cursor.
        zoom = zoom.following(
            cursor.first, cursor.second,
            PictureZoom.margin(pictureDp.first), PictureZoom.margin(pictureDp.second),
        )
        publish()
    }

    // Sound is set first. Then two collectors run for the presenter's scope: one follows the
    // cursor, and one rebuilds the state on every client or settings change.
    init {
        // Gives the client the starting sound choice before any frame is collected.
        client.sound(wantsSound)
        scope.launch {
            client.cursor.collect { follow(it) }
        }
        scope.launch {
            // Fires when any of the four sources changes. Only the phase is passed on, because
            // ui() reads displays, stored input and shortcut order from their current values.
            combine(
                client.state,
                client.macDisplays,
                storedInput,
                shortcuts.order,
            ) { phase, _, _, _ ->
                phase
            }.collect { phase ->
                phase.macOrNull()?.let { lastMac = it }
                // The PIN bookkeeping runs before publish(), so pinPhase reads digits that were
                // already cleared for this phase.
                pinChanged(phase)
                if (phase is DeviceRemoteClient.State.Showing) {
                    // started() runs only on the edge into Showing, not on every Showing emission.
                    if (!showing) started()
                } else {
                    showing = false
                }
                publish()
            }
        }
    }

    /** The held modifiers as a flags bitmask. */
    val modifierFlags: Long get() = modifiers.flags

    /** The unzoomed picture, keeping this screen's fit. */
    private fun unzoomed() = PictureZoom(fitWidth = zoom.fitWidth, fitHeight = zoom.fitHeight)

    // Records when the gesture happened and redraws; follow() uses the stamp to wait
    // FOLLOW_AFTER_MS.
    private fun zoomed(next: PictureZoom) {
        zoom = next
        zoomedAt = clock()
        publish()
    }

    fun onEvent(event: RemoteScreenEvent) {
        // Every event is logged before it is handled, including those that are then ignored.
        Telemetry.action(event)
        when (event) {
            is RemoteScreenEvent.InputChanged -> inputChanged(event.input)
            is RemoteScreenEvent.TrackpadSpeedChanged -> {
                // The level is clamped before it is stored, so the settings only hold a speed
                // TrackpadSpeed accepts.
                updateSettings { it.copy(trackpadSpeed = TrackpadSpeed.clamp(event.level)) }
                publish()
            }

            RemoteScreenEvent.ToggleKeyboard -> {
                // Shows the chosen keyboard, or hides whichever is open.
                if (!mutableKeyboard.value && !macKeyboard) showKeyboard(settings().remoteKeyboard)
                else hideKeyboards()
            }

            is RemoteScreenEvent.ChooseKeyboard -> {
                // The choice is stored, so a later ToggleKeyboard opens this same keyboard.
                updateSettings { it.copy(remoteKeyboard = event.keyboard) }
                showKeyboard(event.keyboard)
            }

            RemoteScreenEvent.HideKeyboard -> hideKeyboards()
            is RemoteScreenEvent.MacKeyboardKey -> macKeyboardKey(event.key)
            is RemoteScreenEvent.MacModifierDown -> step(modifiers.down(event.modifier))
            is RemoteScreenEvent.MacModifierHeld -> {
                // A held modifier slides to the lock layer; no step, no keystroke.
                modifiers = modifiers.lock(event.modifier)
                // Locking sends no key events, but the keyboard's look changes, so it still
                // redraws.
                publish()
            }
            is RemoteScreenEvent.MacModifierUp -> step(modifiers.up(event.modifier))
            is RemoteScreenEvent.MacSystemPressed -> {
                // Recorded before step(), so the legend shows the modifiers as they were at the
                // press, not after system() changes them.
                sent = SentCombo(modifiers.on.sortedBy { it }, event.key)
                step(modifiers.system(event.system))
            }

            is RemoteScreenEvent.MacKeyboardPlaced -> {
                // Landscape and portrait keep separate placements; only the orientation in the
                // event is written.
                updateSettings { settings ->
                    if (event.landscape) settings.copy(macKeyboardLandscape = event.place)
                    else settings.copy(macKeyboardPortrait = event.place)
                }
                publish()
            }

            RemoteScreenEvent.OpenPill -> showPill()
            is RemoteScreenEvent.PictureSized -> {
                // Kept for follow(), whose margins are derived from the stage size.
                pictureDp = event.widthDp to event.heightDp
                val fitted = zoom.fitted(event.fitWidth, event.fitHeight)
                // Redraws only when the fit really changed, so repeated layout passes of the same
                // size publish nothing.
                if (fitted != zoom) {
                    zoom = fitted
                    publish()
                }
            }
            is RemoteScreenEvent.TabMoved -> {
                // The tab position is stored as a fraction from 0 to 1; values outside are pinned
                // to the ends.
                updateSettings { it.copy(remoteTabAt = event.at.coerceIn(0f, 1f)) }
                publish()
            }
            RemoteScreenEvent.OpenStats -> {
                hidePill()
                openStats()
            }

            RemoteScreenEvent.OpenPicture -> {
                hidePill()
                openPicture()
            }

            RemoteScreenEvent.OpenSettings -> {
                hidePill()
                openSettings()
            }

            is RemoteScreenEvent.Shortcut -> shortcut(event.key)
            is RemoteScreenEvent.PasteText -> typeText(event.text)
            is RemoteScreenEvent.MoveShortcut -> shortcuts.move(event.key, event.to)
            // No publish() here: the new order arrives through shortcuts.order, which the combined
            // flow already watches.
            RemoteScreenEvent.ResetShortcuts -> shortcuts.reset()

            // Ignored entirely when this presenter plays no sound, so the stored choice stays as
            // it is.
            RemoteScreenEvent.ToggleSound -> if (playsSound) turnSound(!wantsSound)
            is RemoteScreenEvent.ChooseDisplay -> chooseDisplay(event.index)
            // Modifiers are released while the connection still exists, so no key is left down on
            // the Mac after stopping.
            RemoteScreenEvent.Stop, RemoteScreenEvent.Close -> {
                releaseMacKeys()
                client.stop()
            }

            // Does something only when the session is Stopped with a permission to ask for.
            RemoteScreenEvent.AskOnMac -> askable()?.let { (fingerprint, permission) -> askOnMac(fingerprint, permission) }

            RemoteScreenEvent.Reconnect -> {
                // Held modifiers are let go before the link is reopened or reconnected.
                releaseMacKeys()
                // Ended for good -> open again. Still there -> reconnect.
                if (client.state.value is DeviceRemoteClient.State.Idle) lastMac?.let { client.open(it) }
                else client.reconnect()
            }

            RemoteScreenEvent.PillTapped -> showPill()
            is RemoteScreenEvent.PillMenu -> {
                menuOpen = event.open
                // Opening the menu restarts the pill timer; closing it does too, so the pill
                // lingers PILL_MS after the menu shuts.
                showPill() // an open menu keeps the pill on screen
            }

            RemoteScreenEvent.Dismiss -> hidePill()
            is RemoteScreenEvent.PinDigit -> typePin { if (digits.length < 12) digits.append(event.digit.coerceIn(0, 9)) }
            // Deleting from an empty PIN does nothing but still redraws.
            RemoteScreenEvent.PinDelete -> typePin { if (digits.isNotEmpty()) digits.setLength(digits.length - 1) }
            // No redraw here; the client's next state, such as checking, arrives through the flow.
            RemoteScreenEvent.PinUnlock -> unlock()
            is RemoteScreenEvent.PinRememberChanged -> {
                rememberPin = event.remember
                rememberChanged(event.remember)
                publish()
            }
        }
    }

    /** Show the keyboard the user chose -- Android or the Mac's own. The two are
     *  mutually exclusive, and one place decides it. */
    private fun showKeyboard(keyboard: RemoteKeyboard) {
        // One keyboard value sets both flags, so exactly one keyboard is shown after this call.
        mutableKeyboard.value = keyboard == RemoteKeyboard.Android
        macKeyboard = keyboard == RemoteKeyboard.Mac
        publish()
    }

    /** Hides both keyboards. */
    private fun hideKeyboards() {
        mutableKeyboard.value = false
        macKeyboard = false
        publish()
    }

    /** Tells the modifiers that a pointer action used them. */
    fun pointerUsed() {
        // Does not redraw; the caller's next publish shows the changed modifiers.
        modifiers = modifiers.used()
    }

    fun pointer(events: List<InputEvent>) {
        // Only presses and scrolls spend one-shot modifiers, not plain motion. The events are sent
        // whatever the phase, unlike keys().
        if (events.any { it is InputEvent.Press || it is InputEvent.Scroll }) pointerUsed()
        client.input(events)
    }

    /** Keys for the Mac; dropped unless a session is showing. */
    fun keys(events: List<InputEvent>) {
        if (client.state.value !is DeviceRemoteClient.State.Showing) return
        client.input(events)
    }

    /** Releases the held modifiers when the screen goes to the background. */
    fun backgrounded() {
        // With nothing held there is nothing to release and nothing to redraw.
        if (modifiers.on.isEmpty()) return
        releaseMacKeys()
        publish()
    }

    /** Lets go of every modifier still down or locked on the Mac. */
    private fun releaseMacKeys() {
        // clear() gives the empty modifier state together with the key-up events that bring the
        // Mac in line.
        val cleared = modifiers.clear()
        modifiers = cleared.modifiers
        if (cleared.events.isNotEmpty()) client.input(cleared.events)
    }

    /** Press or release a grid key, reading the modifiers as they are right now. */
    private fun macKeyboardKey(key: MacKeyCap) {
        // Caps lock only flips local state here; no key event is sent for it.
        if (key.kind == MacKeyCap.Kind.CapsLock) {
            modifiers = modifiers.capsTapped()
            publish()
            return
        }
        // Captures the held modifiers before press() changes them, for the keyboard's legend.
        sent = SentCombo(modifiers.on.sortedBy { it }, key)
        step(modifiers.press(key.code))
    }

    /** Apply a state transition, send what it produced. */
    private fun step(step: MacModifiers.Step) {
        // The new state is taken even when it produced no events, such as a toggle that only
        // changes the lock layer.
        modifiers = step.modifiers
        if (step.events.isNotEmpty()) client.input(step.events)
        publish()
    }

    /** Edits the PIN digits, unless the PIN is being checked or is locked out. */
    private fun typePin(change: () -> Unit) {
        // PIN edits count only in the Pin phase; in any other phase the call is a no-op.
        val phase = client.state.value as? DeviceRemoteClient.State.Pin ?: return
        if (phase.checking || phase.lockedUntil != null) return
        change()
        publish()
    }

    private fun unlock() {
        // Fewer than four digits are not sent; the user simply keeps typing.
        if (digits.length < 4) return
        client.unlock(digits.toString(), rememberPin)
    }

    /** Keeps the PIN digits and the lockout countdown in step with the client's state. */
    private fun pinChanged(state: DeviceRemoteClient.State) {
        // Leaving the Pin phase resets everything, so a later PIN prompt starts empty and without
        // a countdown.
        val pin = state as? DeviceRemoteClient.State.Pin
        if (pin == null) {
            digits.clear()
            lastWrong = 0
            waiting?.cancel()
            waiting = null
            waitTotal = null
            return
        }
        // A new wrong count clears the digits once, not on every emission of the same failure.
        if (pin.wrong != lastWrong) {
            lastWrong = pin.wrong
            digits.clear()
        }
        val until = pin.lockedUntil
        // The lockout has ended or never began, so any countdown stops and its total is dropped.
        if (until == null) {
            waiting?.cancel()
            waiting = null
            waitTotal = null
        } else if (waiting?.isActive != true) {
            // Once per lockout, counted against its first reading, so the bar
            // starts full and only drains.
            waitTotal = secondsUntil(until)
            // Ticks once a second, calling client.waited() and redrawing the countdown. It stops
            // when the client leaves Pin or clears lockedUntil, and pinChanged then tidies up on
            // the next flow emission.
            waiting = scope.launch {
                while (true) {
                    delay(TICK_MS)
                    client.waited()
                    val held = client.state.value as? DeviceRemoteClient.State.Pin ?: break
                    val gone = held.lockedUntil
                    if (gone == null) break
                    publish()
                }
            }
        }
    }

    // Rounds up to whole seconds: 1500 ms left gives (1500 + 999) / 1000 = 2, 1 ms gives 1, and a
    // time already past gives 0.
    private fun secondsUntil(until: Long): Int = ((until - clock() + 999) / 1000).toInt().coerceAtLeast(0)

    /** A session started showing: resets the keyboards, modifiers and zoom, and shows the pill. */
    private fun started() {
        // Each session starts with the stored input mode, no keyboard, no modifiers, no popups and
        // an unzoomed picture that keeps the current fit.
        showing = true
        sessionInput = null
        mutableKeyboard.value = false
        macKeyboard = false
        modifiers = MacModifiers()
        sent = null
        typed = null
        zoom = unzoomed()
        showPill()
    }

    /**
     * A shortcut key from the row. A modifier key toggles the matching held
     * modifier; any other key is sent down and up with the held modifiers.
     */
    fun shortcut(key: ShortcutKey) {
        // A row key that maps to control, option, shift or command toggles a modifier instead of
        // sending a key.
        MacShortcuts.key(key)?.let { rowKeyName ->
            modifierOf(rowKeyName)?.let { modifier ->
                val selected = modifiers.on.filter { RowKeys.rowKey(it) == rowKeyName }
                // If held modifiers already match this row key, each of them is toggled; otherwise
                // the left-hand modifier is toggled.
                if (selected.isEmpty()) step(modifiers.toggle(modifier))
                else selected.forEach { step(modifiers.toggle(it)) }
                return
            }
        }
        // Any other key goes down and up with the held modifiers; send() then spends them.
        RowKeys.down(key, modifiers.on)?.let(::send)
    }

    /** Types [text] on the Mac. */
    private fun typeText(text: String) {
        // Empty text sends nothing and leaves the modifiers alone.
        if (text.isEmpty()) return
        send(RowKeys.text(text))
    }

    /** Spends the held modifiers after a key. */
    fun softKey() {
        if (modifiers.on.isNotEmpty()) step(modifiers.spent())
    }

    /** A plain key typed from the keyboard. */
    fun typed(text: String): Boolean {
        // Returns false when RowKeys cannot map the text, telling the caller nothing was sent.
        val down = RowKeys.typed(text, modifiers.on) ?: return false
        // The anchor is the shortcut key of the last held modifier in sorted order that has one.
        val anchor = modifiers.on.sortedBy { it }
            .mapNotNull { RowKeys.rowKey(it) }
            .mapNotNull { MacShortcuts.shortcut(it) }
            .lastOrNull()
        val legend = SentLegend.of(down)
        // The popup appears only when there is both an anchor modifier and a legend for the key.
        if (anchor != null && legend != null) typed = ShortcutPopup(anchor, legend, (typed?.serial ?: 0) + 1)
        send(down)
        return true
    }

    /** Press, let go, release the hold. */
    private fun send(down: InputEvent.Key) {
        // Down and up go in two separate input calls, in that order.
        client.input(listOf(down))
        client.input(listOf(RowKeys.up(down)))
        // Spends the one-shot modifiers once the key is complete.
        softKey()
    }

    /** Which modifier a row key is, for the keys a shortcut can be built from.
     *  Only those four -- a partial shortcut arms control, option, shift or
     *  command, not arbitrary keys. */
    private fun modifierOf(key: MacKey): MacModifier? = when (key) {
        // Only left-hand modifiers are produced here.
        MacKey.Control -> MacModifier.LeftControl
        MacKey.Option -> MacModifier.LeftOption
        MacKey.Shift -> MacModifier.LeftShift
        MacKey.Command -> MacModifier.LeftCommand
        else -> null
    }

    private fun chooseDisplay(index: Int) {
        // The list position picks the display, and the display's own index goes to the client. An
        // out-of-range position is ignored, but the pill is still shown.
        client.macDisplays.value.getOrNull(index)?.let { client.choose(it.index) }
        showPill()
    }

    // Saves the choice, tells the client, and shows the pill with the new setting.
    private fun turnSound(on: Boolean) {
        wantsSound = on
        soundChanged(on)
        client.sound(on)
        showPill()
    }

    /** Switches this session's input mode and hints it on the pill for a while. */
    private fun inputChanged(mode: InputMode) {
        // The mode is kept for this session and, when a Mac is known, passed to inputModes for
        // that Mac.
        sessionInput = mode
        client.state.value.macOrNull()?.let { inputModes.session(it, mode) }
        hint = mode
        hintUntil = clock() + HINT_MS
        hintJob?.cancel()
        // Restarted on every change, so rapid switches keep the hint until HINT_MS after the last
        // one.
        hintJob = scope.launch {
            delay(HINT_MS)
            // The clock re-check covers a job that outlived a newer change.
            if (clock() >= hintUntil) {
                hint = null
                publish()
            }
        }
        showPill()
    }

    private fun showPill() {
        pillVisible = true
        pillUntil = clock() + PILL_MS
        pillJob?.cancel()
        // The timer is restarted on every call, so the pill hides PILL_MS after the latest poke.
        pillJob = scope.launch {
            delay(PILL_MS)
            // Only expire if nothing poked since, and never under an open menu.
            if (clock() >= pillUntil && !menuOpen) hidePill()
        }
        publish()
    }

    // Hiding the pill also closes its menu, so the next auto-hide is not held back.
    private fun hidePill() {
        pillVisible = false
        menuOpen = false
        publish()
    }

    /** The Mac and the permission a stopped session can ask it for, if any. */
    private fun askable(): Pair<Fingerprint, MacPermission>? {
        // Permission asks only make sense once a session has stopped and named a permission.
        val stopped = client.state.value as? DeviceRemoteClient.State.Stopped ?: return null
        val permission = stopped.permission ?: return null
        return stopped.mac to permission
    }

    private fun publish() {
        // Always reads the client's current phase, so calls from timers and handlers redraw from
        // the same source as the flow.
        val phase = client.state.value
        val mac = phase.macOrNull()
        val state = when (phase) {
            // Idle shows no remote screen at all; Connecting and Choosing share one phase.
            DeviceRemoteClient.State.Idle -> null

            is DeviceRemoteClient.State.Connecting,
            -> ui(mac, RemoteScreenUiState.Phase.Connecting, false)

            is DeviceRemoteClient.State.Choosing,
            -> ui(mac, RemoteScreenUiState.Phase.Connecting, false)

            is DeviceRemoteClient.State.Showing -> ui(
                mac,
                RemoteScreenUiState.Phase.Showing(
                    phase.width,
                    phase.height,
                    phase.locked,
                    phase.display.pointWidth,
                    phase.reconnecting,
                ),
                pillVisible,
            )

            is DeviceRemoteClient.State.Stopped -> ui(
                mac,
                RemoteScreenUiState.Phase.Stopped(phase.reason, phase.permission),
                false,
            )

            is DeviceRemoteClient.State.Pin -> ui(mac, pinPhase(phase), false)
        }
        mutableState.value = state
    }

    private fun pinPhase(state: DeviceRemoteClient.State.Pin): RemoteScreenUiState.Phase.Pin {
        // Null when there is no lockout, or when its seconds have run down to 0.
        val remaining = state.lockedUntil?.let { secondsUntil(it).takeIf { seconds -> seconds > 0 } }
        return RemoteScreenUiState.Phase.Pin(
            digits.length,
            rememberPin,
            state.triesLeft,
            ((state.nextWaitMs ?: RemotePin.WAITS_MS.first()) / MINUTE_MS).toInt(),
            state.wrong,
            remaining,
            // The total is withheld once the count has ended.
            if (remaining != null) waitTotal else null,
            state.checking,
        )
    }

    // Builds one frame from the phase plus every local field; the pill and its hint show only when
    // pill is true.
    private fun ui(mac: Fingerprint?, phase: RemoteScreenUiState.Phase, pill: Boolean): RemoteScreenUiState {
        val manager = desktop
        // On desktop the mode is always Mouse; otherwise this session's choice, or the stored mode
        // if none was made.
        val input = if (manager) InputMode.Mouse
        else sessionInput ?: storedInput.value
        val displays = client.macDisplays.value
        // Falls back to 0 when nothing is showing or the shown display is not in the list.
        val currentDisplay = displays.indexOfFirst { it.index == shownDisplay() }.coerceAtLeast(0)
        val shortcutsNow = shortcuts.order.value
        val held = modifiers.on
        // The shortcut keys for held modifiers; a modifier with no row key or no shortcut is left
        // out.
        val held1 = held.mapNotNull { RowKeys.rowKey(it) }.mapNotNull { MacShortcuts.shortcut(it) }.toSet()
        val locked = modifiers.locked.mapNotNull { RowKeys.rowKey(it) }.mapNotNull { MacShortcuts.shortcut(it) }.toSet()
        val currentSettings = settings()
        // The Mac keyboard's state is built only while showing with the Mac keyboard on; otherwise
        // it is null.
        val backdrop = (phase as? RemoteScreenUiState.Phase.Showing)?.takeIf { macKeyboard }?.let {
            MacKeyboardUiState(
                modifiers.on,
                modifiers.capsLock,
                sent,
                currentSettings.macKeyboardLandscape,
                currentSettings.macKeyboardPortrait,
                modifiers.locked,
            )
        }
        // The brand comes from the stored model for this Mac and its name; with no Mac it is null.
        val brand = mac?.let { MacKind.of(currentSettings.macModels[it.value], macName(it)) }
        return RemoteScreenUiState(
            mac?.let { macName(it) }.orEmpty(),
            phase,
            input,
            pill,
            settings().trackpadSpeed,
            if (pill) this.hint else null,
            if (playsSound && phase is RemoteScreenUiState.Phase.Showing) wantsSound else null,
            displays,
            currentDisplay,
            if (phase is RemoteScreenUiState.Phase.Showing) zoom else unzoomed(),
            mutableKeyboard.value && phase is RemoteScreenUiState.Phase.Showing,
            shortcutsNow,
            held1,
            locked,
            held,
            typed,
            settings().remoteTabAt,
            settings().remoteKeyboard,
            backdrop,
            brand,
            manager,
        )
    }

    // Null unless the client is showing, and then ui() selects the first display.
    private fun shownDisplay(): Int? = (client.state.value as? DeviceRemoteClient.State.Showing)?.display?.index

    // Every phase except Idle carries a Mac fingerprint.
    private fun DeviceRemoteClient.State.macOrNull(): Fingerprint? = when (this) {
        DeviceRemoteClient.State.Idle -> null
        is DeviceRemoteClient.State.Connecting -> mac
        is DeviceRemoteClient.State.Choosing -> mac
        is DeviceRemoteClient.State.Pin -> mac
        is DeviceRemoteClient.State.Showing -> mac
        is DeviceRemoteClient.State.Stopped -> mac
    }

    // Timing constants in milliseconds, all read against clock().
    private companion object {
        /** Long enough to read, short enough to vanish on its own. */
        const val PILL_MS = 12_000L
        /**
         * How long an input-mode hint lingers after the last change.
         */
        const val HINT_MS = 4_000L
        /**
         * One PIN lockout countdown tick.
         */
        const val TICK_MS = 1_000L
        const val MINUTE_MS = 60_000L
        /**
         * How long after a pinch or pan the zoom waits before panning to the cursor.
         */
        const val FOLLOW_AFTER_MS = 300L

    }
}
