/*
 * Runs a remote terminal session for a Mac while keeping a link lease to it. The client requests
 * the lease through hold, and the presenter builds its state from that client. The open and close
 * calls each launch on io, taking the lease before opening and releasing it after Close; onEvent
 * runs where it is called, so keys reach the client in the order they were typed.
 */
package now.getlinked.mac.terminal.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import now.getlinked.features.application.FeatureAvailability
import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.Reach
import now.getlinked.link.ports.LinkChannel
import now.getlinked.shortcuts.application.ShortcutLayout
import now.getlinked.terminal.application.DeviceTerminalClient
import now.getlinked.terminal.presenters.TerminalPresenter
import now.getlinked.terminal.ui.TerminalEvent
import now.getlinked.terminal.ui.TerminalUiState

/**
 * Drives the remote terminal for a Mac, holding a link lease to it while a session is open.
 */
class MacRemoteTerminal(
    link: LinkChannel,
    shortcuts: ShortcutLayout,
    macName: (Fingerprint) -> String,
    private val reach: suspend (Fingerprint) -> Reach<LinkLease>,
    private val io: CoroutineScope,
    clock: () -> Long,
    log: (String) -> Unit = { },
    private val features: FeatureAvailability,
) {
    val client = DeviceTerminalClient(
        link,
        io,
        clock,
        log,
        ::hold,
        features.watch(FeatureId.Terminal),
    )

    // Only the presenter reads and writes this, through the two lambdas passed below.
    private var rememberPin = false
    private val presenter = TerminalPresenter(
        client,
        shortcuts,
        macName,
        io,
        clock,
        { rememberPin },
        { rememberPin = it },
    )

    val state: StateFlow<TerminalUiState?> = presenter.state

    // These three fields describe at most one Mac: leaseMac names it, reaching is its pending
    // lookup, and lease is the result.
    private var lease: LinkLease? = null
    private var leaseMac: Fingerprint? = null
    private var reaching: Job? = null

    fun open(mac: Fingerprint) {
        io.launch {
            hold(mac)
            presenter.open(mac)
        }
    }

    fun onEvent(event: TerminalEvent) {
        presenter.onEvent(event)
        if (event == TerminalEvent.Close || client.state.value.mac == null) release()
    }

    fun close() {
        io.launch {
            presenter.onEvent(TerminalEvent.Close)
            release()
        }
    }

    // Keeps a lease for the given Mac, reusing one already held or still being reached.
    @Synchronized
    private fun hold(mac: Fingerprint) {
        // Returns early when this Mac is already leased or its lookup is still running, so
        // repeated opens don't start a second reach.
        if (leaseMac == mac && (lease != null || reaching?.isActive == true)) return
        release()
        leaseMac = mac
        reaching = io.launch {
            // leaseMac is checked again once reach returns: if another Mac took its place
            // meanwhile, the lease is stale and is released at once rather than stored.
            val reached = reach(mac)
            synchronized(this@MacRemoteTerminal) {
                when (reached) {
                    is Reach.Reached -> if (leaseMac == mac) lease = reached.value else reached.value.release()
                    is Reach.Failed -> if (leaseMac == mac) client.unreachable(mac)
                }
            }
        }
    }

    // Clearing leaseMac makes any reach that still completes treat its result as stale.
    @Synchronized
    private fun release() {
        reaching?.cancel()
        reaching = null
        lease?.release()
        lease = null
        leaseMac = null
    }
}
