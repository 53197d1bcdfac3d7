/*
 * Answers which of the account's Macs exist and which of them are asleep or quit, keeping one
 * presence read per signed-in user. away() always reads fresh and refreshes the cache, while
 * away(mac) reuses the cache only when it is recent and did not already mark that Mac as away.
 * Without a presence source, every away query answers with nothing.
 */
package now.getlinked.account.application

import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeMark
import kotlin.time.TimeSource

import now.getlinked.account.ports.CloudCredentials
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.MacAway
import now.getlinked.link.ports.LinkDiscovery
import now.getlinked.link.ports.PeerStore
import now.getlinked.presence.domain.Presence

/**
 * Link's [LinkDiscovery] across the account: which Macs belong to the
 * signed-in person (from [PeerStore]) and what each is doing right now
 * (read via [AccountPresence]). Listing Macs is gated on the cloud
 * credentials - while signed out there is no identity to discover
 * anything with.
 *
 * The last presence read is kept for [AWAKE_FOR] and reused when asking
 * about a single Mac, unless that Mac was last seen asleep or quit, in
 * which case presence is read again.
 */
class AccountDiscovery(
    private val peers: PeerStore,
    private val credentials: CloudCredentials,
    private val presence: AccountPresence? = null,
    /** Clock used to age the cached presence read. */
    private val timeSource: TimeSource = TimeSource.Monotonic,
) : LinkDiscovery {

    /**
     * One cached read, tagged with the uid signed in when it started and the moment it finished.
     */
    private class Read(val uid: String, val said: Map<Fingerprint, Presence>, val at: TimeMark)

    /**
     * Only ever replaced as a whole, so concurrent callers see either the old read or the new one,
     * never a mix.
     */
    @Volatile
    private var last: Read? = null

    override suspend fun macs(): List<Fingerprint> =
        if (credentials.uid == null) emptyList()
        else peers.peers.filter { it.kind == "mac" }.map { it.fingerprint }

    override suspend fun away(): Map<Fingerprint, MacAway> =
        presence?.let { read(it) }?.mapNotNull { (mac, presence) -> mac to (away(presence) ?: return@mapNotNull null) }?.toMap() ?: emptyMap()

    override suspend fun away(mac: Fingerprint): MacAway? {
        val presence = presence ?: return null
        val uid = credentials.uid ?: return null
        // For example, a read at 0s that shows the Mac awake serves queries until 30s. A read that
        // shows it asleep or quit is redone at once, as is a read made for another uid. A Mac
        // missing from the read leaves the cache usable.
        val read = last?.takeIf {
            it.uid == uid &&
                it.at.elapsedNow() < AWAKE_FOR &&
                it.said[mac]?.let { presence -> presence == Presence.Awake } ?: true
        }
        val said = read?.said ?: read(presence)
        // A Mac absent from the read, or awake, gives null.
        return said[mac]?.let { away(it) }
    }

    private suspend fun read(presence: AccountPresence): Map<Fingerprint, Presence> {
        // The uid is taken before the suspending read, so the cache is filed under the account
        // that was signed in when the read began. When signed out, the cache is cleared.
        val uid = credentials.uid
        return presence.read().also { read ->
            last = uid?.let { Read(it, read, timeSource.markNow()) }
        }
    }

    private fun away(presence: Presence): MacAway? = when (presence) {
        Presence.Asleep -> MacAway.Asleep
        Presence.Quit -> MacAway.Quit
        Presence.Awake -> null
    }

    companion object {
        val AWAKE_FOR = 30.seconds
    }
}
