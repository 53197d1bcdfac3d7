/*
 * Keeps one command lease per paired TV and derives the carousel's targets from the account's TVs,
 * the live control sessions and the TVs that failed to connect. The UI should call opened before
 * connect, because connect keeps a new lease only while that TV's remote is the open one. The left
 * method releases that lease. A collector on connected releases leases of TVs whose session
 * dropped and clears their unreachable marks once they connect.
 */
package now.getlinked.tvremote.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import now.getlinked.account.domain.AccountDevice
import now.getlinked.link.application.PeerLinks
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.reachedOrNull
import now.getlinked.tvremote.ui.TvTarget

/**
 * A paired phone's side of the per-TV presence: the [targets] list the
 * carousel draws, and the remote lifecycle, holding a TV's command lease
 * while its remote is on screen and dropping it once the TV's session is
 * no longer connected.
 */
public class PhoneTvLinks(
    private val links: PeerLinks,
    tvs: StateFlow<List<AccountDevice>>,
    private val connected: StateFlow<List<LinkPeer>>,
    private val scope: CoroutineScope,
) {
    /** The lease held for each TV the phone is currently commanding. */
    private val leases: MutableMap<String, LinkLease> = mutableMapOf()

    /**
     * The TVs a connect attempt lately failed to reach, and which have not
     * connected over the control link since, so the carousel can say so.
     */
    private val unreachable = MutableStateFlow<Set<String>>(emptySet())

    /** The TV whose remote is on screen. */
    private var open: String? = null

    val targets: StateFlow<List<TvTarget>> =
        combine(tvs, connected, unreachable) { devices, sessions, away ->
            val up = sessions.map { it.fingerprint.value }.toSet()
            // The list keeps the order of tvs; a TV with no session that is in the unreachable set
            // gets connected false and unreachable true.
            devices.map {
                TvTarget(it.fingerprint.value, it.name, it.fingerprint.value in up, it.fingerprint.value in away)
            }
        }.stateIn(scope, SharingStarted.Eagerly, emptyList())

    init {
        scope.launch {
            connected.collect { sessions ->
                val up = sessions.map { it.fingerprint.value }.toSet()
                unreachable.update { it - up }
                // The keys are copied into a new list before removal, so leases is not changed
                // while its keys are walked.
                leases.keys.filter { it !in up }.forEach { leases.remove(it)?.release() }
            }
        }
    }

    /** The remote for [tv] is on screen. */
    public fun opened(tv: String) {
        open = tv
    }

    /**
     * Open the command lease to [tv] and hold it if the remote for [tv] is
     * still open once the link is up; otherwise the lease is released again.
     * A failed attempt marks [tv] unreachable.
     */
    public fun connect(tv: String) {
        // Skips only when a lease is held and the session is live; a lease held after its session
        // dropped leads to a fresh open.
        if (tv in leases && connected.value.any { it.fingerprint.value == tv }) return
        scope.launch {
            val lease = links.open(Fingerprint(tv)).reachedOrNull()
            if (lease == null) {
                unreachable.update { it + tv }
                return@launch
            }
            // The remote may have closed or moved to another TV while the open was pending, so the
            // new lease is dropped.
            if (open != tv) {
                lease.release()
            } else {
                // put returns any lease already held for tv, and that lease is released, so each
                // TV keeps only one lease.
                leases.put(tv, lease)?.release()
                unreachable.update { it - tv }
            }
        }
    }

    /** The remote is gone: drop its lease. */
    public fun left(tv: String) {
        // The open TV is cleared whichever tv is passed.
        open = null
        leases.remove(tv)?.release()
    }
}
