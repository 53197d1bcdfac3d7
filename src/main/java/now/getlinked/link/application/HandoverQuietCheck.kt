package now.getlinked.link.application

import kotlinx.coroutines.delay
import now.getlinked.link.domain.LinkPeer

/** Gives up the handover when the old session has stayed quiet longer than [LinkSessions.HANDOVER_QUIET]. */
private class HandoverQuietCheck(
    private val handover: LinkSessions.Handover,
    private val old: LinkSession,
    private val sessions: LinkSessions,
    private val peer: LinkPeer,
) {
    /**
     * The check runs once, after a single sleep; it does not poll.
     */
    suspend fun run() {
        delay(LinkSessions.HANDOVER_QUIET)
        // The handover is dropped only if it has no verdict yet, the old session has not already
        // ended, and the old session is still quiet after the wait.
        if (handover.whole == null && !handover.oldEnded && old.quietFor() > LinkSessions.HANDOVER_QUIET) {
            sessions.log("Link: ${peer.name}: the old connection is quiet; the handover is given up")
            sessions.oldGone(handover)
        }
    }
}
