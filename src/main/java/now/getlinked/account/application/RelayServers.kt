/*
 * Builds ICE server lists for peer connections, adding the TURN servers of a fetched relay login
 * to STUN, and keeps that login fetched, renewed and discarded. Every fetch goes through renew,
 * which runs at most one get coroutine at a time and tracks it in getting. A successful get fills
 * held and issued, and a failed one pushes retryAtMs forward. fresh, keepFresh and keepWarm all
 * trigger renew, while dropRevoked, revoked and relayLost remove logins through drop. All shared
 * state is in atomics, and concurrent callers settle races with compareAndSet rather than locks.
 */
package now.getlinked.account.application

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import now.getlinked.account.domain.CloudException
import now.getlinked.account.domain.RelayLogin
import now.getlinked.account.ports.RelayLogins
import now.getlinked.account.ports.RelayRevocations
import now.getlinked.link.domain.IceServer
import now.getlinked.link.ports.IceServers

/**
 * The ICE servers for each peer connection: STUN always, plus the TURN servers of a held relay
 * login while [allowed]. Nothing is fetched until a login is wanted; a held login is renewed
 * before it expires.
 *
 * Get failure retries on its own clock and never fails a [fresh]: [REFUSED_RETRY] for a refusal,
 * [UNREACHABLE_RETRY] for anything else.
 *
 * A login issued before the relay's sessions were last ended (the [RelayRevocations] port) is
 * dropped. It is judged by when it was issued, so a login fetched before that point but used
 * after still dies. The point is reconciled in [fresh] (before the get), in [revoked] (against a
 * held connection) and by the timer in [keepFresh]; a read that fails is logged and treated as no
 * new point. With [allowed] false only STUN is handed out and the held login is cleared.
 * [nowMs] is injected so tests drive the clock.
 */
