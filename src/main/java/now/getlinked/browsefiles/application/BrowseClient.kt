/*
 * The browsing side: holds one browse session with a Mac — the link lease that keeps it up, the
 * folder shown, the files picked — and has the picked files sent here, following the sending to
 * its end. Each request goes out under a fresh id and only the answer to the newest one counts.
 */
package now.getlinked.browsefiles.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import now.getlinked.browsefiles.domain.BrowseMessage
import now.getlinked.browsefiles.domain.BrowseMessages
import now.getlinked.files.domain.DeviceFile
import now.getlinked.files.domain.FileMessages
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.Reach
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send

/** Browses one Mac at a time over [link]; [reach] opens the link to it for as long as the session lasts. */
class BrowseClient(
    private val link: LinkChannel,
    private val reach: suspend (Fingerprint) -> Reach<LinkLease>,
    private val scope: CoroutineScope,
) {
    /** One browse session. [failed] holds why the folder or the last fetch failed. */
    data class State(
        val mac: Fingerprint,
        val path: String = "/",
        val home: String? = null,
        val entries: List<DeviceFile> = emptyList(),
        val loading: Boolean = true,
        val failed: String? = null,
        val selected: Set<String> = emptySet(),
        /** Bytes sent and all the bytes of the fetch under way, or null. */
        val saving: Pair<Long, Long>? = null,
        /** How many files the last fetch saved here, until it is seen. */
        val saved: Int? = null,
    )

    private val mutableState = MutableStateFlow<State?>(null)

    /** Null while no Mac is browsed. */
    val state: StateFlow<State?> = mutableState.asStateFlow()

    private var nextId = 1
    private var listing = 0
    private var fetching = 0
    private var lease: LinkLease? = null

    init {
        link.handle(BrowseMessages) { peer, message -> received(peer, message) }
        link.observeSessions(object : SessionListener {
            override fun closed(peer: LinkPeer) {
                update(peer.fingerprint) { it.copy(loading = false, saving = null, failed = it.failed ?: BrowseMessages.FAILED) }
            }

            // A fresh session lost the answers in flight: the folder is read again.
            override fun moved(peer: LinkPeer, move: SessionMove) {
                if (move.fresh && state.value?.mac == peer.fingerprint) retry()
            }
        })
    }

    /** Starts browsing [mac] at its home folder; a session with another Mac ends first. */
    fun open(mac: Fingerprint) {
        if (state.value?.mac != mac) close()
        mutableState.value = State(mac)
        scope.launch {
            val reached = reach(mac)
            if (state.value?.mac != mac) {
                (reached as? Reach.Reached)?.value?.release()
                return@launch
            }
            when (reached) {
                is Reach.Reached -> {
                    lease?.release()
                    lease = reached.value
                    list("/")
                }
                is Reach.Failed -> update(mac) { it.copy(loading = false, failed = BrowseMessages.FAILED) }
            }
        }
    }

    /** Shows [path] of the Mac browsed. */
    fun list(path: String) {
        val shown = state.value ?: return
        val id = synchronized(this) { nextId++.also { listing = it } }
        mutableState.value = shown.copy(path = path, loading = true, failed = null, selected = emptySet())
        if (!link.send(shown.mac, BrowseMessages, BrowseMessage.List(id, path))) {
            update(shown.mac) { it.copy(loading = false, failed = BrowseMessages.FAILED) }
        }
    }

    /** Shows the folder above the one shown. */
    fun up() {
        val path = state.value?.path ?: return
        if (path.trimEnd('/').isEmpty()) return
        list(path.trimEnd('/').substringBeforeLast('/').ifEmpty { "/" })
    }

    /** Reads the shown folder again. */
    fun retry() {
        state.value?.let { list(it.path) }
    }

    /** Picks [path], or lets it go. */
    fun select(path: String, selected: Boolean) {
        mutableState.update { it?.copy(selected = if (selected) it.selected + path else it.selected - path) }
    }

    /** Has the picked files sent here. */
    fun save() {
        val shown = state.value ?: return
        if (shown.selected.isEmpty() || shown.saving != null) return
        val id = synchronized(this) { nextId++.also { fetching = it } }
        mutableState.value = shown.copy(saving = 0L to shown.entries.filter { it.path in shown.selected }.sumOf { it.size }, saved = null, failed = null)
        if (!link.send(shown.mac, BrowseMessages, BrowseMessage.Fetch(id, shown.selected.toList()))) {
            update(shown.mac) { it.copy(saving = null, failed = BrowseMessages.FAILED) }
        }
    }

    /** Stops the sending under way. */
    fun cancel() {
        val shown = state.value ?: return
        if (shown.saving == null) return
        link.send(shown.mac, BrowseMessages, BrowseMessage.Cancel(fetching))
        mutableState.value = shown.copy(saving = null)
    }

    /** The saved note was seen. */
    fun seen() {
        mutableState.update { it?.copy(saved = null) }
    }

    /** Ends the session and lets the link go. */
    fun close() {
        mutableState.value = null
        lease?.release()
        lease = null
    }

    private fun received(peer: LinkPeer, message: BrowseMessage) {
        val mac = peer.fingerprint
        when (message) {
            is BrowseMessage.Listing -> if (message.id == listing) update(mac) { shown ->
                shown.copy(
                    path = message.path,
                    home = message.home,
                    entries = message.entries.mapNotNull { FileMessages.fileOf(message.path, it) },
                    loading = false,
                    failed = null,
                )
            }
            is BrowseMessage.Sending -> if (message.id == fetching) update(mac) { shown ->
                shown.saving?.let { shown.copy(saving = message.sent to message.total) } ?: shown
            }
            is BrowseMessage.Saved -> if (message.id == fetching) update(mac) { shown ->
                shown.copy(saving = null, saved = message.count, selected = emptySet())
            }
            is BrowseMessage.Failed -> update(mac) { shown ->
                when (message.id) {
                    listing -> shown.copy(loading = false, failed = message.reason)
                    fetching -> if (message.reason == BrowseMessages.CANCELLED) shown.copy(saving = null) else shown.copy(saving = null, failed = message.reason)
                    else -> shown
                }
            }
            // Requests flow the other way.
            else -> Unit
        }
    }

    /** Changes the session, when it is still the one with [mac]. */
    private fun update(mac: Fingerprint, change: (State) -> State) {
        mutableState.update { shown -> if (shown?.mac == mac) change(shown) else shown }
    }
}
