/*
 * The device a sound page shows and the link it holds open to it. Opening a device dials it and
 * keeps the lease while the page shows; moving to another device, dialling again and closing all
 * give the lease back first, so a page never holds two.
 */
package now.getlinked.sound.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease

/** One sound page's shown device and its held link, dialled through [open]. */
internal class HeldSoundPage(
    private val open: suspend (Fingerprint) -> LinkLease?,
    private val scope: CoroutineScope,
) {
    /** Where the held link is in its dial. */
    enum class Reach { Reaching, Held, Failed }

    // Null while no page is open; dials and events read it to find their target, and a finished
    // dial checks it again to see whether the page moved on.
    private val mutableShown = MutableStateFlow<Fingerprint?>(null)
    val shown: StateFlow<Fingerprint?> = mutableShown.asStateFlow()

    // Every dial sets this back to Reaching before launching; only a finished dial sets Held or
    // Failed.
    private val mutableReach = MutableStateFlow(Reach.Reaching)
    val reach: StateFlow<Reach> = mutableReach.asStateFlow()

    /** The held link (while the page is open) and the dial in flight for it. */
    private var lease: LinkLease? = null
    // Cancelled before each new dial and on close, so only the latest dial is left running.
    private var reaching: Job? = null

    /** Shows [device] and dials it; the device already shown is left as it is. */
    fun opened(device: String) {
        val target = Fingerprint(device)
        if (mutableShown.value == target) return
        // Cancels any dial and releases any lease for the previous device before the new one is
        // shown.
        closed()
        mutableShown.value = target
        reachAgain()
    }

    /** The page closed: forget it and give back the link it held open. */
    fun closed() {
        reaching?.cancel()
        reaching = null
        lease?.release()
        lease = null
        mutableShown.value = null
    }

    /**
     * Hold the shown device open, dialling it. Re-dialling releases the previous lease first, so a
     * retry never stacks connections.
     */
    fun reachAgain() {
        val target = mutableShown.value ?: return
        // Cancelling and releasing first keeps a retry from holding two leases.
        reaching?.cancel()
        lease?.release()
        lease = null
        mutableReach.value = Reach.Reaching
        reaching = scope.launch {
            val got = open(target)
            // If A is opened, then B while A's dial is pending, A's returning lease is released
            // here and reach is left to B's dial.
            if (mutableShown.value != target) {
                got?.release() // moved on while dialling: give the connection back
                return@launch
            }
            lease = got
            // A null lease from open counts as failure.
            mutableReach.value = if (got == null) Reach.Failed else Reach.Held
        }
    }
}
