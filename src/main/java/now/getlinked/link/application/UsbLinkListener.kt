/*
 * Opens cable streams, wraps each one in a UsbPipe and keeps the live pipes in a state flow, from
 * which the wired set of non-Mac peer fingerprints is rebuilt on every change. Each pipe gets
 * three io coroutines: one republishes the wired set as its peer changes, one closes the pipe when
 * the stream goes down, and one removes the pipe once it has closed. Connections that pipes hand
 * over travel through a rendezvous channel to the coroutine that called listen. call sends work to
 * the newest pipe whose peer matches.
 */
package now.getlinked.link.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ports.CableStreams
import now.getlinked.link.ports.LinkConnection
import now.getlinked.link.ports.LinkListener

/**
 * Listens for link connections over [CableStreams]. Each opened stream gets its own [UsbPipe];
 * arrivals pass [takes].
 */
class UsbLinkListener(
    private val cables: CableStreams,
    private val own: () -> Fingerprint?,
    private val io: CoroutineScope,
    private val takes: (Fingerprint, Boolean) -> Boolean = { _, _ -> true },
    private val log: (String) -> Unit = {},
    private val helloWithin: Long = HELLO_WITHIN,
) : LinkListener {
    // Pipes are kept in the order they opened, so the last element is the newest; call relies on
    // this. Updates replace the whole list.
    private val mutablePipes = MutableStateFlow<List<UsbPipe>>(emptyList())
    private val mutableWired = MutableStateFlow<Set<Fingerprint>>(emptySet())

    /** Fingerprints of the non-Mac peers a live cable is wired to. */
    val wired: StateFlow<Set<Fingerprint>> = mutableWired

    /** Push the fingerprints of the live pipes' known peers to observers, leaving out Mac peers. */
    private fun rewire() {
        // Rebuilt from scratch each time; pipes whose peer is still null are skipped. For example,
        // peers phone A, a Mac and null give {A}.
        mutableWired.value = mutablePipes.value.mapNotNull { it.peer.value }
            .filter { !it.isMac }
            .mapTo(mutableSetOf()) { it.fingerprint }
    }

    /**
     * Place a call over the newest cable whose peer is [device]. [pressed] defaults to [byUser].
     * Returns false when no cable is wired to that device.
     */
    suspend fun call(device: Fingerprint, byUser: Boolean, pressed: Boolean = byUser): Boolean {
        // If several cables lead to the same device, the most recently opened one wins.
        val pipe = mutablePipes.value.lastOrNull { it.peer.value?.fingerprint == device }
        // With no matching pipe this returns false without calling anything.
        return pipe?.call(byUser, pressed) ?: false
    }

    /**
     * Open the cables and hand each arriving connection to [accept]. When opening ends, every
     * pipe closes and no more connections arrive.
     */
    override suspend fun listen(accept: (LinkConnection) -> Unit) {
        coroutineScope {
            // Holds every pipe opened in this listen call and is never pruned, so the finally
            // block reaches all of them.
            val pipes = mutableListOf<UsbPipe>()
            // With no buffer, trySend succeeds only while the loop below is waiting to receive; a
            // connection offered while accept is still running is refused, not queued.
            val arrived = Channel<LinkConnection>(capacity = Channel.RENDEZVOUS)
            // Opening runs as a child coroutine so that the loop at the end can take arrivals at
            // the same time.
            launch {
                try {
                    cables.open { stream ->
                        // While we own no identity there's nothing to handshake with, so a stream
                        // that opens then is refused.
                        val own = own() ?: return@open stream.close()
                        log("Link: ${stream.name} came up")
                        // The peer starts as our own fingerprint with kind "mac", which [rewire]
                        // leaves out of [wired].
                        val pipe = UsbPipe(
                            stream, UsbPeer(own, kind = "mac"), io, takes, arrived::trySend,
                            log = log, helloWithin = helloWithin,
                        )
                        // A pipe is registered before start, so whatever it does at once can
                        // already find it in the live set.
                        pipes += pipe
                        mutablePipes.update { it + pipe }
                        pipe.start()
                        // The cable's bytes run through the pipe both ways.
                        io.launch { stream.pumpIn(pipe::handle) }
                        io.launch { stream.pumpOut(pipe::send) }
                        // Republish the wired set whenever the pipe learns its peer.
                        val saying = io.launch { pipe.peer.collect { rewire() } }
                        // A stream that goes down closes its pipe.
                        io.launch {
                            stream.closed.first()
                            log("Link: ${stream.name} went down")
                            pipe.close()
                        }
                        // A closed pipe closes its stream and leaves the live set.
                        io.launch {
                            // Cleanup order: close the stream, leave the live set, then republish,
                            // so the wired set drops this peer.
                            pipe.closedSignal.first()
                            stream.close()
                            mutablePipes.update { it - pipe }
                            rewire()
                            // Stops republishing for a pipe that is no longer live.
                            saying.cancel()
                        }
                    }
                } finally {
                    // Runs on normal end, failure or cancellation alike. Closing the channel ends
                    // the loop below, so listen can return.
                    pipes.forEach { it.close() }
                    arrived.close()
                }
            }
            // accept runs on the caller's coroutine, one connection at a time.
            for (connection in arrived) accept(connection)
        }
    }
}
