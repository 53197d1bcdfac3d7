/*
 * How long ago something was seen, in the buckets a label reads: just now, minutes, hours,
 * yesterday, days, or (past a week) the date itself.
 */
package now.getlinked.presence.domain

sealed interface SeenAgo {
    data object JustNow : SeenAgo
    data class Minutes(val minutes: Int) : SeenAgo
    data class Hours(val hours: Int) : SeenAgo
    data object Yesterday : SeenAgo
    data class Days(val days: Int) : SeenAgo
    data class On(val atMs: Long) : SeenAgo

    companion object {
        private const val MINUTE = 60_000L
        private const val HOUR = 60 * MINUTE
        private const val DAY = 24 * HOUR

        fun of(atMs: Long, nowMs: Long): SeenAgo {
            val gap = (nowMs - atMs).coerceAtLeast(0)
            return when {
                gap < MINUTE -> JustNow
                gap < HOUR -> Minutes((gap / MINUTE).toInt())
                gap < DAY -> Hours((gap / HOUR).toInt())
                gap < 2 * DAY -> Yesterday
                gap < 7 * DAY -> Days((gap / DAY).toInt())
                else -> On(atMs)
            }
        }
    }
}
