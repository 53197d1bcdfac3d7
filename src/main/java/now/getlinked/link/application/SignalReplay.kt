/*
 * Refuses a signal from one peer that was taken before: each accepted counter must be above the
 * last one taken ([theirs] seeds it from the peer store; take records each new one). A counter
 * more than MAX_AHEAD beyond now is refused too, as taking it would shut out every later signal.
 */
package now.getlinked.link.application

class SignalReplay(theirs: Long, private val take: (Long) -> Unit) {
    private var last = theirs

    @Synchronized
    fun accept(opened: SignalSeal.Opened, nowMs: Long): Boolean {
        if (opened.counter <= last || opened.counter > nowMs + MAX_AHEAD_MS) return false
        last = opened.counter
        take(opened.counter)
        return true
    }

    companion object {
        /** How far ahead of now a counter may be: clocks of two devices can differ. */
        const val MAX_AHEAD_MS = 10 * 60 * 1000L
    }
}
