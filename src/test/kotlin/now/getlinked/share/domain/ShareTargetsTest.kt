package now.getlinked.share.domain

import kotlin.test.Test
import kotlin.test.assertEquals
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MacAway
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen
import now.getlinked.share.domain.ShareTarget.Availability
import now.getlinked.share.domain.ShareTarget.Reason

class ShareTargetsTest {
    private fun fp(id: String) = Fingerprint(id)
    private fun account(id: String, kind: String = "mac", wakeable: Boolean = false) = ShareTargets.AccountPeer(fp(id), id, kind, wakeable, null)
    private fun link(id: String) = LinkPeer("key", id, "phone", emptyList(), fp(id))

    @Test
    fun `account devices are classified by link, away state and whether they take shares`() {
        val targets = ShareTargets.of(
            self = fp("me"),
            accounts = listOf(account("me"), account("asleep"), account("woken", wakeable = true), account("quit"), account("home"), account("hand"), account("old"), account("free"), account("phone", "phone")),
            shared = emptyList(),
            connected = listOf(link("phone")),
            away = mapOf(fp("asleep") to MacAway.Asleep, fp("woken") to MacAway.Asleep, fp("quit") to MacAway.Quit, fp("home") to MacAway.AwayFromHome, fp("hand") to MacAway.ByHand),
            stopped = false,
            nowMs = 0,
            takes = { it != fp("old") },
        )
        assertEquals(
            listOf(
                "phone" to Availability.Connected,
                "woken" to Availability.Reachable,
                "free" to Availability.Reachable,
                "asleep" to Availability.Unavailable(Reason.Asleep),
                "quit" to Availability.Unavailable(Reason.Quit),
                "home" to Availability.Unavailable(Reason.Unreachable),
                "hand" to Availability.Unavailable(Reason.Disconnected),
                "old" to Availability.Unavailable(Reason.Update),
            ),
            targets.map { it.name to it.availability },
        )
    }

    @Test
    fun `shared devices follow their account devices once, by what they last said, and stopped links take none`() {
        val now = 10 * 60_000L
        val shared = listOf(
            ShareTargets.SharedPeer(fp("mine"), "dup", "phone", "Ann"),
            ShareTargets.SharedPeer(fp("awake"), "awake", "phone", "Ann", Seen(Presence.Awake, now - 60_000)),
            ShareTargets.SharedPeer(fp("stale"), "stale", "phone", "Ann", Seen(Presence.Awake, now - ShareTargets.AWAKE_FOR_MS)),
            ShareTargets.SharedPeer(fp("paused"), "paused", "tv", "Bo", Seen(Presence.Awake, now), paused = true),
            ShareTargets.SharedPeer(fp("asleep"), "asleep", "phone", "Bo", Seen(Presence.Asleep, now)),
        )
        val targets = ShareTargets.of(null, listOf(account("mine")), shared, emptyList(), emptyMap(), false, now) { true }
        assertEquals(
            listOf(
                Triple("mine", null, Availability.Reachable),
                Triple("awake", "Ann", Availability.Reachable),
                Triple("stale", "Ann", Availability.Unavailable(Reason.Unreachable)),
                Triple("paused", "Bo", Availability.Unavailable(Reason.Disconnected)),
                Triple("asleep", "Bo", Availability.Unavailable(Reason.Asleep)),
            ),
            targets.map { Triple(it.name, it.owner, it.availability) },
        )
        val stopped = ShareTargets.of(null, listOf(account("mine")), emptyList(), listOf(link("mine")), emptyMap(), true, now) { true }
        assertEquals(listOf(Availability.Unavailable(Reason.Disconnected)), stopped.map { it.availability })
    }
}
