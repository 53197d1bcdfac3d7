/*
 * Estimates how far the local clock is from the cloud's clock. record reads a `Date` header and
 * its send and receive times, and turns them into one offset sample. It keeps at most KEEP
 * samples. offsetMs is their median, and correct and nowMs add it to local times. Until a usable
 * sample arrives, the offset is null and corrections add nothing.
 */
package now.getlinked.account.application

import kotlin.math.abs
import kotlin.time.Clock

/**
 * The offset between our clock and the cloud's.
 *
 * Every HTTP response carries `Date`; each one handed to [record] is a sample. We keep the
 * last few samples and correct with their median, so one bad reading does not move us.
 */
class CloudClock(private val ownNowMs: () -> Long = { Clock.System.now().toEpochMilliseconds() }) {
    /** What we owe the cloud, in milliseconds; positive when our clock runs behind. */
    val offsetMs: Long? get() = samples.median()

    // samples is always replaced with a new list and never mutated. A reader of offsetMs therefore
    // sees one whole list.
    @Volatile
    private var samples: List<Long> = emptyList()

    fun now(): Long = ownNowMs()

    /** A moment of ours, moved to the cloud's time. The arithmetic, without the clock. */
    fun correct(ownMs: Long): Long = ownMs + (offsetMs ?: 0)

    fun nowMs(): Long = correct(now())

    /**
     * Measure ourselves against one response.
     *
     * [sentMs] is the request's leaving, [receivedMs] the response's arrival, both ours.
     * A response slower than [MAX_ROUND_TRIP_MS] gives no sample.
     *
     * @param date the `Date` header. HTTP dates count in whole seconds, so a sample is good to
     *   about a second.
     */
    fun record(sentMs: Long, receivedMs: Long, date: String?) {
        if (date == null) return
        val remote = parseHttpDate(date) ?: return
        // Example: sentMs 1000, receivedMs 1200 gives a 200 ms round trip, well under the limit.
        val roundTrip = receivedMs - sentMs
        // A negative or slow round trip gives no usable sample.
        if (roundTrip < 0 || roundTrip > MAX_ROUND_TRIP_MS) return
        // The cloud wrote `Date` no later than we received it...
        val min = remote - receivedMs
        // ...and no earlier than we sent it; the `+ 999` is the rest of the second `Date` rounds off.
        val max = remote + 999 - sentMs
        // Continuing that example with remote 5000: min is 3800 and max is 5000 + 999 - 1000 =
        // 4999. The offset is (3800 + 4999) / 2 = 4399.
        val offset = (min + max) / 2

        val now = samples
        // A sample this far from the median means the clock was set, not drifting: start over from it.
        val jumped = now.median()?.let { abs(offset - it) > JUMP_MS } == true
        // Example: with a median of 100, a new offset of 6000 differs by 5900, which is more than
        // JUMP_MS. samples becomes just [6000]. Otherwise the new offset is appended and only the
        // newest five are kept.
        samples = if (jumped) listOf(offset) else (now + offset).takeLast(KEEP)
    }

    companion object {
        /** How many samples the median is taken over. */
        const val KEEP = 5
        const val MAX_ROUND_TRIP_MS = 5_000L
        /** A sample further than this from the median replaces all the others. */
        const val JUMP_MS = 5_000L
        private val MONTHS = listOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")

        /** The median of the samples, or null when there are none. */
        private fun List<Long>.median(): Long? = when {
            isEmpty() -> null
            // An even count averages the two middle values. For example, [40, 10, 30, 20] sorts to
            // [10, 20, 30, 40], giving (20 + 30) / 2 = 25.
            size % 2 == 1 -> sorted()[size / 2]
            else -> sorted().let { (it[size / 2 - 1] + it[size / 2]) / 2 }
        }

        /**
         * The `Date` header format, as epoch milliseconds. Anything else yields null, and so
         * no sample.
         */
        fun parseHttpDate(value: String): Long? {
            val parts = value.trim().split(' ').filter { it.isNotEmpty() }
            if (parts.size != 6 || parts[5] != "GMT") return null // RFC 7231's IMF-fixdate, and no other
            val day = parts[1].toIntOrNull()
            // indexOf gives -1 for an unknown month name, and +1 turns that into 0, which is
            // rejected. A kept month is therefore 1 to 12.
            val month = MONTHS.indexOf(parts[2]).plus(1).takeIf { it > 0 }
            val year = parts[3].toIntOrNull()
            // The return inside map is a non-local return from parseHttpDate, so any non-numeric
            // time field makes the whole parse null.
            val time = parts[4].split(':').map { it.toIntOrNull() ?: return null }
            if (day == null || month == null || year == null || time.size != 3 || day !in 1..31) return null
            val days = daysFromCivil(year, month, day)
            // days is a Long, so all of this is Long arithmetic. Days become hours, then minutes,
            // then milliseconds, and the seconds are added at the end.
            return ((days * 24 + time[0]) * 60 + time[1]) * 60_000L + time[2] * 1_000L
        }

        /** Days from 1970-01-01 to the given civil date in the proleptic Gregorian calendar. */
        private fun daysFromCivil(year: Int, month: Int, day: Int): Long {
            // January and February count as the end of the previous year, so the leap day falls
            // last in the shifted year.
            val y = (if (month <= 2) year - 1 else year).toLong()
            // Subtracting 399 first makes the division round down for negative years. For example,
            // y = -1 gives era -1, not 0.
            val era = (if (y >= 0) y else y - 399) / 400
            val yoe = y - era * 400
            val doy = (153 * (if (month > 2) month - 3 else month + 9) + 2) / 5 + day - 1
            val doe = yoe * 365 + yoe / 4 - yoe / 100 + doy
            return era * 146097 + doe - 719468
        }
    }
}
