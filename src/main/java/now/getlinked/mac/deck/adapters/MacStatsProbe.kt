package now.getlinked.mac.deck.adapters

/**
 * The machine readings behind the Deck's stats band.
 *
 * The convention throughout is `null` for "not reading this".
 */
interface MacStatsProbe {

    /** Per-core tick totals. */
    fun cpuTicks(): List<CoreTicks>?

    /** Page counters behind the memory tile. */
    fun memory(): MemoryCounters?

    /** One reading per interface, keyed by name so two can be set against each other. */
    fun network(): Map<String, InterfaceBytes>?

    /** Disk space. */
    fun disk(): DiskSpace?

    /** The battery, or `null` when there is none to read. */
    fun battery(): BatteryInfo?

    /** GPU utilization as a percent, or `null` where it is not available. */
    fun gpuPercent(): Double?

    /** Running apps with the CPU time each has used. */
    fun apps(): List<AppTime>?

    /** Time since boot. */
    fun uptime(): UptimeInfo?

    /** What is playing right now, or `null` when nothing is reported. */
    fun nowPlaying(): PlayingInfo?
}
