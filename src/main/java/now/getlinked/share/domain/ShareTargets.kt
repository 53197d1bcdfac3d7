/*
 * The share sheet's rules: which devices are offered as share targets, in what order, and whether
 * each can take a share now, from the account's linked devices, the devices other accounts share
 * with this one, the live links and what the cloud says of the Macs that are away.
 */
package now.getlinked.share.domain

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MacAway
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen
import now.getlinked.share.domain.ShareTarget.Availability
import now.getlinked.share.domain.ShareTarget.Reason

object ShareTargets {
    /** One of the account's own linked devices; [owner] is shown beside it when set. */
    data class AccountPeer(
        val fingerprint: Fingerprint,
        val name: String,
        val kind: String,
        val wakeable: Boolean,
        val owner: String?,
    )

    /**
     * A device another account shares with this one for files: [owner] is that account's name,
     * [seen] what the device last said of itself, [paused] while its owner paused the share.
     */
    data class SharedPeer(
        val fingerprint: Fingerprint,
        val name: String,
        val kind: String,
        val owner: String,
        val seen: Seen? = null,
        val paused: Boolean = false,
    )

    /** How long a shared device's last "awake" lets it count as reachable. */
    const val AWAKE_FOR_MS = 3 * 60_000L

    /**
     * The targets: the account's devices first, then the shared ones not already listed, each
     * once, this device ([self]) left out. Within each group the connected come first, then those
     * that can be reached, then the rest; otherwise the given order stands.
     *
     * A device is Connected while it has a link in [connected], else Reachable, unless: links are
     * [stopped] here (Disconnected); it [takes] no shares, which an older app can't (Update); a
     * Mac is [away] asleep (Asleep, Reachable when it can be woken), quit (Quit), away from home
     * (Unreachable) or turned off by hand (Disconnected); a shared device's share is paused
     * (Disconnected), or it said it sleeps (Asleep), quit (Quit) or nothing lately (Unreachable).
     */
    fun of(
        self: Fingerprint?,
        accounts: List<AccountPeer>,
        shared: List<SharedPeer>,
        connected: List<LinkPeer>,
        away: Map<Fingerprint, MacAway>,
        stopped: Boolean,
        nowMs: Long,
        takes: (Fingerprint) -> Boolean,
    ): List<ShareTarget> {
        val live = connected.mapTo(HashSet()) { it.fingerprint }
        val seen = HashSet<Fingerprint>().apply { self?.let(::add) }

        fun availability(device: Fingerprint, otherwise: () -> Availability): Availability = when {
            stopped -> Availability.Unavailable(Reason.Disconnected)
            !takes(device) -> Availability.Unavailable(Reason.Update)
            device in live -> Availability.Connected
            else -> otherwise()
        }

        val own = accounts.filter { seen.add(it.fingerprint) }.map { peer ->
            ShareTarget(
                peer.fingerprint, peer.name, peer.kind,
                availability(peer.fingerprint) {
                    when (away[peer.fingerprint]) {
                        null -> Availability.Reachable
                        MacAway.Asleep -> if (peer.wakeable) Availability.Reachable else Availability.Unavailable(Reason.Asleep)
                        MacAway.Quit -> Availability.Unavailable(Reason.Quit)
                        MacAway.AwayFromHome -> Availability.Unavailable(Reason.Unreachable)
                        MacAway.ByHand -> Availability.Unavailable(Reason.Disconnected)
                    }
                },
                peer.owner,
            )
        }
        val others = shared.filter { seen.add(it.fingerprint) }.map { peer ->
            ShareTarget(
                peer.fingerprint, peer.name, peer.kind,
                availability(peer.fingerprint) {
                    val said = peer.seen
                    when {
                        peer.paused -> Availability.Unavailable(Reason.Disconnected)
                        said?.state == Presence.Asleep -> Availability.Unavailable(Reason.Asleep)
                        said?.state == Presence.Quit -> Availability.Unavailable(Reason.Quit)
                        said != null && nowMs - said.atMs < AWAKE_FOR_MS -> Availability.Reachable
                        else -> Availability.Unavailable(Reason.Unreachable)
                    }
                },
                peer.owner,
            )
        }
        return own.sortedBy(::rank) + others.sortedBy(::rank)
    }

    private fun rank(target: ShareTarget): Int = when (target.availability) {
        Availability.Connected -> 0
        Availability.Reachable -> 1
        is Availability.Unavailable -> 2
    }
}
