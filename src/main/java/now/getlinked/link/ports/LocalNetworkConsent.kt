/*
 * Holds one flag per install recording whether the local network permission ask has been surfaced,
 * read through asked and set through markAsked.
 */
package now.getlinked.link.ports

/**
 * Remembers whether the local network permission has been asked for on this install. It is nothing
 * more than a bit that gets set once.
 */
public interface LocalNetworkConsent {
    /** whether this install has already gone through surfacing the ask */
    public val asked: Boolean

    /** state that it has now been surfaced */
    public fun markAsked()

    public companion object {
        /**
         * For platforms that have no such gate: it always reports the ask as already made.
         */
        public val NotNeeded: LocalNetworkConsent = object : LocalNetworkConsent {
            // Fixed at true, so a caller checking asked never surfaces the ask.
            override val asked: Boolean = true

            // Does nothing, since asked never changes.
            override fun markAsked() {}
        }
    }
}
