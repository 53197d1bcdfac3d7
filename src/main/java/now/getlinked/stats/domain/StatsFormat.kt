/*
 * Short texts for stat readings: byte counts, milliseconds, durations in seconds and plain numbers.
 * The deck's stat tiles show them.
 */
package now.getlinked.stats.domain

import kotlin.math.abs
import kotlin.math.roundToLong

object StatsFormat {
    private val units = listOf("B", "KB", "MB", "GB", "TB")

    /** 512 gives "512 B", 12_400_000 gives "12.4 MB" (steps of 1000). */
    fun bytes(count: Long): String {
        var value = count.toDouble()
        var unit = 0
        while (abs(value) >= 1000 && unit < units.lastIndex) {
            value /= 1000
            unit++
        }
        return if (unit == 0) "$count B" else "${number(value, if (abs(value) < 10) 1 else 0)} ${units[unit]}"
    }

    /** 23.4 gives "23 ms". */
    fun ms(value: Double): String = "${value.roundToLong()} ms"

    /** Seconds as "5h 07m", "12m" or "40s". */
    fun duration(seconds: Long): String {
        val h = seconds / 3600
        val m = (seconds % 3600) / 60
        return when {
            h > 0 -> "${h}h ${m.toString().padStart(2, '0')}m"
            m > 0 -> "${m}m"
            else -> "${seconds}s"
        }
    }

    /** Two decimals at most, trailing zeros dropped: 1.5 gives "1.5", 2.0 gives "2". */
    fun number(value: Double, decimals: Int = 2): String {
        val text = "%.${decimals}f".format(java.util.Locale.ROOT, value)
        return if ('.' in text) text.trimEnd('0').trimEnd('.') else text
    }
}
