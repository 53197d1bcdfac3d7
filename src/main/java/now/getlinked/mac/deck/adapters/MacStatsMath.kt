/*
 * Turns two successive probe readings into the figures of the stats band: CPU busy percent overall
 * and per core, network byte rates, the busiest app, and names for the memory pressure and battery
 * state. Each comparing function takes the earlier reading first and the later one second, and
 * returns null when the pair cannot give a figure. Network rates use grown, so wrapped counters
 * still count forward.
 */
package now.getlinked.mac.deck.adapters

/**
 * The arithmetic on two probe readings. Byte counters are 32 bits wide, so a
 * reading smaller than the one before it has wrapped.
 */
object MacStatsMath {

    /**
     * This is 2^32, one full turn of a 32-bit counter.
     */
    private const val WRAP = 4_294_967_296L

    /** The busy share of the ticks between the readings, as a percent over every core. */
    fun cpuPercent(before: List<CoreTicks>, now: List<CoreTicks>): Double? {
        // Cores are paired by position, so readings of different lengths cannot be compared.
        if (before.size != now.size || now.isEmpty()) return null
        // Cores are summed before dividing: deltas of 30 and 10 busy out of 100 and 100 total
        // ticks give 40 * 100 / 200 = 20%.
        val busy = now.indices.sumOf { now[it].busy - before[it].busy }
        val total = now.indices.sumOf { now[it].total - before[it].total }
        // No ticks passed, so there is no share to give.
        if (total <= 0L) return null
        return (busy * 100.0 / total).coerceIn(0.0, 100.0)
    }

    /** One figure per core, so a single saturated core does not vanish into the average. */
    fun corePercents(before: List<CoreTicks>, now: List<CoreTicks>): List<Double>? {
        if (before.size != now.size || now.isEmpty()) return null
        return now.indices.map { i ->
            val total = now[i].total - before[i].total
            // A core with no ticks in the window reads as idle, not missing.
            if (total <= 0L) {
                0.0
            } else {
                ((now[i].busy - before[i].busy) * 100.0 / total).coerceIn(0.0, 100.0)
            }
        }
    }

    /** A counter growing by less than it did before has wrapped, it did not reverse. */
    fun grown(before: Long, now: Long): Long = if (now >= before) now - before else now + WRAP - before

    /**
     * Download and upload bytes per second, summed over every interface
     * present in both readings.
     */
    fun rates(
        before: Map<String, InterfaceBytes>,
        now: Map<String, InterfaceBytes>,
        elapsedNanos: Long,
    ): Pair<Double, Double>? {
        // Without elapsed time there is no per-second rate.
        if (elapsedNanos <= 0L) return null
        var down = 0L
        var up = 0L
        for ((name, bytes) in now) {
            // Interfaces present in only one reading are skipped.
            val was = before[name] ?: continue
            // Example: received going from 4_294_967_000 to 100 counts as 100 + 4_294_967_296 -
            // 4_294_967_000 = 396 bytes.
            down += grown(was.received, bytes.received)
            up += grown(was.sent, bytes.sent)
        }
        // For example, 2_000_000_000 ns gives 2.0 s.
        val seconds = elapsedNanos / 1e9
        return Pair(down / seconds, up / seconds)
    }

    /** The app that worked hardest in the window, and its CPU time as a percent of the elapsed time. */
    fun busiest(before: List<AppTime>, now: List<AppTime>, elapsedNanos: Long): Pair<String, Double>? {
        if (elapsedNanos <= 0L) return null
        // Apps are matched by pid, so an app that started inside the window is left out.
        val was = before.associateBy { it.pid }
        val leader = now
            .mapNotNull { app -> was[app.pid]?.let { app to (app.cpuNanos - it.cpuNanos).coerceAtLeast(0L) } }
            .maxByOrNull { it.second }
            ?: return null
        // Nothing worked, so there is nothing to name.
        if (leader.second == 0L) return null
        // Not capped: 1.5e9 ns of CPU over 1e9 ns elapsed gives 150%, which several cores can
        // reach.
        return leader.first.name to leader.second * 100.0 / elapsedNanos
    }

    /** Names the memory pressure level; any other value is `null`. */
    fun pressure(level: Int?): String? = when (level) {
        1 -> "normal"
        2 -> "warn"
        4 -> "critical"
        else -> null
    }

    /** The three states the battery tile can name on its own. */
    fun batteryState(battery: BatteryInfo): String = when {
        battery.charging -> "charging"
        battery.plugged -> "charged"
        else -> "battery"
    }
}
