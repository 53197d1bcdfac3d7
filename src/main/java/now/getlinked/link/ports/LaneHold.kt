/*
 * Pairs acquiring something with its release: callers keep the returned action and call it when
 * done.
 */
package now.getlinked.link.ports

/**
 * Something held while a lane is in use.
 *
 * One method, and it hands back the thing to undo it.
 */
fun interface LaneHold {
    /** Holds; the returned action releases. Empty when there is nothing to hold. */
    fun hold(): () -> Unit

    companion object {
        /**
         * None holds nothing, and its release does nothing.
         */
        val None: LaneHold = LaneHold { {} }
    }
}
