/*
 * The Mac's side of the terminal feature: it opens shells for the devices that ask (asking a
 * person on the Mac first when the settings say so), streams each shell's output to the device
 * attached to it, takes that device's typing, moves a session between devices, and keeps a
 * detached session for the time the settings give before it ends it.
 */
package now.getlinked.terminal.application

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.terminal.domain.TerminalData
import now.getlinked.terminal.domain.TerminalMessage
import now.getlinked.terminal.domain.TerminalMessages
import now.getlinked.terminal.domain.TerminalOpening
import now.getlinked.terminal.domain.TerminalSettings
import now.getlinked.terminal.domain.TerminalSummary
import now.getlinked.terminal.ports.TerminalPty
import now.getlinked.terminal.ports.TerminalShells

class MacTerminalHost(
    internal val link: LinkChannel,
    private val shells: TerminalShells,
    private val settings: () -> TerminalSettings,
    /** Asks a person on the Mac whether [LinkPeer] may open a terminal; true to let it. */
    private val ask: suspend (LinkPeer) -> Boolean,
    internal val clock: () -> Long,
    private val scope: CoroutineScope,
    private val io: CoroutineContext = Dispatchers.IO,
    /** Told when a device attaches to a session. */
    private val attachedBy: (Fingerprint) -> Unit = NoOpFingerprintHandler,
    /** Whether the plan includes terminals — read fresh every time. */
    private val allowed: () -> Boolean = { true },
) {
    /** One shell and who sees it. */
    class Terminal(
        val id: Int,
        val pty: TerminalPty,
        val from: LinkPeer,
        val startedAt: Long,
    ) {
        @Volatile var attached: LinkPeer? = null
        @Volatile var ended = false
        @Volatile var lastOutputAt = -1L
        @Volatile var folderCheck: Job? = null
        @Volatile var folder: String? = null
        @Volatile var title: String = ""
        @Volatile var keeping: Job? = null

        /** What is typed into the shell, written in the order it came. */
        val typed = Channel<ByteArray>(Channel.UNLIMITED)

        /** The latest output, replayed to a device that attaches. */
        private val recent = ArrayDeque<ByteArray>()
        private var recentBytes = 0

        @Synchronized
        fun record(bytes: ByteArray) {
            recent.addLast(bytes)
            recentBytes += bytes.size
            while (recentBytes > REPLAY_BYTES && recent.size > 1) recentBytes -= recent.removeFirst().size
        }

        @Synchronized
        fun replay(): List<ByteArray> = recent.toList()
    }

    /** Shows a session on this Mac: its output as it comes, and its end. */
    interface Watcher {
        fun output(bytes: ByteArray)

        fun ended(reason: String, exitCode: Int?)
    }

    private val terminals = ConcurrentHashMap<Int, Terminal>()

    /** The sessions shown on this Mac, by id. */
    private val watchers = ConcurrentHashMap<Int, Watcher>()
    private val nextId = AtomicInteger(1)
    private val mutableRows = MutableStateFlow<List<MacTerminalRow>>(emptyList())

    /** The sessions, for the Mac's own list. */
    val rows: StateFlow<List<MacTerminalRow>> = mutableRows.asStateFlow()

    private val registrations = listOf(
        link.handle(TerminalMessages) { peer, message -> received(peer, message) },
        link.handle(ChannelId.terminalInput) { peer, body ->
            val (id, bytes) = TerminalData.parse(body) ?: return@handle
            val terminal = terminals[id]?.takeIf { it.attached?.fingerprint == peer.fingerprint } ?: return@handle
            terminal.typed.trySend(bytes)
        },
        link.observeSessions(object : SessionListener {
            override fun opened(peer: LinkPeer) = sendAvailable(peer)
            override fun closed(peer: LinkPeer) {
                terminals.values.filter { it.attached?.fingerprint == peer.fingerprint }.forEach(::detach)
            }
            override fun moved(peer: LinkPeer, move: SessionMove) {
                if (move.fresh) opened(peer)
            }
        }),
    )

    /** The settings changed: every connected device is told whether terminals are served. */
    fun refresh() {
        link.connected.value.forEach(::sendAvailable)
        if (!settings().enabled) terminals.values.forEach { end(it, "off") }
    }

    /** Refreshes each time the terminal settings or the plan change; [changes] moves when any setting or the plan may have. */
    fun follow(changes: Flow<*>) {
        scope.launch { changes.map { settings() to allowed() }.distinctUntilChanged().drop(1).collect { refresh() } }
    }

    /** Ends every session and stops serving. */
    fun close() {
        registrations.forEach { it.cancel() }
        terminals.values.forEach { end(it, "off") }
    }

    /** Shows session [id] on this Mac: [watcher] gets its recent output, then all that follows. False when it is gone. */
    fun watch(id: Int, watcher: Watcher): Boolean {
        val terminal = terminals[id]?.takeIf { !it.ended } ?: return false
        synchronized(terminal) {
            watchers[id] = watcher
            terminal.replay().forEach(watcher::output)
        }
        publish()
        return true
    }

    /** Session [id] is no longer shown on this Mac; it goes on for its device. */
    fun unwatch(id: Int) {
        if (watchers.remove(id) != null) publish()
    }

    /** Types [bytes] from this Mac into session [id]. */
    fun type(id: Int, bytes: ByteArray) {
        val terminal = terminals[id] ?: return
        terminal.typed.trySend(bytes)
    }

    /** Sizes session [id] to the Mac's window. */
    fun resizeHere(id: Int, cols: Int, rows: Int) {
        terminals[id]?.let { resize(it, cols, rows) }
    }

    /** Ends session [id] from this Mac. */
    fun end(id: Int) {
        terminals[id]?.let { end(it, "closed") }
    }

    internal fun waitForQuiet(terminal: Terminal) {
        if (terminal.folderCheck?.isActive == true) return
        terminal.folderCheck = scope.launch(io) { runWaitForQuiet(this@MacTerminalHost, terminal) }
    }

    /** Looks up the shell's folder; a new one is told to the device attached. */
    internal fun checkFolder(terminal: Terminal) {
        val folder = checkFolderPath(terminal) ?: return
        if (folder == terminal.folder) return
        terminal.folder = folder
        terminal.attached?.let(::sendSessions)
        publish()
    }

    private fun received(peer: LinkPeer, message: TerminalMessage) {
        val on = settings().enabled && allowed()
        when (message) {
            TerminalMessage.Listing -> if (on) sendSessions(peer) else sendAvailable(peer)
            is TerminalMessage.Open -> {
                if (!on) return sendAvailable(peer)
                if (terminals.values.count { it.from.fingerprint == peer.fingerprint } >= MAX_OPEN) {
                    return send(peer, TerminalMessage.Refused("too-many"))
                }
                if (settings().opening == TerminalOpening.AskEveryTime) {
                    send(peer, TerminalMessage.Asking)
                    scope.launch {
                        if (ask(peer)) open(peer, message) else send(peer, TerminalMessage.Refused("declined"))
                    }
                } else {
                    scope.launch { open(peer, message) }
                }
            }
            is TerminalMessage.Attach -> {
                val terminal = terminals[message.id]
                if (!on || terminal == null || terminal.ended) return send(peer, TerminalMessage.Refused("gone"))
                attach(terminal, peer, message.cols, message.rows)
            }
            is TerminalMessage.Detach -> terminals[message.id]
                ?.takeIf { it.attached?.fingerprint == peer.fingerprint }?.let(::detach)
            is TerminalMessage.Close -> terminals[message.id]
                ?.takeIf { it.attached?.fingerprint == peer.fingerprint || it.from.fingerprint == peer.fingerprint }
                ?.let { end(it, "closed") }
            is TerminalMessage.Resize -> terminals[message.id]
                ?.takeIf { it.attached?.fingerprint == peer.fingerprint }
                ?.let { resize(it, message.cols, message.rows) }
            // Output flows as it comes; acknowledgements need no answer.
            else -> Unit
        }
    }

    private suspend fun open(peer: LinkPeer, message: TerminalMessage.Open) {
        val pty = try {
            withContext(io) {
                shells.start(TerminalMessages.clampCols(message.cols), TerminalMessages.clampRows(message.rows), message.folder)
            }
        } catch (e: Exception) {
            return send(peer, TerminalMessage.Refused("failed"))
        }
        val terminal = Terminal(nextId.getAndIncrement(), pty, peer, clock())
        terminal.folder = message.folder
        terminal.attached = peer
        terminals[terminal.id] = terminal
        send(peer, TerminalMessage.Opened(terminal.id))
        attachedBy(peer.fingerprint)
        publish()
        scope.launch(io) { pump(terminal) }
        scope.launch(io) { for (bytes in terminal.typed) runCatching { terminal.pty.write(bytes) } }
    }

    private fun attach(terminal: Terminal, peer: LinkPeer, cols: Int, rows: Int) {
        terminal.keeping?.cancel()
        val before = terminal.attached
        terminal.attached = peer
        if (before != null && before.fingerprint != peer.fingerprint) {
            send(before, TerminalMessage.Moved(terminal.id, peer.name))
        }
        resize(terminal, cols, rows)
        send(peer, TerminalMessage.Attached(terminal.id))
        terminal.replay().forEach { link.send(peer.fingerprint, ChannelId.terminalOutput, TerminalData.frame(terminal.id, it)) }
        attachedBy(peer.fingerprint)
        publish()
    }

    /** Nobody sees [terminal] now: it is kept for the time the settings give, then ended. */
    private fun detach(terminal: Terminal) {
        terminal.attached = null
        publish()
        val keepMs = settings().keep.keepMs ?: return
        terminal.keeping?.cancel()
        terminal.keeping = scope.launch {
            delay(keepMs)
            if (terminal.attached == null) end(terminal, "idle")
        }
    }

    private fun resize(terminal: Terminal, cols: Int, rows: Int) {
        runCatching { terminal.pty.resize(TerminalMessages.clampCols(cols), TerminalMessages.clampRows(rows)) }
    }

    private fun end(terminal: Terminal, reason: String, exitCode: Int? = null) {
        if (terminal.ended) return
        terminal.ended = true
        terminal.keeping?.cancel()
        terminals.remove(terminal.id)
        terminal.typed.close()
        runCatching { terminal.pty.close() }
        terminal.attached?.let { send(it, TerminalMessage.Closed(terminal.id, reason, exitCode)) }
        watchers.remove(terminal.id)?.ended(reason, exitCode)
        publish()
    }

    /** Streams the shell's output to whoever is attached until the shell ends. */
    private fun pump(terminal: Terminal) {
        val buffer = ByteArray(CHUNK)
        while (!terminal.ended) {
            val read = runCatching { terminal.pty.read(buffer) }.getOrDefault(-1)
            if (read < 0) break
            if (read == 0) continue
            val bytes = buffer.copyOf(read)
            synchronized(terminal) {
                terminal.record(bytes)
                watchers[terminal.id]?.output(bytes)
            }
            terminal.lastOutputAt = clock()
            titleOf(bytes)?.let { title ->
                terminal.title = title
                terminal.attached?.let { send(it, TerminalMessage.Title(terminal.id, title)) }
            }
            terminal.attached?.let { link.send(it.fingerprint, ChannelId.terminalOutput, TerminalData.frame(terminal.id, bytes)) }
            waitForQuiet(terminal)
        }
        if (!terminal.ended) end(terminal, "exited", runCatching { terminal.pty.waitFor() }.getOrNull())
    }

    private fun sendAvailable(peer: LinkPeer) {
        val reason = if (!allowed()) "not-included" else if (!settings().enabled) "off" else null
        send(peer, TerminalMessage.Available(reason == null, reason))
    }

    private fun sendSessions(peer: LinkPeer) = send(
        peer,
        TerminalMessage.Sessions(
            terminals.values.sortedBy { it.id }.map { t ->
                val on = t.attached?.takeIf { it.fingerprint != peer.fingerprint }?.name
                TerminalSummary(t.id, t.title, from = t.from.name, on = on, folder = t.folder)
            },
        ),
    )

    private fun send(peer: LinkPeer, message: TerminalMessage) {
        link.send(peer.fingerprint, TerminalMessages, message)
    }

    private fun publish() {
        mutableRows.value = terminals.values.sortedBy { it.id }.map { t ->
            MacTerminalRow(t.id, t.from.name, t.from.fingerprint, t.title, t.startedAt, attached = t.attached != null, onMac = watchers.containsKey(t.id), folder = t.folder)
        }
    }

    companion object {
        /** The most sessions one device may have open. */
        const val MAX_OPEN = 8
        private const val CHUNK = 4096
        private const val REPLAY_BYTES = 64 * 1024
        private val TITLE = Regex("\u001b][02];([^\u0007\u001b]*)(\u0007|\u001b\\\\)")

        /** The last window title the output sets (OSC 0 or 2), if any. */
        internal fun titleOf(bytes: ByteArray): String? =
            TITLE.findAll(bytes.decodeToString()).lastOrNull()?.groupValues?.get(1)
    }
}
