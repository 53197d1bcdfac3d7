/*
 * Wraps one lookup of a session's known path so that it can be invoked as a function.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.PathStats

/** Reads the known path of the session. */
private class MoveToPathLookup(private val sessions: LinkSessions, private val session: LinkSession) {
    /**
     * The result is null whenever the lookup itself yields null.
     */
    suspend operator fun invoke(): PathStats? = sessions.knownPath(session)
}