class RelayServers(
    private val logins: RelayLogins,
    private val revocations: RelayRevocations,
    private val allowed: () -> Boolean,
    private val scope: CoroutineScope,
    private val nowMs: () -> Long,
    private val stun: List<IceServer> = IceServer.DEFAULTS,
    private val wait: Duration = 12.seconds,
    private val log: (String) -> Unit = {},
    /** Called after a get is refused, once its retry has been scheduled. */
    private val refused: suspend () -> Unit = {},
) : IceServers {

    // Timings are compared as whole milliseconds against nowMs(), so REFUSED_RETRY counts as
    // 600_000 ms.
    companion object {
        /** A held login is renewed this long before it expires. */
        val RENEW_BEFORE = 10.minutes

        /** Below this much remaining lifetime [now] does not hand out the held login. */
        val USABLE_FOR = 2.minutes

        /** A refused get does not press again for this long. */
        val REFUSED_RETRY = 10.minutes

        /** A get that failed otherwise, or issued nothing, is retried after this long. */
        val UNREACHABLE_RETRY = 1.minutes

        /** How often [keepFresh] re-checks, and the shortest sleep of [keepWarm]. */
        val CHECK_EVERY = 1.minutes

        /** [keepWarm] starts a fetch at most once per this gap. */
        val WARM_GAP = 45.minutes

        /** The revocation read gets this long; not reading it in time counts as no new point. */
        val CHECK_WAIT = 3.seconds
    }

    /** The held login. Dropped with `compareAndSet` against the read value, so a login fetched
     *  while a check was in flight is never dropped. */
    private val held = AtomicReference<RelayLogin?>(null)
    // The Unix-millisecond time before which renew starts no get. 0 means no wait, and only failed
    // or a null login push it forward.
    private val retryAtMs = AtomicLong(0)
    // The most recently launched get. A finished job stays here until a later renew replaces it
    // through compareAndSet.
    private val getting = AtomicReference<Job?>(null)

    /** When [keepWarm] last started a fetch, in Unix milliseconds; starts far enough in the past
     *  that a fresh start warms at once. */
    private val warmedAtMs = AtomicLong(Long.MIN_VALUE / 2)

    /** Every relay username fetched this session, mapped to its login; logins that have expired
     *  are pruned on each successful get. [revoked] judges a connection against these, so a login
     *  that is no longer [held] still counts. */
    private val issued = AtomicReference<Map<String, RelayLogin>>(emptyMap())

    // Reads state only and never starts a fetch, so a caller that wants a login must go through
    // fresh or renew.
    override fun now(): List<IceServer> {
        if (!allowed()) return stun
        // Example: expiresAtMs 10_000_000 and nowMs 9_900_000 leave 100_000 ms, which is not above
        // 120_000. The login is withheld and only STUN is returned.
        val live = held.get()?.takeIf { it.expiresAtMs - nowMs() > USABLE_FOR.inWholeMilliseconds }
        return stun + (live?.servers ?: emptyList())
    }

    override suspend fun fresh(): List<IceServer> {
        // Reconcile the revocation point before the get, so a login that is already dead is not
        // handed out again.
        dropRevoked()
        // Waits at most `wait` for the get. A timeout only stops this join, and the get keeps
        // running in scope to fill held for later calls.
        renew()?.let { withTimeoutOrNull(wait) { it.join() } }
        return now()
    }

    override suspend fun revoked(used: List<IceServer>): Boolean {
        // Which login this connection used, looked up by its relay usernames in the issuance
        // record rather than the held login, so a login since replaced or dropped still counts.
        val names = used.filter { it.isRelay }.mapNotNullTo(LinkedHashSet()) { it.username }
        // With several matches, the first surviving map entry is taken.
        val grant = issued.get().filterKeys { it in names }.values.firstOrNull() ?: return false
        // An unreadable revocation point counts as not revoked, so the connection is kept.
        val before = revokedBeforeMs() ?: return false
        // Strictly earlier issues are revoked: issuedAtMs 1_000 with a point of 2_000 drops the
        // login, but equal times keep it.
        if (grant.issuedAtMs >= before) return false
        // Only removes the login if it is still the held one. Older entries in issued are never
        // removed here, so the same connection is judged revoked again on a later call.
        drop(grant)
        return true
    }

    override fun relayLost(used: List<IceServer>) {
        // A path through the relay failed: if the held login shares a username with the servers
        // the path used, it is dropped so the reconnect that follows gets a fresh one.
        val names = used.mapNotNullTo(LinkedHashSet()) { it.username }
        // Matches against all usernames in `used`, not only relay entries, unlike revoked.
        held.get()?.takeIf { it.usernames.any(names::contains) }?.let {
            log("Link: a connection through the relay lost its path: its login is dropped, so Connect gets a new one")
            drop(it)
        }
    }

    /** Drop the held login if it was issued before the relay's sessions were last ended.
     *  [drop] uses `compareAndSet`, so a login that renewed mid-read stays. */
    private suspend fun dropRevoked() {
        val held = this.held.get() ?: return
        val before = revokedBeforeMs() ?: return
        // Judges only the held login. Logins left only in issued are handled by revoked.
        if (held.issuedAtMs < before) {
            log("Link: the relay's sessions were ended after this login was had: getting a new one")
            drop(held)
        }
    }

    private suspend fun revokedBeforeMs(): Long? =
        try {
            // A read that outlasts CHECK_WAIT gives null: treated as no new point.
            withTimeoutOrNull(CHECK_WAIT) { revocations.revokedBeforeMs() }
        } catch (caught: CancellationException) {
            // Cancellation of the caller must propagate, not be logged as a failed read.
            throw caught
        } catch (caught: Exception) {
            log("Link: couldn't read when the relay's sessions were last ended (${caught.message})")
            null
        }

    private fun drop(login: RelayLogin) {
        // If held no longer equals `login` (it was renewed or already cleared), nothing changes.
        held.compareAndSet(login, null)
    }

    /** Start a get when the held login is inside [RENEW_BEFORE] of expiry (or absent) and none is
     *  in flight, returning the job (the one in flight if there is one; null when nothing is
     *  fetched: off, inside a failure window, or still held with time to spare) so callers can
     *  wait on it. Safe to call often. */
    fun renew(): Job? {
        // Switching off clears the login right away, so now() and the later paths hand out nothing
        // stale.
        if (!allowed()) {
            held.set(null)
            return null
        }
        val now = nowMs()
        val current = held.get()
        // Example: a login expiring in 15 minutes leaves 900_000 ms, above RENEW_BEFORE's 600_000,
        // so no get starts. At 9 minutes one would.
        if (current != null && current.expiresAtMs - now > RENEW_BEFORE.inWholeMilliseconds) return null
        // Inside a failure window even an absent login is not fetched, so callers get STUN only
        // until retryAtMs passes.
        if (now < retryAtMs.get()) return null
        val job = getting.get()
        // Joining an in-flight get keeps concurrent callers from issuing duplicate logins.
        if (job != null && job.isActive) return job
        // Lazy, started only after [getting] holds the job; a losing compareAndSet cancels it
        // without ever starting.
        val next = scope.launch(start = CoroutineStart.LAZY) { get() }
        // The expected value is the finished or null job read above. If another caller swapped in
        // its own job first, the swap fails.
        return if (getting.compareAndSet(job, next)) {
            next.start()
            next
        } else {
            next.cancel()
            // Returns the job the winning caller installed, so this caller still has something to
            // join.
            getting.get()
        }
    }

    /** While [active] is true, start a fetch when none has been started for [WARM_GAP] and the
     *  held login is inside [RENEW_BEFORE] of expiry (or absent), wait for it, then sleep until
     *  the held login nears renewal. While not [allowed], the held login is cleared instead. A
     *  change of [active] restarts the loop. */
    fun keepWarm(active: Flow<Boolean>): Job = scope.launch {
        // collectLatest cancels the running loop when `active` changes, and a false value simply
        // ends it until true arrives again.
        active.distinctUntilChanged().collectLatest { inUse ->
            if (!inUse) return@collectLatest
            // Runs until cancelled through collectLatest or the scope, since delay is its only
            // suspension point and exit.
            while (true) {
                if (!allowed()) {
                    held.set(null)
                } else if (nowMs() - warmedAtMs.get() >= WARM_GAP.inWholeMilliseconds) {
                    // Stamped only when a fetch was actually started, so a pass that fetched
                    // nothing does not spend the gap.
                    val job = renew()
                    // A null job means renew declined, for example inside a failure window or with
                    // time to spare, so the next pass may try again.
                    if (job != null) {
                        warmedAtMs.set(nowMs())
                        job.join()
                    }
                }
                delay(untilRenewal())
            }
        }
    }

    /** Time until the held login enters [RENEW_BEFORE] of expiry, but never less than
     *  [CHECK_EVERY]; [CHECK_EVERY] when nothing is held. */
    private fun untilRenewal(): Duration {
        val login = held.get() ?: return CHECK_EVERY
        // Example: a login expiring 30 minutes from now gives a 20-minute sleep. One expiring in
        // 10.5 minutes gives 30 seconds, raised to CHECK_EVERY.
        return (login.expiresAtMs - RENEW_BEFORE.inWholeMilliseconds - nowMs()).milliseconds.coerceAtLeast(CHECK_EVERY)
    }

    /** Every [CHECK_EVERY] while the scope is active: drop a held login issued before the
     *  revocation point ([dropRevoked]), then renew if due ([renew]). */
    fun keepFresh(): Job = scope.launch {
        // Checking revocation before renew lets a dropped login be replaced in the same pass.
        while (isActive) {
            dropRevoked()
            renew()
            delay(CHECK_EVERY)
        }
    }

    // Runs only as the job launched by renew, which keeps it to one at a time per `getting`.
    private suspend fun get() {
        val login = try {
            logins.login()
        } catch (cause: CancellationException) {
            throw cause
        } catch (caught: CloudException.Rejected) {
            // Refused: wait REFUSED_RETRY before asking again, and tell the caller.
            failed(REFUSED_RETRY, caught)
            refused()
            return
        } catch (cause: Exception) {
            failed(UNREACHABLE_RETRY, cause)
            return
        }
        // A null login is neither logged nor reported through `refused`.
        if (login == null) {
            // No login was issued: try again after UNREACHABLE_RETRY.
            retryAtMs.set(nowMs() + UNREACHABLE_RETRY.inWholeMilliseconds)
            return
        }
        // Set the held login only if the relay is still allowed: a switch-off (or sign-out) while
        // this request was in flight must not leave it held.
        if (allowed()) {
            // Overwrites unconditionally, since at most one get runs at a time.
            held.set(login)
            // Record the login under each of its usernames, pruning logins that have expired.
            val now = nowMs()
            // Example: issued holds an expired "a", and the new login has usernames "b" and "c".
            // The result maps b and c to the new login and drops a. A repeated username takes the
            // newer login.
            issued.updateAndGet { earlier ->
                earlier.filterValues { it.expiresAtMs > now } + login.usernames.associateWith { login }
            }
        }
    }

    // The log shows whole minutes, so a 1-minute retry reads "1 min" and anything under a minute
    // reads "0 min".
    private fun failed(retry: Duration, cause: Exception) {
        retryAtMs.set(nowMs() + retry.inWholeMilliseconds)
        log("Link: no relay login (${cause.message}); trying again in ${retry.inWholeMinutes} min")
    }
}
