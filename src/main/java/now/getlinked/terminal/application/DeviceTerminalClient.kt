/*
 * Drives the phone's view of one Mac's terminal sessions over a link: it keeps tabs, one or two
 * panes and the focus in a single published State, and sends Listing, Open and Attach requests in
 * order. Those requests queue in awaiting until the Mac's answers, matched by type and id, take
 * them off. Two handlers read the same message stream: streamed builds screens and chooses which
 * session's output bytes are fed, and received changes State and the queue. Output is painted into
 * screens, published at most once per frame, and acknowledged to the Mac in batches. Every State
 * change goes through update, which derives each pane's screen and live marks and each tab's pane.
 */
package now.getlinked.terminal.application

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import now.getlinked.features.application.FeatureWatch
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.handleInBackground
import now.getlinked.link.ports.send
import now.getlinked.remote.domain.RemoteMessage
import now.getlinked.terminal.domain.Modifiers
import now.getlinked.terminal.domain.TerminalData
import now.getlinked.terminal.domain.TerminalKey
import now.getlinked.terminal.domain.TerminalKeys
import now.getlinked.terminal.domain.TerminalMessage
import now.getlinked.terminal.domain.TerminalMessages
import now.getlinked.terminal.domain.TerminalMouse
import now.getlinked.terminal.domain.TerminalScreen
import now.getlinked.terminal.domain.TerminalSummary

/**
 * The phone's side of a Mac's terminal sessions: lists them as tabs, shows
 * them in one or two panes, forwards input to the focused one, and keeps a
 * screen per session fed from the terminal output channel.
 */
