/*
 * Funnels app lifecycle signals into a chain of coroutine jobs and decides from them when to start
 * or stop the link. The signals are foreground, background, background wake, wake end, Connect
 * press and link stop. Each job waits for the one before it, and background and stop signals
 * cancel that earlier job first. The running, inFront and waking flows publish state to observers,
 * while open records whether a link is up. A link starts only in the foreground after permission
 * has been asked.
 */
package now.getlinked.link.application

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import now.getlinked.link.ports.LocalNetworkConsent

/** Keeps the link up while the app is in the foreground and network permission has been asked. */
internal class ForegroundLink(
    private val sync: suspend () -> Unit,
    private val startLink: suspend () -> Unit,
    private val stopLink: suspend () -> Unit,
    private val sayAsleep: suspend () -> Unit,
    private val localNetwork: LocalNetworkConsent,
    private val scope: CoroutineScope,
) {
    private val mutableRunning = MutableStateFlow(false)
    val running: StateFlow<Boolean> = mutableRunning.asStateFlow()

    private val mutableInFront = MutableStateFlow(false)
    val inFront: StateFlow<Boolean> = mutableInFront.asStateFlow()

    /** The app was woken in the background and the link is open for it. */
    private val mutableWaking = MutableStateFlow(false)
    val waking: StateFlow<Boolean> = mutableWaking.asStateFlow()

    /** Whether a link is up or coming up, so a move to the background knows to tear it down. */
    private var open = false

    /** The last sign handled, ended before the next one starts. */
    private var work: Job? = null

    /** Network permission has not been asked yet. */
    val waitsForConnect: Boolean
        get() = !localNetwork.asked

    /** Comes to the foreground: sync, then start the link if allowed. */
    fun cameToFront(): Job {
        // This is set at once rather than inside the queued job, so any block already queued reads
        // the newest value when it runs.
        mutableInFront.value = true
        return next(cancel = false) {
            try {
                sync()
            } catch (e: CancellationException) {
                // Rethrown so that a background move cancelling this job stops it before start()
                // runs.
                throw e
            } catch (_: Exception) {
                // A failed sync does not keep the link from starting.
            }
            start()
        }
    }

    /** Goes to the background. If already in the background with work still running, that work is returned. */
    fun wentToBack(): Job {
        val current = work
        // A repeated background signal gets the close that is still running, instead of queuing a
        // second close.
        if (current != null && !mutableInFront.value && current.isActive) return current
        mutableInFront.value = false
        return next(cancel = true) {
            close()
            sayAsleep()
        }
    }

    /** Opens the link from the background; true when this call opened it. */
    suspend fun wake(openToAnswer: suspend () -> Unit): Boolean {
        var started = false
        val queued = next(cancel = false) {
            // A wake opens the link only when the app is away, permission was asked and no link is
            // open; otherwise it returns false.
            if (!mutableInFront.value && localNetwork.asked && !open) {
                open = true
                mutableWaking.value = true
                started = true
                openToAnswer()
            }
        }
        // The join makes sure started has been written by the block before it is read.
        queued.join()
        return started
    }

    /** The wake is over. Shut down only if the app is still away. */
    fun wakeEnded(): Job = next(cancel = false) {
        mutableWaking.value = false
        if (!mutableInFront.value) {
            // NonCancellable lets the shutdown finish even if a later background or stop signal
            // cancels this job.
            withContext(NonCancellable) {
                close()
                sayAsleep()
            }
        }
    }

    /**
     * The user pressed Connect, so network permission has been asked. The flag records that Connect was
     * pressed, not that it was granted.
     */
    fun connectPressed(): Job {
        localNetwork.markAsked()
        return next(cancel = false) { start() }
    }

    /** The link has stopped: drop the state and stop the link if it was open. */
    fun stopped(): Job = next(cancel = true) {
        // This is skipped when close() already ran, so stopLink is not called a second time.
        if (open) {
            mutableRunning.value = false
            mutableWaking.value = false
            open = false
            stopLink()
        }
    }

    private suspend fun start() {
        if (!mutableInFront.value || !localNetwork.asked) return
        // A repeated foreground signal or Connect press does not start a link that is already
        // running.
        if (mutableRunning.value) return
        mutableWaking.value = false
        mutableRunning.value = true
        open = true
        startLink()
    }

    private suspend fun close() {
        // waking is cleared even when no link is open.
        mutableWaking.value = false
        if (!open) return
        // The flags are cleared before stopLink, so a failed stop still leaves the state closed.
        mutableRunning.value = false
        open = false
        try {
            stopLink()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            // A failed stop still leaves the link marked closed.
        }
    }

    /** Funnels the lifecycle signs into one worker, so they take effect in the order they arrived. */
    private fun next(cancel: Boolean, block: suspend () -> Unit): Job {
        val previous = work
        val job = scope.launch {
            // Example: after cameToFront and then wentToBack, the back job cancels the front job,
            // waits for it to end, and then closes.
            if (cancel) previous?.cancel()
            // The join is kept non-cancellable, so order holds even if this job is itself
            // cancelled while waiting. ensureActive then drops the block.
            withContext(NonCancellable) { previous?.join() }
            ensureActive()
            block()
        }
        // work is set at once, so the next call chains after this job whenever it actually starts.
        work = job
        return job
    }
}
