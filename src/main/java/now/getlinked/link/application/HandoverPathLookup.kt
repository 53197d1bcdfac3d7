/*
 * Holds the new session for a later lookup, so the caller can put a deadline around it.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.PathStats

/** Reads the known path of the new session (deadline in the caller). */
internal class HandoverPathLookup(private val sessions: LinkSessions, private val newSession: LinkSession) {
    suspend operator fun invoke(): PathStats? = sessions.knownPath(newSession)
}
