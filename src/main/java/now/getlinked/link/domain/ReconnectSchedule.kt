/*
 * The pace of reconnecting a dropped link: how long a link that was live keeps being tried, and
 * the wait before each try (1 s doubling to 1 min).
 */
package now.getlinked.link.domain

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

object ReconnectSchedule {
    /** How long a dropped link that was in use keeps being reconnected. */
    val LIVE_FOR: Duration = 2.minutes

    private val FIRST = 1.seconds
    private val LONGEST = 1.minutes

    /** The wait before try [tries] (counting from 0). */
    fun waitBefore(tries: Int): Duration = if (tries >= 6) LONGEST else minOf(FIRST * (1 shl tries.coerceAtLeast(0)), LONGEST)
}
