/*
 * A state machine for repeated taps: tap takes an immutable state and returns a copy plus the
 * reaction, so the caller must keep the returned state for the next tap. Checks run in a fixed
 * order: burst, gone, the total-based leave, the post-poop story, then the pre-poop count.
 * startAgain clears the count and the current line but keeps total and script.
 */
package now.getlinked.punchhole.domain

import kotlin.random.Random

/**
 * The head-tapping bit, written down.
 *
 * ```
 *   taps 1-7    shake
 *   tap  8      "please stop"
 *   tap  9      "you don't want me to"
 *   tap 10      she poops
 *   taps 11+    the lines of [SCRIPT], each one held for [lineFor] taps
 *   tap  100    she leaves; the next tap bursts, later taps do nothing
 * ```
 *
 * [script] is how far into the story she got; it is kept by [startAgain],
 * so the story picks up where it left off, and its end
 * ([HeadLine.LastWarning]) stands once it is reached. [lineTaps] and
 * [lineFor] track how long the current line lasts.
 */
data class HeadTaps(
    val count: Int = 0,
    val pooped: Boolean = false,
    /** Taps so far. Climbs while [pooped] too — the line taps are taps. */
    val total: Int = 0,
    /** How much of the story has been said — it stays said. */
    val script: Int = 0,
    /** Taps on the current line so far. */
    val lineTaps: Int = 0,
    /** How many taps the current line lasts. 0 = not drawn yet. */
    val lineFor: Int = 0,
    val gone: Boolean = false,
    /** Set by the first tap after she left; taps after that get no reaction. */
    val burst: Boolean = false,
) {
    /**
     * Count one tap. Returns the new state and what she does about it.
     * [random] draws how many taps a line lasts.
     */
    fun tap(random: Random): Pair<HeadTaps, TapReaction> {
        // Once burst, the state comes back unchanged, so total stops climbing.
        if (burst) return this to TapReaction.None

        // Only the one tap after leaving gets here, and it sets burst.
        if (gone) return copy(total = total + 1, burst = true) to TapReaction.Burst

        val tap = total + 1
        // This is checked against total before pooped, so the 100th tap leaves even mid-story or
        // after startAgain.
        if (tap >= HeadTaps.LEAVE_AT) return copy(total = tap, gone = true) to TapReaction.Leave

        // After the poop every tap moves through the story, one line at a time.
        if (pooped) {
            // A zero lineFor, as after the poop or startAgain, draws the length now; nextInt's
            // upper bound is exclusive, hence MAX_LINE + 1.
            val wanted = if (lineFor != 0) lineFor else random.nextInt(HeadTaps.MIN_LINE, HeadTaps.MAX_LINE + 1)
            val line = HeadTaps.SCRIPT[script]
            val next = lineTaps + 1
            // With wanted 8, the first tap (lineTaps 0) says the line, taps 2 to 7 shake, and tap
            // 8 shakes and advances, so the next tap says the next line; the capped index makes
            // LastWarning repeat every cycle.
            return if (next >= wanted) {
                copy(
                    total = tap,
                    script = minOf(script + 1, HeadTaps.SCRIPT.lastIndex),
                    lineTaps = 0,
                    lineFor = random.nextInt(HeadTaps.MIN_LINE, HeadTaps.MAX_LINE + 1),
                )
            } else {
                copy(total = tap, lineTaps = next, lineFor = wanted)
            } to (if (lineTaps == 0) TapReaction.Say(line) else TapReaction.Shake)
        }

        // Pre-poop taps count up, and the thresholds compare count, not total.
        val after = copy(count = count + 1, total = tap)
        return when (after.count) {
            PLEASE_STOP_AT -> after to TapReaction.Say(HeadLine.PleaseStop)
            WARNING_AT -> after to TapReaction.Say(HeadLine.YouDontWantMeTo)
            // Only this tap sets pooped; later taps take the story branch, so count stays at 10
            // until startAgain.
            POOP_AT -> after.copy(pooped = true) to TapReaction.Poop
            else -> after to TapReaction.Shake
        }
    }

    /** Starts the count over and clears the poop; the total and the story stay. */
    fun startAgain(): HeadTaps = copy(count = 0, pooped = false, lineTaps = 0, lineFor = 0)

    companion object {
        const val PLEASE_STOP_AT = 8
        const val WARNING_AT = 9
        const val POOP_AT = 10

        /** Total taps at which she leaves. */
        const val LEAVE_AT = 100

        /** Range, inclusive, of taps a line lasts. */
        const val MIN_LINE = 8
        const val MAX_LINE = 12

        /** The story, in order, said one line at a time after the poop. */
        val SCRIPT = listOf(
            HeadLine.ImGoodNow,
            HeadLine.WhatsUp,
            HeadLine.CanYouStopThat,
            HeadLine.StillHere,
            HeadLine.ThatTickles,
            HeadLine.Seriously,
            HeadLine.ImCounting,
            HeadLine.AntennaeDizzy,
            HeadLine.MacToExtend,
            HeadLine.GettingWeird,
            HeadLine.LastWarning,
        )
    }
}
