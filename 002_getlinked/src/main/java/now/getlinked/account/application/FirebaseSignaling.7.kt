/*
 * Polls the cloud signals in a single coroutine loop whose pace is set by deadlines and counters
 * shared under lock. startPolling either launches poll or nudges the loop that is already running.
 * Each round checks whether anything still needs reading, reads once, and then waits through
 * untilNextRound. roundsBegun is bumped before a read and roundEnded is set after it, so readOnce
 * can wait for a fresh round. nextWait chooses the delay between rounds.
 */
package now.getlinked.account.application

import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.PeerStore
import now.getlinked.link.ports.WakeReceipts

class FirebaseSignaling(
    private val credentials: CloudCredentials,
    private val peers: PeerStore,
    private val scope: CoroutineScope,
    private val nowMs: () -> Long,
    private val pollEvery: Duration,
    private val idlePollEvery: Duration,
    private val quickPollEvery: Duration,
) : LinkSignaling, WakeReceipts {
    internal val log: (String) -> Unit = defaultLogging("FirebaseSignaling")
    // Dropped to false by the poll loop once connectingUntilMs has passed.
    private val mutableConnecting = MutableStateFlow(false)
    internal val lock = Mutex()
    /**
     * These deadlines are in nowMs() milliseconds and are only compared under lock: before
     * busyUntilMs rounds are fast, and before quickUntilMs nextWait treats the link as
     * negotiating.
     */
    private var connectingUntilMs = 0L
    private var busyUntilMs = 0L
    private var quickUntilMs = 0L
    private var listening = false
    // Polled quickly while greater than 0.
    private var quickHolds = 0
    private var polling: Job? = null
    // The last failure reading the signals (null once a round succeeds): a repeat of it isn't logged again.
    private var lastReadFailure: String? = null
    // When set, polling stops between nudges while this device hosts no guests.
    internal var watched = false
    private val nudge = Channel<Unit>(Channel.CONFLATED)
    internal val changed = Channel<Unit>(Channel.CONFLATED)
    // Numbers of the rounds begun and ended, so readOnce can wait for a round that began after its call.
    private val roundsBegun = MutableStateFlow(0)
    private val roundEnded = MutableStateFlow(0)

    /**
     * Reads the signals once within [within] and answers whether this succeeded; [window] is passed on to hearPeers.
     * Answers false without reading when there is no uid or no peers, and on a timeout.
     */
    suspend fun readOnce(
        window: Duration = HEAR_WINDOW,
        within: Duration = READ_ONCE_WITHIN,
    ): Boolean {
        if (credentials.uid == null || peers.peers.isEmpty()) return false
        // This captures the count before nudging, so a round already in flight does not satisfy
        // the wait. For example, with roundsBegun at 5, round 5 ending sets roundEnded to 5, which
        // is not greater than 5; only round 6 passes.
        val before = roundsBegun.value
        hearPeers(window)
        val read = withTimeoutOrNull(within) { roundEnded.first { it > before } }
        if (read == null) log("Link: the signals weren't read once within $within")
        // This is true only if a round ended in time and the latest recorded round left no
        // failure.
        return read != null && lastReadFailure == null
    }

    private suspend fun startPolling() {
        lock.withLock {
            // A live loop is nudged instead of doubled; because the channel is conflated, repeated
            // nudges collapse into one.
            if (polling?.isActive == true) {
                nudge.trySend(Unit)
                return
            }
            polling = scope.launch { poll() }
        }
    }

    private suspend fun poll() {
        var round = 0
        while (true) {
            val now = nowMs()
            val fast = lock.withLock {
                // The connecting flag drops here once its deadline has passed, checked at the
                // start of each round.
                if (now >= connectingUntilMs) mutableConnecting.value = false
                val fast = now < busyUntilMs || quickHolds > 0
                if (!fast && !listening && !hearing(now)) {
                    // polling is cleared inside the same lock, so a later startPolling sees no
                    // active job and launches a fresh loop.
                    polling = null
                    log("Link: signals not read for now: not listening, and nothing going on")
                    return
                }
                fast
            }
            changed.tryReceive()
            // The round number is taken before reading, which is what readOnce compares against.
            round = roundsBegun.updateAndGet { it + 1 }
            try {
                pollOnce()
                lastReadFailure = null
            } catch (ce: CancellationException) {
                // Marking the round ended on cancellation releases readOnce waiters instead of
                // leaving them to time out.
                roundEnded.value = round
                throw ce
            } catch (exception: Exception) {
                val why = "${exception::class.simpleName}: ${exception.message}"
                // Only a change of message is logged. For example, two rounds failing with the
                // same message log once, and a success resets lastReadFailure so a later failure
                // logs again.
                if (why != lastReadFailure) {
                    // A repeat of the last failure isn't logged again.
                    log("Link: signals weren't read (tried again next round): $why")
                }
                lastReadFailure = why
                // Cloud hiccups shouldn't crash the loop. We'll retry next round, e.g. offline/network issues.
            } catch (error: Throwable) {
                // Not an Exception: the round is marked ended and the loop stops.
                roundEnded.value = round
                throw error
            }
            roundEnded.value = round
            // Drops a nudge that came in while this round was reading.
            nudge.tryReceive()
            untilNextRound(fast, nowMs())
        }
    }

    private suspend fun nextWait(fast: Boolean): Duration? {
        val (quick, watching, negotiating) = lock.withLock {
            val now = nowMs()
            Triple(fast || now < busyUntilMs || hearing(now), watched, now < quickUntilMs)
        }
        return when {
            // Order decides the pace: mending wins first, then negotiating while not watched, then
            // fast or busy rounds.
            mending() -> quickPollEvery
            negotiating && !watching -> quickPollEvery
            quick -> pollEvery
            // Watched and hosting no guests: no timed next round.
            watching && !hostsGuests() -> null
            else -> idlePollEvery
        }
    }

    companion object {
        /**
         * readOnce waits at most 22 seconds for a round by default.
         */
        private val READ_ONCE_WITHIN = 22_000L.milliseconds
        /**
         * The default hear window is one default poll interval plus 1.2 seconds.
         */
        private val HEAR_WINDOW = (DEFAULT_POLL_EVERY_MILLIS + 1200).milliseconds
    }
}
