/*
 * Keeps a hot, always-valued list of share targets, recomputed from live inputs. The account
 * devices, shared peers, connected peers, the cached away map and the stop flag are combined, and
 * that result is combined again with features so that an emission from either side recomputes the
 * list. The away map changes only when refresh is called, so callers must call it for away state
 * to show. The list starts eagerly in the given scope, seeded from the current snapshots, so it
 * has a value before any emission.
 */
package now.getlinked.share.application

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import now.getlinked.account.domain.AccountDevice
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MacAway
import now.getlinked.share.domain.ShareTarget
import now.getlinked.share.domain.ShareTargets
import now.getlinked.share.ports.ShareDirectory

/**
 * The share sheet's device list, *derived*: the account's linked devices, the peers shared with, the connected
 * peers and who is away are classified into targets by `ShareTargets.of`. We hold no second copy of the fleet.
 */
class LiveShareDirectory(
    private val account: StateFlow<List<AccountDevice>>,
    private val shared: StateFlow<List<ShareTargets.SharedPeer>>,
    private val connected: StateFlow<List<LinkPeer>>,
    /** Whether sharing is stopped; passed on to `ShareTargets.of`. */
    private val stopped: StateFlow<Boolean>,
    /** Reads which devices are away; the last good read is kept by [refresh]. */
    private val away: suspend () -> Map<Fingerprint, MacAway>,
    scope: CoroutineScope,
    /** Current time in millis, passed on to `ShareTargets.of`. */
    private val nowMs: () -> Long,
    /** Any emission here re-derives the targets. */
    features: Flow<*>,
    /** Whether a device takes shares; passed on to `ShareTargets.of`. */
    private val takes: (Fingerprint) -> Boolean,
) : ShareDirectory {

    /**
     * Cached away read; it starts empty, so targets carry no away data until refresh first
     * succeeds, and each write re-derives targets.
     */
    private val said = MutableStateFlow<Map<Fingerprint, MacAway>>(emptyMap())

    /**
     * The inner result is ignored; the outer combine emits only once features has emitted at least
     * once, and until then the eager seed value stands.
     */
    override val targets: StateFlow<List<ShareTarget>> =
        combine(
            combine(account, shared, connected, said, stopped) { devices, rooms, links, macs, isStopped ->
                classify(devices, rooms, links, macs, isStopped)
            },
            features,
        ) { _, _ ->
            // Re-derived from the current values on every change, features included.
            classify(account.value, shared.value, connected.value, said.value, stopped.value)
        }.stateIn(scope, SharingStarted.Eagerly, classify(account.value, shared.value, connected.value, said.value, stopped.value))

    /**
     * One read per call and nothing here schedules it; an exception from away leaves said
     * unchanged and triggers no re-derivation.
     */
    suspend fun refresh() {
        // Best-effort: on failure the last read is kept rather than blanked.
        said.value = runCatching { away() }.getOrElse { if (it is CancellationException) throw it; said.value }
    }

    /**
     * Reads nowMs on each call, so the time is sampled per derivation.
     */
    private fun classify(
        devices: List<AccountDevice>,
        rooms: List<ShareTargets.SharedPeer>,
        links: List<LinkPeer>,
        macs: Map<Fingerprint, MacAway>,
        isStopped: Boolean,
    ): List<ShareTarget> {
        // The first device in ThisDevice state gives self; with none it is null.
        val self = devices.firstOrNull { it.state == AccountDevice.State.ThisDevice }?.fingerprint
        // Only Linked devices become account peers, and devices in any other state are dropped.
        val accounts =
            devices.filter { it.state == AccountDevice.State.Linked }.map {
                // The last argument is always null here.
                ShareTargets.AccountPeer(it.fingerprint, it.name, it.kind, it.wakeable, null)
            }
        return ShareTargets.of(self, accounts, rooms, links, macs, isStopped, nowMs(), takes)
    }
}
