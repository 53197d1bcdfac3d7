package now.getlinked.link.application

import kotlinx.coroutines.withTimeoutOrNull

/** Records the new session's path, waiting at most [LinkSessions.MOVE_ROUTE_WITHIN], then reports the move. */
private class HandoverPathReader(
    private val handover: LinkSessions.Handover,
    private val sessions: LinkSessions,
    private val newSession: LinkSession,
) {
    suspend fun run() {
        // A null path means either the deadline ran out or the lookup found no path.
        handover.path = withTimeoutOrNull(LinkSessions.MOVE_ROUTE_WITHIN) { HandoverPathLookup(sessions, newSession).invoke() }
        // The flag is set even when path is null, so a read that found nothing still counts as
        // finished.
        handover.pathRead = true
        sessions.tellMove(handover)
    }
}
