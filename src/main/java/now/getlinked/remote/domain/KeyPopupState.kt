/*
 * Immutable press-preview state: press stamps the key and time, shownAt and alphaAt read that
 * stamp against the current clock, and expire clears it only while the stamp still matches. The
 * caller supplies every time value, so the state follows whatever clock feeds press and the later
 * calls.
 */
package now.getlinked.remote.domain

/**
 * The last key pressed and the time it was pressed at, for the press preview. Generic over the
 * key type; the default instance is the empty state.
 */
data class KeyPopupState<out K>(
    val key: K? = null,
    val shownAt: Long = 0L,
    /** Whether the key was shown held at press time. */
    val crossed: Boolean = false,
    /** The text to show, formatted at press; null when none was given. */
    val legend: String? = null,
) {
    /** A new state pressing [key] at [now]. */
    fun <T> press(key: T, now: Long, crossed: Boolean = false, legend: String? = null): KeyPopupState<T> =
        KeyPopupState(key, now, crossed, legend)

    /** Whether the popup is showing at [now]: a key is set and less than [SHOWN_MILLIS] have
     *  passed since [shownAt]. */
    fun shownAt(now: Long): Boolean = key != null && now - shownAt in 0L until SHOWN_MILLIS

    /** The popup's alpha at [now], fading from 1 towards [END_ALPHA] over [SHOWN_MILLIS]. */
    fun alphaAt(now: Long): Float = if (key == null) 0f
    else 1f - END_ALPHA * ((now - shownAt).toFloat() / SHOWN_MILLIS).coerceIn(0f, 1f)

    /**
     * Clears the popup only if it is still the one stamped at [shownAt], so a late expiry can't
     * clear a newer press.
     */
    fun expire(shownAt: Long): KeyPopupState<K> =
        if (key != null && this.shownAt == shownAt) KeyPopupState() else this

    /** Clears a popup pressed at or before [at] (its time is up, or the row scrolled). */
    fun release(at: Long): KeyPopupState<K> =
        if (key != null && shownAt <= at) KeyPopupState() else this

    /**
     * With these values alpha falls from 1 to 0.5. For example, 400 ms after a press it is 1 - 0.5
     * * 0.5 = 0.75, and it stays at 0.5 past 800 ms.
     */
    companion object {
        /** How long a tapped key's preview stays. */
        const val SHOWN_MILLIS = 800L

        /** How much alpha the popup loses over [SHOWN_MILLIS]. */
        const val END_ALPHA = .5f

        /** The empty popup, for any key type. */
        inline fun <K> none(): KeyPopupState<K> = KeyPopupState()
    }
}
