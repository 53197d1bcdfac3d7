/*
 * Turns join notices from DeviceShares into toasts shown one at a time. A collector filters the
 * notices, drops duplicates and puts them in an unbounded queue. A second coroutine drains that
 * queue. For each join it publishes the toast to a StateFlow, waits for a dismiss or for the
 * timeout, then clears the toast and dismisses the notice.
 */
package now.getlinked.devicesharing.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import now.getlinked.devicesharing.application.DeviceShares
import now.getlinked.devicesharing.domain.ShareId
import now.getlinked.devicesharing.domain.ShareNoticeKind

/**
 * Watches for other people joining one of your shares and shows a toast for each join, one at a
 * time.
 *
 * A toast stays for [shown] or until it is dismissed; either way the join notice is dismissed
 * with it afterwards. Each notice is toasted at most once.
 */
class JoinToasts(
    private val shares: DeviceShares,
    scope: CoroutineScope,
    private val shown: Duration = 8.seconds,
) {
    private val mutableToast = MutableStateFlow<JoinToastState?>(null)
    val toast: StateFlow<JoinToastState?> = mutableToast.asStateFlow()

    private val queue = Channel<Joined>(Channel.UNLIMITED)
    /**
     * Never cleared, so a notice id that reappears in later emissions is not queued again.
     */
    private val seen = mutableSetOf<String>()
    /**
     * Conflated, so it holds at most one pending dismiss and repeated taps collapse into one.
     */
    private val closed = Channel<Unit>(Channel.CONFLATED)

    init {
        scope.launch {
            // Queues every join notice not seen before.
            shares.notices.collect { notices ->
                for (notice in notices) {
                    if (notice.kind != ShareNoticeKind.Joined) continue
                    if (!seen.add(notice.id)) continue
                    queue.trySend(Joined(notice.id, notice.share, notice.name))
                }
            }
        }

        scope.launch {
            for (join in queue) {
                // Waits for the owned share this join belongs to; gives up after OWNER_WAIT.
                val owner = withTimeoutOrNull(OWNER_WAIT) {
                    shares.owned.first { list -> list.any { it.id == join.share } }
                }
                // If the owner lookup timed out, share is null and the toast's second field
                // becomes an empty string; an owner name "Ana Lopez" yields "Ana".
                val share = owner?.firstOrNull { it.id == join.share }

                closed.tryReceive() // drops a dismiss left over from the previous toast
                mutableToast.value = JoinToastState(
                    join.name,
                    share?.ownerName?.substringBefore(' ').orEmpty(),
                )
                // The queue waits here, so only one toast shows at a time.
                withTimeoutOrNull(shown) { closed.receive() }

                mutableToast.value = null
                // Runs whether the timeout expired or a dismiss arrived, always after the toast is
                // cleared.
                shares.dismiss(join.id)
            }
        }
    }

    /** Dismisses the toast currently showing. */
    fun dismiss() {
        // Never suspends; a dismiss sent while no toast shows is dropped before the next toast
        // appears.
        closed.trySend(Unit)
    }

    private class Joined(val id: String, val share: ShareId?, val name: String)

    private companion object {
        val OWNER_WAIT = 5.seconds
    }
}
