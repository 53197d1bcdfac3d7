/*
 * Bundles display durations with defaults, each overridable through the constructor or copy.
 */
package now.getlinked.punchhole.application

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

// How long each kind of halo content stays up.
data class HaloTiming(
    val bubbleFor: Duration = BUBBLE_FOR,

    val poopFor: Duration = 1.minutes,

    val tapsFor: Duration = 10.minutes,

    val lastWordsFor: Duration = BUBBLE_FOR,
) {
    companion object {
        /**
         * This is the default for both bubbles and last words, so changing it shifts both.
         */
        val BUBBLE_FOR: Duration = 3.seconds
    }
}
