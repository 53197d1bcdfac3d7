package now.getlinked.link.application

import now.getlinked.link.domain.Fingerprint
import kotlin.time.Duration
import now.getlinked.link.ports.Dialled
import now.getlinked.link.ports.WakeWatch

/** Connects to [to] over the transport, relayed or not as `entry` decided. */
internal suspend fun PeerLinks.connectDialled(
    to: Fingerprint,
    byUser: Boolean,
    entry: PeerLinks.Dial,
    answerWithin: Duration?,
    watch: WakeWatch?,
): Dialled = transport.connect(to, byUser, relay = entry.relay, answerWithin = answerWithin, woken = watch)
