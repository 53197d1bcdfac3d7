/*
 * The dials this device has under way, so an offer from a peer being dialled can be judged:
 * the side with the higher fingerprint keeps its dial (as LinkSessions does for crossed sessions),
 * unless only one of the two was asked for by the user, which then wins.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.Fingerprint

class PeerAttempts(private val own: () -> Fingerprint?) {
    class Attempt internal constructor(val byUser: Boolean, internal val crossed: () -> Unit)

    private val under = mutableMapOf<Fingerprint, Attempt>()

    @Synchronized
    fun began(peer: Fingerprint, byUser: Boolean, crossed: () -> Unit): Attempt =
        Attempt(byUser, crossed).also { under[peer] = it }

    @Synchronized
    fun ended(peer: Fingerprint, attempt: Attempt) {
        if (under[peer] === attempt) under.remove(peer)
    }

    /**
     * An offer from [peer] ([byUser] when its user asked) came while this side dials it. True
     * when this side's dial wins and the offer is refused as crossed; otherwise this side's dial
     * is stopped and the offer goes on.
     */
    fun crossed(peer: Fingerprint, byUser: Boolean): Boolean {
        val attempt = synchronized(this) { under[peer] } ?: return false
        val ours = when {
            attempt.byUser != byUser -> attempt.byUser
            else -> own()?.let { it > peer } ?: false
        }
        if (!ours) attempt.crossed()
        return ours
    }
}
