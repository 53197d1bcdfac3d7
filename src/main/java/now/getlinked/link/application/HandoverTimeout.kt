package now.getlinked.link.application

import kotlinx.coroutines.delay
import now.getlinked.link.domain.LinkPeer

/** Gives up when no verdict comes in time; the side that does not dial waits a margin longer. */
private class HandoverTimeout(
    private val handover: LinkSessions.Handover,
    private val sessions: LinkSessions,
    private val peer: LinkPeer,
) {
    /**
     * The non-dialing side waits the extra HANDOVER_SLACK so that the dialing side's verdict can
     * arrive first.
     */
    suspend fun run() {
        val limit =
            if (handover.dials) LinkSessions.HANDOVER_WITHIN
            else LinkSessions.HANDOVER_WITHIN + LinkSessions.HANDOVER_SLACK
        delay(limit)
        // Once a verdict is recorded in whole, the timeout has nothing to do.
        if (handover.whole != null) return
        sessions.log("Link: ${peer.name}: no end to the handover in time; given up")
        // The dialing side records a negative verdict through decide, while the other side only
        // gives up locally.
        if (handover.dials) sessions.decide(handover, false) else sessions.giveUpAlone(handover)
    }
}
