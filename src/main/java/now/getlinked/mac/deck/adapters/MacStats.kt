/*
 * Gathers the requested system stats for the deck on the IO dispatcher. It turns probe readings
 * into StatReading values and drops any stat that throws or comes back absent. CPU, network and
 * top-app are rates, so each keeps its last probe sample and MacStatsMath compares it with the new
 * one. The first call therefore only primes them. read is synchronized because these fields carry
 * state from one call to the next.
 */
package now.getlinked.mac.deck.adapters

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import now.getlinked.deck.domain.Stat
import now.getlinked.deck.domain.StatReading
import now.getlinked.deck.ports.MacStatsSource

/**
 * The Mac's whole reading of itself for the deck. Rate-based stats keep the
 * previous sample to compare against; now-playing is held for
 * [playingEveryMs] between probes.
 */
internal class MacStats(
    private val probe: MacStatsProbe,
    private val nanos: () -> Long = System::nanoTime,
    private val io: CoroutineDispatcher = Dispatchers.IO,
    private val playingEveryMs: Long = PLAYING_EVERY_MS,
) : MacStatsSource {
    /**
     * Last per-core tick sample, null until the first CPU read.
     */
    private var ticks: List<CoreTicks>? = null
    /**
     * Last interface byte counters, paired with the nanosecond time they were taken.
     */
    private var net: Pair<Long, Map<String, InterfaceBytes>>? = null
    private var apps: Pair<Long, List<AppTime>>? = null
    /**
     * The held value may itself be null, so "nothing playing" is cached as well.
     */
    private var playing: Pair<Long, PlayingInfo?>? = null

    override suspend fun sample(stats: Set<Stat>): Map<Stat, StatReading> = withContext(io) {
        read(stats)
    }

    @Synchronized
    fun read(stats: Set<Stat>): Map<Stat, StatReading> = buildMap {
        val now = nanos()
        // One app sample per read serves both CPU and TOP_APP. Sampling twice would overwrite the
        // baseline and shrink the interval for the second use to nearly zero.
        val busiest = if (Stat.CPU in stats || Stat.TOP_APP in stats) busiest(now) else null
        for (stat in stats) {
            // Each stat is guarded on its own, so one throwing probe drops only that stat.
            val reading = runCatching {
                when (stat) {
                    Stat.CPU -> cpu(busiest?.first)
                    Stat.GPU -> probe.gpuPercent()?.let {
                        StatReading(value = it.coerceIn(0.0, 100.0))
                    }
                    Stat.MEMORY -> probe.memory()?.let {
                        StatReading(
                            value = it.used.toDouble(),
                            total = it.total.toDouble(),
                            label = MacStatsMath.pressure(it.pressure),
                        )
                    }
                    Stat.NETWORK -> network(now)
                    Stat.DISK -> probe.disk()?.let {
                        StatReading(value = it.free.toDouble(), total = it.total.toDouble())
                    }
                    Stat.BATTERY -> probe.battery()?.let {
                        StatReading(
                            value = it.percent.toDouble(),
                            second = it.minutesLeft,
                            label = MacStatsMath.batteryState(it),
                        )
                    }
                    Stat.TOP_APP -> busiest?.let { StatReading(value = it.second, label = it.first) }
                    Stat.UPTIME -> probe.uptime()?.let {
                        StatReading(value = it.seconds, second = it.load)
                    }
                    Stat.NOW_PLAYING -> nowPlaying(now)?.let {
                        StatReading(label = it.title, detail = it.detail)
                    }
                    // LINK has no Mac reading here and is always left out of the map.
                    Stat.LINK -> null
                }
            }.getOrNull()
            if (reading != null) put(stat, reading)
        }
    }

    private fun cpu(busiest: String?): StatReading? {
        val now = probe.cpuTicks() ?: return null
        // The new sample is stored before the old one is checked, so the first call returns null
        // and the next call compares against it.
        val before = ticks.also { ticks = now } ?: return null
        val cores = MacStatsMath.corePercents(before, now) ?: return null
        val total = MacStatsMath.cpuPercent(before, now) ?: return null
        return StatReading(value = total, parts = cores, label = busiest)
    }

    private fun network(now: Long): StatReading? {
        val counters = probe.network() ?: return null
        // Same store-then-compare pattern as cpu, keeping the timestamp for the interval.
        val before = net.also { net = now to counters } ?: return null
        // The interval is in nanoseconds: samples taken 2_000_000_000 apart cover two seconds.
        val (down, up) = MacStatsMath.rates(before.second, counters, now - before.first)
            ?: return null
        return StatReading(value = down, second = up)
    }

    private fun busiest(now: Long): Pair<String, Double>? {
        val current = probe.apps() ?: return null
        val before = apps.also { apps = now to current } ?: return null
        // A null result from MacStatsMath leaves the CPU text empty as well as TOP_APP.
        return MacStatsMath.busiest(before.second, current, now - before.first)
    }

    private fun nowPlaying(now: Long): PlayingInfo? {
        val held = playing
        // playingEveryMs is in milliseconds, the clock in nanoseconds.
        if (held != null && now - held.first < playingEveryMs * 1_000_000) return held.second
        // A null probe result is stored too, so an empty read is also held for the full period.
        return probe.nowPlaying().also { playing = now to it }
    }

    companion object {
        // How long a now-playing read is reused before probing again.
        const val PLAYING_EVERY_MS = 5_000L
    }
}