class DeviceTerminalClient(
    private val link: LinkChannel,
    private val scope: CoroutineScope,
    private val clock: () -> Long,
    private val log: (String) -> Unit = {},
    private val dial: (Fingerprint) -> Unit = {},
    private val ready: FeatureWatch,
) {

    // The connection's stage as shown to the user; received and the public actions move between
    // these, and canAsk lets Open and Attach go out only in Live, Refused or Connecting.
    sealed interface Phase {
        data object Idle : Phase

        /** The Mac reported the terminal as unavailable, and why. */
        data class Unavailable(val reason: String) : Phase

        /**
         * The Mac has asked for the pairing PIN. A wrong code lands back here
         * rather than in `Refused`, with the tries that are left.
         */
        data class Pin(
            val triesLeft: Int? = null,
            val nextWaitMs: Long? = null,
            val lockedUntil: Long? = null,
            val checking: Boolean = false,
            val wrong: Int = 0,
        ) : Phase

        /** Waiting on an answer from the Mac. */
        data object Connecting : Phase

        /** The Mac is asking a person before a requested session is opened. */
        data object Asking : Phase

        /** Connected and showing, or able to show the moment a session exists. */
        data object Live : Phase

        /** The Link dropped: keep what is shown while it is dialled again. */
        data object Reconnecting : Phase

        /** The Mac refused a request, with its reason. */
        data class Refused(val reason: String) : Phase
    }

    /**
     * What is shown: the device, its tabs, the panes and which has focus,
     * and the held modifiers. [revision] changes on every update, so screens
     * that changed in place are published again.
     */
    data class State(
        val mac: Fingerprint? = null,
        val phase: Phase = Phase.Idle,
        val tabs: List<TerminalTab> = emptyList(),
        val panes: List<TerminalPane> =
            listOf(TerminalPane(null, DEFAULT_COLS, DEFAULT_ROWS)),
        val focusedPane: Int = 0,
        val splitAllowed: Boolean = true,
        val splitHeld: Boolean = false,
        val revision: Long = 0,
        val ctrl: Boolean = false,
        val alt: Boolean = false,
        val shift: Boolean = false,
    ) {

        /** Fewer than 8 running sessions were opened from here. */
        val canOpenMore: Boolean
            get() = tabs.count { it.ended == null && it.from == null } < 8

        /**
         * focusedPane must always index panes; every path that shrinks panes to one (unsplit,
         * splitAllowed(false)) also resets focusedPane to 0.
         */
        val focused: TerminalPane get() = panes[focusedPane]

        /**
         * The session id shown in the focused pane, or null when that pane is empty; send and
         * attachFocused act only on this id.
         */
        val selected: Int? get() = focused.id

        val screen: TerminalScreen? get() = focused.screen

        /**
         * Null when the focused pane is empty or its id is no longer among tabs, as after close
         * moves panes on.
         */
        val selectedTab: TerminalTab?
            get() = tabs.firstOrNull { it.id == selected }

        /**
         * A second pane exists only after split or a restored held pane; panes never grows past
         * two.
         */
        val split: Boolean get() = panes.size > 1
    }

    // Written only by show, leave and update; update also derives screens, live marks and the
    // revision.
    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState.asStateFlow()

    /** The devices that reported the terminal as available, passed through [ready]. */
    private val mutableAvailable = MutableStateFlow<Set<Fingerprint>>(emptySet())
    // Handed through ready.among rather than exposed directly; only mutableAvailable is changed
    // here.
    val available: StateFlow<Set<Fingerprint>> = ready.among(mutableAvailable)

    /**
     * For each Mac that remembers this phone, the clock reading at which
     * that lapses.
     */
    private val mutableRemembered = MutableStateFlow<Map<Fingerprint, Long>>(emptyMap())
    // The values are absolute clock readings: an Available with rememberedMs 60000 read at clock
    // 1000 stores 61000.
    val remembered: StateFlow<Map<Fingerprint, Long>> = mutableRemembered.asStateFlow()

    /** Why each unavailable device is unavailable. */
    private val unavailable = mutableMapOf<Fingerprint, String>()

    /** Each session's screen, by id, kept while the device is shown. */
    private val screens = Snapshots<Int, TerminalScreen>()

    /** The pane parked while a split is not allowed, and where it stood. */
    private var heldPane: Pair<Int, TerminalPane>? = null

    /** The size the Mac was last told for each session. */
    private val macSizes = Snapshots<Int, Pair<Int, Int>>()

    /** The session whose output is fed to its screen, or [NOT_FEEDING]. */
    private val feeding = AtomicLong(NOT_FEEDING)

    /** The size the last Open asked for, used for the screen its answer creates. */
    @Volatile
    private var lastOpenSize: Pair<Int, Int>? = null

    /** Output bytes taken but not yet acknowledged to the Mac. */
    private class Owed(val mac: Fingerprint, val id: Int, val bytes: Int)

    // Holds the unacknowledged byte count for one session of one Mac at a time; a count for
    // another session is acknowledged before it is replaced.
    private val owed = AtomicReference<Owed?>(null)
    // True while a 50ms acknowledge coroutine is pending, so a burst of output starts only one
    // timer.
    private val ackTimer = AtomicBoolean(false)

    /** Something was painted and subscribers have to be told about it. */
    private val dirty = AtomicBoolean(false)
    // True while the publish loop in published runs; claimed by compareAndSet so at most one loop
    // exists.
    private val publishing = AtomicBoolean(false)

    // Set by close() and checked by the publish loop so it stops after the client is closed.
    private val closed = AtomicBoolean(false)

    // Requests sent and not yet answered, oldest first; listed goes on only when a Listing is at
    // the head, and opened, attachedTo and refused take out the request they answer.
    private val awaiting = ArrayDeque<Request>()
    // pane is the pane index the request was made for, so opened can put the new session in the
    // pane that asked rather than the focused one.
    private data class Request(val message: TerminalMessage, val pane: Int = 0)

    /** The session the Mac reports as attached. */
    @Volatile
    private var attached: Int? = null

    /** Where each session this phone was attached to has moved. */
    private val movedAway = mutableMapOf<Int, String>()

    /** Pending debounced resizes, by pane index. */
    private val resizing = mutableMapOf<Int, Job>()

    /** Incremented on every update. */
    private var revision = 0L

    // Kept so close() can cancel every handler and the session observer together.
    private val registrations: List<LinkRegistration> = listOf(
        link.handleInBackground(TerminalMessages) { peer, message ->
            streamed(peer, message)
        },
        link.handle(TerminalMessages) { peer, message ->
            received(peer, message)
        },
        link.handleInBackground(ChannelId.terminalOutput) { peer, body -> output(peer.fingerprint, body) },
        link.observeSessions(object : SessionListener {
            // Nothing needs doing when a link opens; terminal availability arrives as an Available
            // message instead.
            override fun opened(peer: LinkPeer) {
            }

            // Calls the client's dropped, which clears what this Mac reported and, if it is shown,
            // moves to Reconnecting and dials it.
            override fun closed(peer: LinkPeer) {
                dropped(peer)
            }

            /** A fresh session is treated as a close followed by an open. */
            override fun moved(peer: LinkPeer, move: SessionMove) {
                // A move that is not fresh changes nothing here.
                if (move.fresh) {
                    closed(peer)
                    opened(peer)
                }
            }
        }),
    )

    /** Shows [mac]'s terminals, dialling it if it is not connected. */
    fun show(
        mac: Fingerprint,
        cols: Int = state.value.focused.cols,
        rows: Int = state.value.focused.rows,
    ) {
        // Both branches below use the clamped size, so the pane never holds a size outside the
        // range TerminalMessages allows.
        val c = TerminalMessages.clampCols(cols)
        val r = TerminalMessages.clampRows(rows)
        // Switching Mac throws away every per-session record; screens, sizes and moves are keyed
        // by session id, which the next Mac could reuse.
        if (state.value.mac != mac) {
            // leave runs first because it needs the old mac still in State to detach from it.
            leave()
            feeding.set(NOT_FEEDING)
            screens.clear()
            macSizes.clear()
            movedAway.clear()
            heldPane = null
            // Replaces the State leave just reset, keeping only the new Mac and one pane at the
            // requested size.
            mutableState.value = State(
                mac = mac,
                panes = listOf(TerminalPane(null, c, r)),
            )
        } else {
            // Same Mac: only the focused pane's size is updated; tabs and the other pane are kept.
            update { s ->
                s.copy(
                    panes = s.panes.mapIndexed { i, p ->
                        if (i == s.focusedPane) p.copy(cols = c, rows = r) else p
                    },
                )
            }
        }
        // Dials only when no connected peer has this fingerprint; a connected Mac is asked
        // directly.
        if (link.connected.value.none { it.fingerprint == mac }) {
            dial(mac)
        }
        // A known refusal is shown at once and nothing is requested; available() moves it to
        // Connecting and asks for a listing once the Mac reports it available again.
        val refusal = unavailable[mac]
        if (refusal != null) {
            update { it.copy(phase = Phase.Unavailable(refusal)) }
            return
        }
        update { it.copy(phase = Phase.Connecting) }
        // If the Mac has not yet reported Available, no listing goes out here; available() sends
        // it when that report arrives while Connecting.
        if (mac in mutableAvailable.value) {
            request(TerminalMessage.Listing)
        }
    }

    /** Leaves the shown device: detaches and resets the state. */
    fun leave() {
        // With no Mac shown there is nothing to detach or reset.
        val mac = state.value.mac ?: return
        // Pending resizes are cancelled first so none fires against the reset State.
        resizing.values.forEach { it.cancel() }
        resizing.clear()
        detach(mac)
        awaiting.clear()
        // Everything shown goes back to defaults; the per-Mac records such as screens are cleared
        // only when show switches Mac.
        mutableState.value = State()
    }

    /** Opens a new session in the focused pane, if more may be opened. */
    fun open() {
        val s = state.value
        // canOpenMore counts running tabs opened from here: with 8 such tabs an Open is not sent.
        if (s.mac == null || !s.canOpenMore || !canAsk(s.phase)) {
            return
        }
        openIn(s.focusedPane)
    }

    // Takes the pane's current size so the new session's screen matches the pane that asked.
    private fun openIn(pane: Int) {
        val p = state.value.panes[pane]
        // Connecting is set before the request so an Asking or Opened answer finds the phase it
        // expects.
        update { it.copy(phase = Phase.Connecting) }
        request(TerminalMessage.Open(p.cols, p.rows), pane)
    }

    /**
     * Shows tab [id] in the focused pane. A pane already holding it gets the
     * focus instead; if that is the focused pane, the tab is taken over.
     */
    fun select(id: Int) {
        val s = state.value
        if (s.mac == null || s.tabs.none { it.id == id }) {
            return
        }
        // -1 when no pane shows the tab; the focused pane can never match -1, so it falls to the
        // last branch.
        val pane = s.panes.indexOfFirst { it.id == id }
        // The tab is already in the focused pane, so selecting it again forces it attached even if
        // it is in use elsewhere.
        if (pane == s.focusedPane) {
            takeOver()
        } else if (pane >= 0) {
            focusPane(pane)
        } else {
            update { st ->
                st.copy(panes = st.panes.mapIndexed { i, p ->
                    if (i == st.focusedPane) p.copy(id = id) else p
                })
            }
            // Without force, attachFocused skips a tab marked as in use elsewhere only because
            // takeOver defaults to true here; the default lets select claim it.
            attachFocused()
        }
    }

    /** Attaches the focused tab even though it is in use elsewhere. */
    fun takeOver() {
        val s = state.value
        val id = s.selected ?: return
        // Nothing is sent if the tab is already attached, has ended, or the phase does not allow
        // asking.
        if (s.mac == null || attached == id || s.selectedTab?.ended != null || !canAsk(s.phase)) {
            return
        }
        // force re-attaches despite attached state and takeOver ignores the tab's on mark.
        attachFocused(force = true, takeOver = true)
    }

    /** Moves the focus to pane [index], releasing the held modifiers. */
    fun focusPane(index: Int) {
        val s = state.value
        // An out-of-range index or the pane already focused is ignored, so no detach happens.
        if (index == s.focusedPane || index !in s.panes.indices) {
            return
        }
        // Held modifiers belong to the pane that had focus, so they are dropped with it.
        update { it.copy(focusedPane = index, ctrl = false, alt = false, shift = false) }
        // Detaches the previous pane's session and attaches the newly focused one's, since only
        // the focused pane stays attached.
        attachFocused()
    }

    /**
     * Adds a second pane and focuses it, showing a running tab no pane
     * shows, or else a new session if one may be opened.
     */
    fun split() {
        val s = state.value
        if (s.mac == null || s.split || !s.splitAllowed) {
            return
        }
        // Splitting by hand discards any pane parked by splitAllowed(false).
        heldPane = null
        /** A tab nobody else is on is preferred. */
        val visible = s.panes.mapNotNull { it.id }.toSet()
        // For tabs [1 on another device, 2 free] with 1 shown, the first filter gives tab 2; if
        // every unshown running tab is in use, the first one is taken anyway.
        val free = s.tabs
            .filter { it.ended == null && it.id !in visible }
            .firstOrNull { it.on == null }
            ?: s.tabs.firstOrNull { it.ended == null && it.id !in visible }
        val id = free?.id
        // The new pane copies the focused pane's size until a resize arrives.
        val pane = TerminalPane(id, s.focused.cols, s.focused.rows)
        // focusedPane is set to the old size, which is the new pane's index.
        update {
            it.copy(
                panes = it.panes + pane,
                focusedPane = it.panes.size,
                splitHeld = false,
                ctrl = false,
                alt = false,
                shift = false,
            )
        }
        when {
            // takeOver false: a tab used elsewhere is put in the pane but not attached.
            id != null -> attachFocused(force = false, takeOver = false)
            // These checks read the State from before the split, so they see the tabs and phase as
            // they were.
            s.canOpenMore && canAsk(s.phase) -> {
                // The old focused pane's session is detached first because only the focused pane
                // may stay attached.
                state.value.mac?.let { detach(it) }
                openIn(state.value.focusedPane)
            }
            else -> {
                // No tab to show and none may be opened: the new pane stays empty and the old
                // session is still detached.
                state.value.mac?.let { detach(it) }
            }
        }
    }

    /** Closes the split and keeps the focused pane. */
    fun unsplit() {
        val s = state.value
        // Any parked pane is dropped in both cases, so it will not return when a split is allowed
        // again.
        heldPane = null
        if (!s.split) {
            /** Not split: only a held split is dropped. */
            if (s.splitHeld) {
                update { it.copy(splitHeld = false) }
            }
            return
        }
        // Pending resizes are keyed by pane index, which no longer means the same pane after panes
        // shrink to one.
        cancelResizes()
        // The focused pane survives at index 0 and its session stays attached; the other pane's
        // session was not attached, so nothing is detached.
        update {
            it.copy(
                panes = listOf(it.focused),
                focusedPane = 0,
                splitHeld = false,
            )
        }
    }

    /**
     * Records whether the window can hold two panes. A split that no longer
     * fits is closed and its other pane parked, to come back once allowed.
     */
    fun splitAllowed(allowed: Boolean) {
        // A repeated call with the same value does nothing, so a parked pane is not overwritten.
        val s = state.value
        if (s.splitAllowed == allowed) {
            return
        }
        if (!allowed) {
            if (s.split) {
                // With exactly two panes this is the one not focused.
                val other = s.panes.indices.first { it != s.focusedPane }
                // Its index is kept so the split can come back in the same order.
                heldPane = other to s.panes[other]
                cancelResizes()
                update {
                    it.copy(
                        panes = listOf(it.focused),
                        focusedPane = 0,
                        splitAllowed = false,
                        splitHeld = true,
                    )
                }
            } else {
                update { it.copy(splitAllowed = false) }
            }
            return
        }
        // The parked pane is taken once; a later allowed call does not restore it again.
        val held = heldPane
        heldPane = null
        // If the user split by hand in the meantime, the parked pane is simply dropped.
        if (held != null && !s.split) {
            val (at, pane) = held
            /** The session may have gone meanwhile. */
            val id = pane.id?.takeIf { tab -> s.tabs.any { it.id == tab } }
            // live is cleared because the restored pane is not focused and so cannot be attached.
            val kept = pane.copy(id = id, live = false)
            // With the parked pane at 0, panes become [kept, focused] and focus stays on the same
            // pane, now at index 1.
            val panes = if (at == 0) listOf(kept, s.focused) else listOf(s.focused, kept)
            update {
                it.copy(
                    panes = panes,
                    focusedPane = if (at == 0) 1 else 0,
                    splitAllowed = true,
                    splitHeld = false,
                )
            }
        } else {
            update { it.copy(splitAllowed = true, splitHeld = false) }
        }
    }

    /** Closes tab [id], ending its session if it is still running. */
    fun close(id: Int) {
        val s = state.value
        // Closing needs a Mac to send Close to and a known tab; otherwise nothing changes.
        val mac = s.mac ?: return
        val tab = s.tabs.firstOrNull { it.id == id } ?: return
        // An ended session has nothing left to close on the Mac; its tab is just removed here.
        if (tab.ended == null) {
            link.send(mac, TerminalMessages, TerminalMessage.Close(id))
        }
        // Cleared before attachFocused below, so that call will not skip the pane as already
        // attached.
        if (attached == id) {
            attached = null
        }
        // Its output stops being painted and its per-session records go with the tab.
        stopFeeding(id)
        screens.remove(id)
        macSizes.remove(id)
        movedAway.remove(id)
        /**
         * Panes showing the closed tab move on to the next tab along that no
         * other pane shows, or the last such one.
         */
        val at = s.tabs.indexOf(tab)
        // Tabs [1,2,3,4] closing 2 from index 1 with 4 in another pane: unshown is [1,3], and 3 is
        // the first at index 1 or later, so the pane moves to 3.
        val remaining = s.tabs - tab
        // The closed id is removed from the shown set so its own pane can receive a replacement.
        val held = s.panes.mapNotNull { it.id }.toSet() - id
        // When nothing at or after the closed tab's index is unshown, the last unshown tab is
        // used; with none left the pane becomes empty.
        val next = remaining
            .filter { it.id !in held }
            .let { unshown -> unshown.firstOrNull { remaining.indexOf(it) >= at } ?: unshown.lastOrNull() }
            ?.id
        update {
            it.copy(
                tabs = remaining,
                panes = it.panes.map { pane ->
                    if (pane.id == id) pane.copy(id = next) else pane
                },
            )
        }
        // Only when the focused pane showed the closed tab is its replacement attached; takeOver
        // false leaves a tab used elsewhere unattached.
        if (s.selected == id) {
            attachFocused(force = false, takeOver = false)
        }
    }

    /**
     * Replaces ended tab [id] by a new session, opened in the pane that
     * showed it, or in the focused one.
     */
    fun reopen(id: Int) {
        val s = state.value
        // Missing and still running tabs both give null here, so only an ended tab is reopened.
        if (s.tabs.firstOrNull { it.id == id }?.ended == null) {
            return
        }
        screens.remove(id)
        macSizes.remove(id)
        movedAway.remove(id)
        // The pane that showed the ended tab, or the focused pane if none did.
        val pane = s.panes.indexOfFirst { it.id == id }.takeIf { it >= 0 } ?: s.focusedPane
        // The ended tab is removed and the pane emptied so the Open answer fills that pane.
        update { st ->
            st.copy(
                tabs = st.tabs - s.tabs.first { it.id == id },
                panes = st.panes.map { if (it.id == id) it.copy(id = null) else it },
            )
        }
        // Focusing first makes the new session's pane the focused one, so opened keeps it
        // attached.
        if (pane != s.focusedPane) {
            focusPane(pane)
        }
        // The ended tab no longer counts, so a slot may now be free; without one the pane stays
        // empty.
        if (state.value.canOpenMore) {
            openIn(pane)
        }
    }

    /** Resizes pane [index]; its screen and the Mac follow after a short debounce. */
    fun resizePane(index: Int, cols: Int, rows: Int) {
        val s = state.value
        // An index past the pane list is ignored.
        val pane = s.panes.getOrNull(index) ?: return
        val c = TerminalMessages.clampCols(cols)
        val r = TerminalMessages.clampRows(rows)
        // A size that clamps to the current one schedules nothing.
        if (c == pane.cols && r == pane.rows) {
            return
        }
        update { st ->
            st.copy(panes = st.panes.mapIndexed { i, p ->
                if (i == index) p.copy(cols = c, rows = r) else p
            })
        }
        // Only the pane's recorded size changes now; its screen and the Mac follow in resized.
        resizeSoon(index)
    }

    /** Resizes the focused pane. */
    fun resize(cols: Int, rows: Int) {
        resizePane(state.value.focusedPane, cols, rows)
    }

    /** Applies pane [index]'s size once it has stopped changing for a moment. */
    private fun resizeSoon(index: Int) {
        // Restarts the debounce: a pane resized every 50ms applies only once the changes stop for
        // 100ms.
        resizing.remove(index)?.cancel()
        // One job per pane index, so two panes debounce independently.
        resizing[index] = scope.launch {
            delay(RESIZE_DEBOUNCE_MS)
            // Removed before resized runs so a resize requested from inside it can schedule a new
            // job.
            resizing.remove(index)
            resized(index)
        }
    }

    private fun cancelResizes() {
        resizing.values.forEach { it.cancel() }
        resizing.clear()
    }

    /**
     * Resizes the pane's screen; the Mac is told only for the attached
     * session in the focused pane, and only when its size changed.
     */
    private fun resized(index: Int) {
        val s = state.value
        val mac = s.mac ?: return
        val pane = s.panes.getOrNull(index) ?: return
        val id = pane.id ?: return
        // A pane with no screen yet has nothing to resize; its size is used when the screen is
        // created.
        val screen = screens[id] ?: return
        val size = pane.cols to pane.rows
        // The local screen always follows the pane, even for a session the Mac is not told about.
        screen.resize(pane.cols, pane.rows)
        // macSizes holds what the Mac was told, so a pane back at its earlier size sends nothing.
        if (attached == id && index == s.focusedPane && macSizes[id] != size) {
            macSizes[id] = size
            link.send(mac, TerminalMessages, TerminalMessage.Resize(id, pane.cols, pane.rows))
        }
        // An unchanged State is pushed again so the resized screen is published with a new
        // revision.
        update { it }
    }

    /** Holds Ctrl until the next input goes out. */
    fun toggleCtrl() = update { it.copy(ctrl = !it.ctrl) }

    /** Holds Alt until the next input goes out. */
    fun toggleAlt() = update { it.copy(alt = !it.alt) }

    /** Holds Shift until the next input goes out. */
    fun toggleShift() = update { it.copy(shift = !it.shift) }

    /** Sends typed text with the held modifiers; a held Shift upper-cases it. */
    fun type(text: String) {
        if (text.isEmpty()) {
            return
        }
        val s = state.value
        // Ctrl and Alt are applied by the encoder, while Shift is applied here by upper-casing,
        // e.g. held Shift and "ls" sends "LS".
        input(TerminalKeys.encodeText(if (s.shift) text.uppercase() else text, s.ctrl, s.alt))
    }

    // Sends bytes already encoded by the caller; held modifiers are released once they go out.
    fun sendKeys(bytes: ByteArray) {
        if (bytes.isNotEmpty()) {
            input(bytes)
        }
    }

    /** Sends a [key] with the given modifiers and the held ones. */
    fun key(key: TerminalKey, modifiers: Modifiers = Modifiers.NONE) {
        val s = state.value
        // Held modifiers are added to the given ones, never removed: a key with ctrl plus a held
        // Alt goes out with both.
        val held = Modifiers(
            ctrl = modifiers.ctrl || s.ctrl,
            alt = modifiers.alt || s.alt,
            shift = modifiers.shift || s.shift,
        )
        // Without a screen, cursor keys are encoded in normal mode.
        input(TerminalKeys.encode(key, held, s.screen?.applicationCursorKeys == true))
    }

    /** Scrolls the focused screen by [lines] at the given cell, when the screen yields bytes for it. */
    fun wheel(lines: Int, col: Int, row: Int) {
        // Nothing is sent without a focused screen or when TerminalMouse.scroll gives no bytes.
        val bytes = TerminalMouse.scroll(state.value.screen ?: return, lines, col, row) ?: return
        input(bytes)
    }

    /** Pastes [text]; the held modifiers are left as they are. */
    fun paste(text: String) {
        if (text.isNotEmpty()) {
            // Bracketing depends on the focused screen's mode; without a screen it is off.
            send(TerminalKeys.paste(text, state.value.screen?.bracketedPaste == true))
        }
    }

    /** Sends input and, once it went out, releases the held modifiers. */
    private fun input(bytes: ByteArray) {
        // Modifiers stay held when nothing was sent, e.g. when the focused session is not
        // attached.
        if (send(bytes)) {
            update { it.copy(ctrl = false, alt = false, shift = false) }
        }
    }

    /**
     * Raw bytes, already encoded, in frames of up to 4096 bytes. Sent only to
     * a running session that is both focused and attached.
     */
    private fun send(bytes: ByteArray): Boolean {
        val s = state.value
        // Without a Mac, a focused session, or an attached and running one, nothing is sent and
        // false is returned.
        val mac = s.mac ?: return false
        val id = s.selected ?: return false
        // Input to a pane that is not attached would go to a session this phone does not hold.
        if (attached != id || s.selectedTab?.ended != null) {
            return false
        }
        // Splits the bytes into frames: 10000 bytes go out as 4096, 4096 and 1808.
        var offset = 0
        while (offset < bytes.size) {
            // Each frame carries the session id and its slice, built by TerminalData.frame.
            val length = minOf(4096, bytes.size - offset)
            link.send(mac, ChannelId.terminalInput, TerminalData.frame(id, bytes, offset, length))
            offset += length
        }
        return true
    }

    // Runs show again for the shown Mac, keeping the focused pane's size; does nothing when no Mac
    // is shown.
    fun retry() {
        show(state.value.mac ?: return)
    }

    /** Marks the shown [mac] as unreachable while it is still being connected to. */
    fun unreachable(mac: Fingerprint) {
        val s = state.value
        if (s.mac != mac) {
            return
        }
        // Reachability only matters while connecting; a Live or Refused view is left as it is.
        if (s.phase != Phase.Connecting && s.phase != Phase.Reconnecting) {
            return
        }
        // Outstanding requests are dropped so a late answer does not act on them.
        awaiting.clear()
        update { it.copy(phase = Phase.Refused("unreachable")) }
    }

    /** Clears a refusal back to Live, or leaves when no session was listed before it. */
    fun dismissRefusal() {
        if (state.value.phase is Phase.Refused) {
            if (state.value.tabs.isEmpty()) leave() else update { it.copy(phase = Phase.Live) }
        }
    }

    /** Answers the asked PIN, and asks the Mac to remember this phone. */
    fun unlock(pin: String, remember: Boolean) {
        val s = state.value
        val locked = s.phase as? Phase.Pin ?: return
        val mac = s.mac ?: return
        // Ignored while an answer is outstanding or before lockedUntil: with lockedUntil 10000 and
        // clock 9000 nothing is sent.
        if (locked.checking || (locked.lockedUntil?.let { clock() < it } == true)) {
            return
        }
        // checking marks the answer as outstanding; pinAnswered clears it.
        update { it.copy(phase = locked.copy(checking = true)) }
        link.send(
            mac,
            TerminalMessages,
            TerminalMessage.Pin(RemoteMessage.Pin(pin, remember)),
        )
    }

    /** Lifts the PIN lock once its time has passed. */
    fun waited() {
        val locked = state.value.phase as? Phase.Pin ?: return
        val until = locked.lockedUntil ?: return
        // Clearing triesLeft as well lets the next attempt start without the old count.
        if (clock() >= until) {
            update { it.copy(phase = locked.copy(lockedUntil = null, triesLeft = null)) }
        }
    }

    /** Drops what [mac] remembers about this phone, here and on the Mac. */
    fun forget(mac: Fingerprint) {
        // Removed here at once, without waiting for the Mac to confirm.
        mutableRemembered.value = mutableRemembered.value - mac
        link.send(mac, TerminalMessages, TerminalMessage.Forget)
    }

    // Stops the publish loop and pending resizes and cancels every handler; State is left as it
    // is.
    fun close() {
        // Set first so a running publish loop stops on its next check.
        closed.set(true)
        cancelResizes()
        registrations.forEach { it.cancel() }
    }

    // Applies messages to State and the request queue; all but Available are ignored unless they
    // come from the shown Mac.
    private fun received(peer: LinkPeer, message: TerminalMessage) {
        val mac = peer.fingerprint
        // Availability is recorded for every Mac, so the device list stays current while another
        // one is shown.
        if (message is TerminalMessage.Available) {
            available(mac, message)
            return
        }
        // Answers from a Mac no longer shown are dropped.
        if (state.value.mac != mac) {
            return
        }
        when (message) {
            is TerminalMessage.Sessions -> listed(message.sessions)
            TerminalMessage.Asking -> {
                /** Only shown while an Open is outstanding. */
                if (awaiting.any { it.message is TerminalMessage.Open }) {
                    update { it.copy(phase = Phase.Asking) }
                }
            }
            is TerminalMessage.Opened -> opened(mac, message.id)
            is TerminalMessage.Attached -> attachedTo(message.id)
            is TerminalMessage.Closed -> ended(message)
            is TerminalMessage.Title -> update { s ->
                s.copy(tabs = s.tabs.map { if (it.id == message.id) it.copy(title = message.title) else it })
            }
            is TerminalMessage.Moved -> moved(message)
            is TerminalMessage.Refused -> refused(message.reason)
            is TerminalMessage.PinAsk -> pinAsked(message.ask)
            is TerminalMessage.PinResult -> pinAnswered(mac, message.result)
            else -> {}
        }
    }

    // Records availability and memory for any Mac, and for the shown one also moves the phase on.
    private fun available(mac: Fingerprint, available: TerminalMessage.Available) {
        // A missing reason is stored as "off".
        val reason = available.reason ?: "off"
        /** Recorded for every device, not only the shown one. */
        if (available.available) {
            mutableAvailable.value = mutableAvailable.value + mac
            unavailable.remove(mac)
        } else {
            mutableAvailable.value = mutableAvailable.value - mac
            unavailable[mac] = reason
        }
        // Memory is kept only for an available Mac with a positive time; 0, a negative value, or
        // an unavailable Mac removes the entry.
        val memory = available.rememberedMs?.takeIf { available.available && it > 0 }
        mutableRemembered.value = if (memory != null) {
            mutableRemembered.value + (mac to (clock() + memory))
        } else {
            mutableRemembered.value - mac
        }
        val s = state.value
        // The records above are done; the phase only changes for the shown Mac.
        if (s.mac != mac) {
            return
        }
        // The attached session and feeding are dropped because the Mac will not answer requests
        // while unavailable.
        if (!available.available) {
            awaiting.clear()
            attached = null
            feeding.set(NOT_FEEDING)
            update { it.copy(phase = Phase.Unavailable(reason)) }
            return
        }
        /** A listing already asked for is not asked for again. */
        val listing = awaiting.any { it.message == TerminalMessage.Listing }
        when {
            // While connecting, a listing goes out unless one is already queued, e.g. the one show
            // sent.
            s.phase == Phase.Connecting || s.phase == Phase.Reconnecting -> {
                if (!listing) {
                    request(TerminalMessage.Listing)
                }
            }
            /** Available again: start connecting without being asked. */
            s.phase is Phase.Unavailable -> {
                // Connecting is set before the listing so listed treats its answer as expected.
                update { it.copy(phase = Phase.Connecting) }
                if (!listing) {
                    request(TerminalMessage.Listing)
                }
            }
            else -> {}
        }
    }

    // Rebuilds tabs from the Mac's list and, if a Listing heads the queue, chooses what to attach
    // or opens a session.
    private fun listed(list: List<TerminalSummary>) {
        val s = state.value
        // Sorting by id keeps tab order stable across listings and makes sessions.last() below the
        // highest id.
        val sessions = list.sortedBy { it.id }
        val remote = sessions.map { it.id }.toSet()
        /**
         * The Mac's title wins unless it is empty, when the one known here is
         * kept. A session attached here is not marked as used elsewhere.
         */
        val known = s.tabs.associateBy { it.id }
        val listed = sessions.map { tab ->
            val on = tab.on?.takeIf { other -> attached == null || tab.id != attached }
            val title = tab.title.ifEmpty { known[tab.id]?.title.orEmpty() }
            // Carries the ended mark already known for this id into the rebuilt tab.
            val name = known[tab.id]?.ended
            val folder = tab.folder ?: known[tab.id]?.folder
            TerminalTab(tab.id, title, name, from = tab.from, on = on, folder = folder)
        }
        /** Tabs the Mac no longer lists are kept as ended. */
        val graves = s.tabs
            .filterNot { it.id in remote }
            .map { if (it.ended != null) it else it.copy(ended = TerminalEnd("unknown")) }
        // Listed tabs and graves merge into one list ordered by id.
        val tabs = (listed + graves).sortedBy { it.id }
        update { it.copy(tabs = tabs) }
        /** Only a listing that was asked for and is next in line goes on. */
        when (awaiting.firstOrNull()?.message) {
            is TerminalMessage.Attach -> return
            is TerminalMessage.Open -> return
            // The Listing is taken off the queue only here, once its answer is used.
            TerminalMessage.Listing -> awaiting.removeFirst()
            else -> return
        }
        // selected is read from the State before the listing, which is what the user had chosen.
        val selected = s.selected
        when {
            // The chosen session still exists, so it is attached again with force, as after a
            // reconnect.
            selected != null && selected in remote -> attachFocused(force = true, takeOver = false)
            // The chosen session is gone (now a grave), so nothing is attached and the tab shows
            // as ended.
            selected != null -> update { it.copy(phase = Phase.Live) }
            // Another pane shows something, so the listing only ends the connecting phase.
            s.panes.any { it.id != null } -> update { it.copy(phase = Phase.Live) }
            sessions.isNotEmpty() -> {
                /** A session nobody is on is picked over one in use. */
                val choice = sessions.lastOrNull { it.on == null } ?: sessions.last()
                val id = choice.id
                update { st ->
                    st.copy(panes = st.panes.mapIndexed { i, p ->
                        if (i == st.focusedPane) p.copy(id = id) else p
                    })
                }
                attachFocused(force = true, takeOver = false)
            }
            else -> openIn(s.focusedPane)
        }
    }

    /**
     * Attaches the focused pane's tab, unless it is already attached and
     * [force] is not set. Without [takeOver], a tab in use elsewhere is not
     * asked for.
     */
    private fun attachFocused(force: Boolean = false, takeOver: Boolean = true) {
        val s = state.value
        val mac = s.mac ?: return
        val id = s.selected
        // Without force, a pane already attached to its tab sends nothing.
        if (!force && id != null && id == attached) {
            return
        }
        // Detach goes out even when nothing new is attached, because only the focused pane may
        // stay attached.
        detach(mac)
        val tab = s.selectedTab
        // A tab in use elsewhere counts only when takeOver is false.
        val elsewhere = tab?.on != null && !takeOver
        // While Reconnecting, only a forced attach is sent, as listed does after the link returns.
        if (
            id != null &&
            tab != null &&
            tab.ended == null &&
            !elsewhere &&
            (s.phase != Phase.Reconnecting || force)
        ) {
            // Reconnecting is kept as the phase so the view keeps showing that state until the
            // Attached answer.
            if (s.phase != Phase.Reconnecting) {
                update { it.copy(phase = Phase.Connecting) }
            }
            // request records these cols and rows in macSizes, so a screen built on Attached gets
            // the pane's size.
            request(TerminalMessage.Attach(id, s.focused.cols, s.focused.rows))
        } else if (
            (s.phase == Phase.Connecting ||
                (s.phase == Phase.Reconnecting && elsewhere)) &&
            awaiting.isEmpty()
        ) {
            /** Nothing to attach and nothing outstanding. */
            update { it.copy(phase = Phase.Live) }
        }
    }

    // Sends Detach for the attached session only; with nothing attached it sends nothing.
    private fun detach(mac: Fingerprint) {
        // attached is cleared after sending so the Detach carries the right id.
        val id = attached ?: return
        link.send(mac, TerminalMessages, TerminalMessage.Detach(id))
        attached = null
        stopFeeding(id)
    }

    private fun stopFeeding(id: Int) {
        // compareAndSet only stops feeding when [id] is the fed session, so another session's feed
        // is left running.
        feeding.compareAndSet(id.toLong(), NOT_FEEDING)
    }

    // Handles the Opened answer: fills the asking pane, adds the tab if new, and keeps it attached
    // only if that pane has focus.
    private fun opened(mac: Fingerprint, id: Int) {
        val request = awaiting.firstOrNull { it.message is TerminalMessage.Open }
        if (request != null) {
            awaiting.remove(request)
        }
        /** The size the Open asked for, or else the focused pane's. */
        val size = (request?.message as? TerminalMessage.Open)
            ?.let { it.cols to it.rows }
            ?: state.value.focused.let { it.cols to it.rows }
        // Overwrites the size streamed recorded with the size of the Open actually matched.
        macSizes[id] = size
        /** The pane that asked, not necessarily the focused one. */
        val s0 = state.value
        // A request made for pane 1 after the split closed falls back to pane 0.
        val pane = (request?.pane ?: s0.focusedPane).coerceAtMost(s0.panes.lastIndex)
        // A listing may already have added the tab; if not, it is added with an empty title.
        val created = s0.tabs.none { it.id == id }
        val hadFocus = pane == s0.focusedPane
        // Resorting keeps tabs in id order, as listed does.
        val tabs = if (created) {
            (s0.tabs + TerminalTab(id, "")).sortedBy { it.id }
        } else {
            s0.tabs
        }
        update { s ->
            s.copy(
                phase = Phase.Live,
                tabs = tabs,
                panes = s.panes.mapIndexed { i, p ->
                    if (i == pane) p.copy(id = id) else p
                },
            )
        }
        /** Only the focused pane stays attached; others are detached at once. */
        if (hadFocus) {
            // Any other session still attached is detached before the new one takes its place.
            if (attached != id) {
                detach(mac)
            }
            attached = id
            resizeIfMoved(pane, id)
        } else {
            // Open leaves the new session attached on the Mac; a pane without focus must not stay
            // attached.
            link.send(mac, TerminalMessages, TerminalMessage.Detach(id))
            stopFeeding(id)
        }
        // An unchanged State is pushed again so the pane's live mark reflects attached, which
        // changed after the first update.
        update { it }
    }

    private fun attachedTo(id: Int) {
        // Only the Attach for this id is removed; other queued requests keep their order.
        val request = awaiting.firstOrNull { (it.message as? TerminalMessage.Attach)?.id == id }
        if (request != null) {
            awaiting.remove(request)
        }
        val s = state.value
        val selected = s.selected
        /** The focus moved on meanwhile: the attach is not wanted any more. */
        if (selected == null || selected != id) {
            s.mac?.let { link.send(it, TerminalMessages, TerminalMessage.Detach(id)) }
            stopFeeding(id)
            return
        }
        // attached is set before the update so the pane is drawn as live.
        attached = id
        movedAway.remove(id)
        /** Stay in the current phase while another Attach or Open is outstanding. */
        val more = awaiting.any { it.message is TerminalMessage.Attach || it.message is TerminalMessage.Open }
        // The tab's on mark is cleared since this phone now holds the session.
        update { st ->
            st.copy(
                phase = if (more) st.phase else Phase.Live,
                tabs = st.tabs.map { tab -> if (tab.id == id) tab.copy(on = null) else tab },
            )
        }
        // The Attach asked for the pane's size at request time; if the pane has changed since, a
        // resize is scheduled.
        resizeIfMoved(s.focusedPane, id)
    }

    /** Schedules a resize when the pane's size differs from the one the Mac was told. */
    private fun resizeIfMoved(pane: Int, id: Int) {
        val p = state.value.panes[pane]
        val at = p.cols to p.rows
        // Compares with what the Mac was told; equal sizes schedule nothing.
        if (macSizes[id] != at) {
            resizeSoon(pane)
        }
    }

    // Records that another device took the session; movedAway lets update show where it went.
    private fun moved(message: TerminalMessage.Moved) {
        val id = message.id
        // Only a session attached here is recorded in movedAway; for others only the tab's on mark
        // changes.
        if (attached == id) {
            attached = null
            movedAway[id] = message.to
            log("Terminal: terminal $id moved to ${message.to}")
        }
        /** An ended tab is left alone. */
        update { st ->
            st.copy(tabs = st.tabs.map { tab ->
                if (tab.id == id && tab.ended == null) tab.copy(on = message.to) else tab
            })
        }
    }

    /** A session ended: its tab is kept, marked with how it ended. */
    private fun ended(message: TerminalMessage.Closed) {
        // An ended session is no longer reported as moved.
        movedAway.remove(message.id)
        if (attached == message.id) {
            attached = null
        }
        // exitCode is kept with the reason so the tab can show how the session ended.
        val reason = TerminalEnd(message.reason, message.exitCode)
        update { st ->
            st.copy(tabs = st.tabs.map { tab -> if (tab.id == message.id) tab.copy(ended = reason) else tab })
        }
    }

    /**
     * The Mac refused the first outstanding request other than a listing.
     * An Attach refused for an unknown id marks that tab as ended.
     */
    private fun refused(reason: String) {
        // A Listing is skipped: with awaiting [Listing, Attach(5)], Attach(5) is the one refused
        // and removed.
        val request = awaiting.firstOrNull { it.message !is TerminalMessage.Listing }
        if (request != null) {
            awaiting.remove(request)
        }
        val about = (request?.message as? TerminalMessage.Attach)?.id
        // With "unknown-id", tab 5 is marked ended so it is not attached again.
        if (about != null && reason == "unknown-id") {
            update { st ->
                st.copy(tabs = st.tabs.map { tab -> if (tab.id == about && tab.ended == null) tab.copy(ended = TerminalEnd("unknown")) else tab })
            }
        }
        log("Terminal: the Mac refused: $reason")
        // Any refusal sets Refused; canAsk still allows new requests in that phase.
        update { it.copy(phase = Phase.Refused(reason)) }
    }

    // Shows the PIN prompt, turning the Mac's wait into an absolute lockedUntil.
    private fun pinAsked(ask: RemoteMessage.PinAsk) {
        /** Wrong tries so far are carried over. */
        val wrong = (state.value.phase as? Phase.Pin)?.wrong ?: 0
        // A fresh Pin clears checking and triesLeft; only the count of wrong tries survives.
        update { s ->
            s.copy(
                phase = Phase.Pin(
                    lockedUntil = ask.waitMs?.let { clock() + it },
                    wrong = wrong,
                ),
            )
        }
    }

    private fun pinAnswered(mac: Fingerprint, result: RemoteMessage.PinResult) {
        // An answer arriving when no PIN is being asked is ignored.
        val locked = state.value.phase as? Phase.Pin ?: return
        when (result.result) {
            "ok" -> {
                // Connecting is set before resending so the answers are treated as expected.
                update { it.copy(phase = Phase.Connecting) }
                /** The outstanding requests are sent again, or a listing if there are none. */
                if (awaiting.isEmpty()) {
                    // Queues a Listing so listed goes on when its answer arrives.
                    awaiting.addLast(Request(TerminalMessage.Listing))
                }
                // Messages are resent without being queued again, since they are still in
                // awaiting.
                awaiting.forEach { link.send(mac, TerminalMessages, it.message) }
            }
            "locked" -> update {
                // A locked answer with waitMs 30000 at clock 1000 locks until 31000; a missing
                // wait locks only until now.
                it.copy(
                    phase = locked.copy(
                        checking = false,
                        triesLeft = null,
                        lockedUntil = clock() + (result.waitMs ?: 0L),
                        wrong = locked.wrong + 1,
                    ),
                )
            }
            else -> update {
                // A wrong PIN keeps the Pin phase, counts it and shows the tries and wait the Mac
                // returned.
                it.copy(
                    phase = locked.copy(
                        triesLeft = result.triesLeft,
                        nextWaitMs = result.waitMs,
                        lockedUntil = null,
                        checking = false,
                        wrong = locked.wrong + 1,
                    ),
                )
            }
        }
    }

    /**
     * Runs where messages are read, so a session's screen is set up and fed
     * in order with its output.
     */
    private fun streamed(peer: LinkPeer, message: TerminalMessage) {
        // Touches only screens, macSizes, feeding and lastOpenSize; State and the queue are left
        // to received.
        if (state.value.mac != peer.fingerprint) {
            return
        }
        val s = state.value
        when (message) {
            is TerminalMessage.Opened -> {
                // lastOpenSize is read here because the Open's queue entry is only taken off
                // later, in received.
                val size = lastOpenSize ?: (s.focused.cols to s.focused.rows)
                macSizes[message.id] = size
                screens[message.id] = freshScreen(size)
                // A new session's output is fed at once, before received decides which pane holds
                // it.
                feeding.set(message.id.toLong())
            }
            is TerminalMessage.Attached -> if (s.selected == message.id) {
                // Uses the size the Attach was sent with, so the screen matches the Mac's
                // terminal.
                val size = macSizes[message.id] ?: (s.focused.cols to s.focused.rows)
                screens[message.id] = freshScreen(size)
                feeding.set(message.id.toLong())
            }
            is TerminalMessage.Moved -> stopFeeding(message.id)
            is TerminalMessage.Closed -> stopFeeding(message.id)
            else -> {}
        }
    }

    /** Feeds output to the screen of the session being fed, and counts it as owed. */
    private fun output(mac: Fingerprint, body: ByteArray) {
        if (state.value.mac != mac) {
            return
        }
        // A body TerminalData.parse cannot read is dropped and not acknowledged.
        val (id, bytes) = TerminalData.parse(body) ?: return
        // Only the fed session's output is painted; other sessions' output is still counted below.
        if (id.toLong() == feeding.get()) {
            screens[id]?.let {
                it.feed(bytes)
                published()
            }
        }
        // Counted for every session so the Mac receives acknowledgements even for output not
        // painted.
        taken(mac, id, bytes.size)
    }

    /**
     * Counts [bytes] as taken from session [id]. Acknowledges at once from
     * 32768 owed bytes, otherwise after 50ms; bytes owed for another session
     * are acknowledged right away.
     */
    private fun taken(mac: Fingerprint, id: Int, bytes: Int) {
        // Empty output leaves the count and the timer untouched.
        if (bytes <= 0) {
            return
        }
        var other: Owed?
        var now: Owed
        // Retries when another thread changed owed between the read and the compareAndSet; other
        // is reset on each pass.
        do {
            val current = owed.get()
            other = null
            // Owed (A, 3, 1000) plus 500 for session 3 gives 1500; 500 for session 4 gives (A, 4,
            // 500) and the 1000 for session 3 goes into other.
            now = if (current != null && (current.mac != mac || current.id != id)) {
                other = current
                Owed(mac, id, bytes)
            } else {
                Owed(mac, id, (current?.bytes ?: 0) + bytes)
            }
        } while (!owed.compareAndSet(current, now))
        // Acknowledged outside the loop so a retried pass never sends twice.
        other?.let(::acknowledge)
        // From 30000 owed, 4000 more gives 34000 and is acknowledged at once.
        if (now.bytes >= 32768) {
            acknowledgeOwed()
        } else if (ackTimer.compareAndSet(false, true)) {
            scope.launch {
                delay(50L)
                // Cleared before acknowledging so bytes taken after this point start a new timer.
                ackTimer.set(false)
                acknowledgeOwed()
            }
        }
    }

    private fun acknowledgeOwed() {
        // getAndSet takes the count and clears it in one step, so the timer and the threshold path
        // never send the same bytes twice.
        owed.getAndSet(null)?.let(::acknowledge)
    }

    // One Ack per batch, carrying the session id and byte count.
    private fun acknowledge(owed: Owed) {
        link.send(owed.mac, TerminalMessages, TerminalMessage.Ack(owed.id, owed.bytes))
    }

    /**
     * Publishes painted screens at most once per [FRAME_MS], from one
     * coroutine that runs while there is something new to publish.
     */
    private fun published() {
        // Set before the claim so a running loop sees the new paint.
        dirty.set(true)
        // A loop is already running; it will publish this paint.
        if (!publishing.compareAndSet(false, true)) {
            return
        }
        // On the first pass the loop publishes at once; after that, once per FRAME_MS while paints
        // keep coming.
        scope.launch {
            var first = true
            while (true) {
                if (!first) {
                    // New paint since the last frame: the loop goes on unless the client was
                    // closed.
                    if (dirty.get()) {
                        if (closed.get()) {
                            return@launch
                        }
                    } else {
                        // The flag is released before rechecking; a paint in this gap either finds
                        // the flag free and starts its own loop, or this loop claims it back.
                        publishing.set(false)
                        /** Something may have arrived since it looked. */
                        if (closed.get() || !dirty.get() || !publishing.compareAndSet(false, true)) {
                            return@launch
                        }
                    }
                }
                first = false
                // compareAndSet clears dirty before publishing, so paints during update mark it
                // again for the next frame.
                if (dirty.compareAndSet(true, false)) {
                    update { it }
                }
                // Caps publishing at one State per 16ms however fast output arrives.
                delay(FRAME_MS)
            }
        }
    }

    /** The Link to [peer] closed: forget what it said and dial it again if shown. */
    private fun dropped(peer: LinkPeer) {
        val mac = peer.fingerprint
        // Every record from this Mac is cleared, shown or not; a new Available restores them.
        mutableAvailable.value = mutableAvailable.value - mac
        mutableRemembered.value = mutableRemembered.value - mac
        unavailable.remove(mac)
        val s = state.value
        // Idle means nothing is shown, so there is nothing to reconnect.
        if (s.mac != mac || s.phase == Phase.Idle) {
            return
        }
        log("Terminal: the Link to ${peer.name} closed: reconnecting")
        // The Mac's session state is unknown after the drop, so attachment, feeding and the queue
        // are reset.
        attached = null
        feeding.set(NOT_FEEDING)
        awaiting.clear()
        update { it.copy(phase = Phase.Reconnecting) }
        // After dialling, Available starts a listing, and listed reattaches the chosen session
        // with force.
        dial(mac)
    }

    /**
     * Sends [message] to the shown Mac and queues it as awaiting an answer
     * for [pane].
     */
    private fun request(message: TerminalMessage, pane: Int = state.value.focusedPane) {
        // With no Mac shown the request is neither queued nor sent.
        val mac = state.value.mac ?: return
        // Queued before sending so an answer arriving quickly finds its entry.
        awaiting.addLast(Request(message, pane))
        when (message) {
            /** The size is recorded when it is sent, not when it is answered. */
            is TerminalMessage.Attach -> macSizes[message.id] = message.cols to message.rows
            is TerminalMessage.Open -> lastOpenSize = message.cols to message.rows
            else -> {}
        }
        // Always sent on TerminalMessages, the channel received and streamed both read.
        link.send(mac, TerminalMessages, message)
    }

    // onDirty does nothing; painted output is published through published() in output.
    private fun freshScreen(size: Pair<Int, Int>): TerminalScreen = TerminalScreen(
        columns = size.first,
        rows = size.second,
        onDirty = {},
    )

    /**
     * Applies [change], then derives each pane's screen and live marks and
     * each tab's pane, and bumps the revision.
     */
    private fun update(change: (State) -> State) {
        // change sees the current State, so callers using update { it } only refresh derived
        // fields.
        val s = change(state.value)
        val panes = s.panes.mapIndexed { index, pane ->
            /** Live only for the attached session in the focused pane. */
            val lit = pane.id != null && pane.id == attached && index == s.focusedPane
            // An ended tab gives null, so an ended session's pane shows no on or moved mark.
            val tab = s.tabs.firstOrNull { it.id == pane.id }?.takeIf { it.ended == null }
            // A tab on another device shows on; if the phone was moved off, movedAway supplies it.
            // Both are hidden while the pane is live.
            pane.copy(
                screen = pane.id?.let(screens::get),
                live = lit,
                on = if (tab != null) (tab.on ?: movedAway[tab.id])?.takeIf { !lit } else null,
                moved = !lit && tab != null && tab.id in movedAway,
            )
        }
        // Each tab records the first pane that shows it, or null when no pane does.
        val tabs = s.tabs.map { tab ->
            tab.copy(pane = panes.indexOfFirst { it.id == tab.id }.takeIf { it >= 0 })
        }
        // The revision always changes, so identical-looking States with repainted screens still
        // differ and are emitted.
        revision += 1
        mutableState.value = s.copy(tabs = tabs, panes = panes, revision = revision)
    }

    /** Whether an Open or Attach may be asked for in [phase]. */
    private fun canAsk(phase: Phase): Boolean = phase == Phase.Live ||
        phase is Phase.Refused ||
        phase == Phase.Connecting

    // The default size fills State's first pane before any resize.
    companion object {

        const val DEFAULT_COLS = 80
        const val DEFAULT_ROWS = 24

        /** How long a pane's size has to hold before it is applied. */
        const val RESIZE_DEBOUNCE_MS = 100L

        /** The interval at which painted screens are published. */
        const val FRAME_MS = 16L

        /** No session is being fed; never a session id. */
        private const val NOT_FEEDING = Long.MIN_VALUE
    }
}
