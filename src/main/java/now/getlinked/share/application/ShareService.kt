/*
 * Joins a ShareSender and a ShareReceiver that share one link, thread, timer, meter and log, and
 * forwards cancels, answers and close to them. Sends go straight to the sender unless a reach and
 * scope were given. In that case send registers the transfer and returns its id and progress at
 * once. Then, in scope, it opens a lease, starts the transfer, waits for it to finish and releases
 * the lease.
 */
package now.getlinked.share.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ports.LinkChannel
import now.getlinked.share.domain.AskingShare
import now.getlinked.share.ports.AskPolicy
import now.getlinked.share.ports.LinkReach
import now.getlinked.share.ports.Outgoing
import now.getlinked.share.ports.ShareEvents
import now.getlinked.share.ports.ShareInbox
import now.getlinked.share.ports.ShareMeter
import now.getlinked.share.ports.ShareThread
import now.getlinked.share.ports.ShareTimer

/**
 * Sending out and receiving in, as one. [reach] is how a send takes a lease, and [scope] is where
 * it waits for one; the two come together or not at all.
 *
 * [asking] lists the incoming shares waiting for an answer.
 */
class ShareService(
    link: LinkChannel,
    inbox: ShareInbox,
    events: ShareEvents,
    thread: ShareThread = ShareThread.immediate,
    private val reach: LinkReach? = null,
    private val scope: CoroutineScope? = null,
    internal val sent: (Fingerprint, List<Outgoing>) -> Unit = { _, _ -> },
    ask: AskPolicy = AskPolicy.never,
    timer: ShareTimer = ShareTimer.never,
    meter: ShareMeter = ShareMeter.none,
    log: (String) -> Unit = {},
) {
    internal val sender = ShareSender(link, thread, timer, meter, log = log)
    private val receiver =
        ShareReceiver(link, inbox, events, thread, ask, timer, meter, log = log)

    val asking: StateFlow<List<AskingShare>> get() = receiver.asking

    init {
        // Both must be null or both set; otherwise construction throws IllegalArgumentException.
        require((reach == null) == (scope == null)) { "a reach needs a scope to wait in" }
    }

    /**
     * Resolve a lease in [scope], hand it to the transfer, then release it — whatever happened.
     */
    fun send(to: Fingerprint, items: List<Outgoing>): Pair<Int, StateFlow<ShareSender.Progress>> {
        // Without a reach the send starts on the link directly, and sent is never called from this
        // path.
        val reach = this.reach ?: return sender.send(to, items)
        val scope = this.scope ?: return sender.send(to, items)
        val (id, progress) = sender.send(to, items, waiting = true)
        // A send that fails on registration opens no lease.
        if (progress.value is ShareSender.Progress.Failed) return id to progress
        scope.launch {
            val lease = reach.open(to)
            if (lease == null) {
                // Without a lease go is never called; the transfer is failed with the reason
                // unreachable, and there is no lease to release.
                sender.fail(id, "unreachable")
                return@launch
            }
            sender.go(id)
            try {
                // Count the send only when it landed.
                if (progress.first { it.finished } == ShareSender.Progress.Done) {
                    sent(to, items)
                }
            } finally {
                // Runs even if the wait is cancelled or sent throws, so the lease is never left
                // held.
                lease.release()
            }
        }
        return id to progress
    }

    fun cancel(id: Int) = sender.cancel(id)

    fun cancelIncoming(from: Fingerprint, id: Int) = receiver.cancel(from, id)

    fun accept(nonce: Long) = receiver.accept(nonce)

    fun decline(nonce: Long) = receiver.decline(nonce)

    /** Accept, and remember the sender: its sends stop asking hereafter. */
    fun alwaysAccept(nonce: Long) = receiver.alwaysAccept(nonce)

    // The sender is closed before the receiver.
    fun close() {
        sender.close()
        receiver.close()
    }
}
