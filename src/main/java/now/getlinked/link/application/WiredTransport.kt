/*
 * Routes a dial over an attached cable when one reaches the peer, and otherwise over the air
 * transport. attach wraps each open stream in a UsbPipe, adds it to a shared list, starts it and
 * launches its pumps; a pipe leaves the list once it closes. wired and connect search that list
 * by the peer each pipe reports.
 */
package now.getlinked.link.application

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ports.ByteStream
import now.getlinked.link.ports.Dialled
import now.getlinked.link.ports.LinkTransport
import now.getlinked.link.ports.WakeWatch

/**
 * A [LinkTransport] that carries a cable as well as the air.
 *
 * It is handed the air as [fallback] and holds every cable attached to it. A dial to a peer with
 * no cable passes straight through to the air; a dial to a wired one tries the wire first and
 * the air second.
 */
class WiredTransport(
    private val fallback: LinkTransport,
    private val io: CoroutineScope,
    internal val log: (String) -> Unit = {},
    private val stages: ConnectStages = ConnectStages.NONE,
) : LinkTransport {

    // Every open pipe; a closed one leaves it, so a gone cable no longer holds dials to its peer.
    internal val mutablePipes = MutableStateFlow<List<UsbPipe>>(emptyList())
    val pipes: StateFlow<List<UsbPipe>> = mutablePipes.asStateFlow()

    // Hooks assigned by whoever runs this transport; the defaults do nothing.
    var came: (Fingerprint) -> Unit = {}
    var called: (Fingerprint, byUser: Boolean, pressed: Boolean) -> Unit = { _, _, _ -> }

    /**
     * Hand this transport a port that is already open, advertising [own] over it.
     */
    fun attach(stream: ByteStream, own: UsbPeer) {
        val pipe =
            UsbPipe(
                port = stream,
                advertising = own,
                io = io,
                // Looked up on every call, so a later assignment of [called] still takes effect.
                retract = { mac, byUser, pressed -> called(mac, byUser, pressed) },
                log = log,
            )
        // update appends atomically, so concurrent attach calls cannot drop each other's pipe; the
        // pipe is listed before it starts or any bytes flow.
        mutablePipes.update { it + pipe }
        pipe.start()

        // Two coroutines on io: one feeds inbound bytes to the pipe's handle, the other drains the
        // pipe's sends onto the stream.
        io.launch { stream.pumpIn(pipe::handle) }
        io.launch { stream.pumpOut(pipe::send) }
        // A cable that goes down (the far side went away) ends the pipe and its link.
        io.launch { stream.closed.first(); pipe.close() }
        io.launch { pipe.closedSignal.first(); mutablePipes.update { it - pipe } }
        // A Mac that comes up at the far end is told through [came].
        io.launch {
            val seen = launch { pipe.peer.filterNotNull().filter { it.isMac }.collect { came(it.fingerprint) } }
            pipe.closedSignal.first()
            seen.cancel()
        }
    }

    override fun wired(mac: Fingerprint): Boolean = pipeTo(mac) != null

    override suspend fun connect(
        mac: Fingerprint,
        byUser: Boolean,
        relay: Boolean,
        answerWithin: Duration?,
        woken: WakeWatch?,
    ): Dialled {
        // With no matching pipe, the air handles the whole dial and no Usb stage is reported.
        val pipe = pipeTo(mac) ?: return fallback.connect(mac, byUser, relay, answerWithin, woken)
        stages.at(mac, ConnectStage.Usb)

        // The cable is tried first, the air second.
        return cableFirst(
            cable = {
                pipe.connect(byUser)
            },
            network = {
                fallback.connect(mac, byUser, relay, answerWithin, woken)
            },
        )
    }

    // A pipe whose peer is still null never matches; if several pipes report the same peer, the
    // most recently attached wins.
    private fun pipeTo(mac: Fingerprint): UsbPipe? = pipes.value.lastOrNull { it.peer.value?.fingerprint == mac }

    companion object {
        val CABLE_HEAD_START = 500.milliseconds
    }
}
