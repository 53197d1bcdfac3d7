/*
 * Stand-in for the Mac's stats probe (libSystem, IOKit, NSWorkspace) behind the deck's
 * `MacStatsProbe` port, chosen where the probe cannot load (not macOS): this machine's own
 * figures, read from Linux's /proc and /sys: the per-core ticks (/proc/stat), memory
 * (/proc/meminfo, in kB pages), the interfaces' byte counters (/proc/net/dev, loopback left out,
 * 32-bit as the Mac's), the root volume's space, a battery where /sys has one, each process's CPU
 * time (/proc/PID/stat) and the uptime with its load (/proc/uptime, /proc/loadavg). No GPU
 * figure and nothing playing.
 */
package now.getlinked.stubs.mac

import java.io.File
import now.getlinked.mac.deck.adapters.AppTime
import now.getlinked.mac.deck.adapters.BatteryInfo
import now.getlinked.mac.deck.adapters.CoreTicks
import now.getlinked.mac.deck.adapters.DiskSpace
import now.getlinked.mac.deck.adapters.InterfaceBytes
import now.getlinked.mac.deck.adapters.MacStatsProbe
import now.getlinked.mac.deck.adapters.MemoryCounters
import now.getlinked.mac.deck.adapters.PlayingInfo
import now.getlinked.mac.deck.adapters.UptimeInfo

class ProcStatsProbe(private val root: File = File("/")) : MacStatsProbe {
    private fun read(path: String): String? = runCatching { File(root, path).readText() }.getOrNull()

    override fun cpuTicks(): List<CoreTicks>? =
        read("proc/stat")?.lineSequence()
            ?.filter { it.startsWith("cpu") && it.length > 3 && it[3].isDigit() }
            ?.map { line ->
                // cpuN user nice system idle iowait irq softirq ...
                val n = line.trim().split(Regex("\\s+")).drop(1).map(String::toLong)
                CoreTicks(user = n[0], system = n[2] + n.getOrElse(5) { 0 } + n.getOrElse(6) { 0 }, idle = n[3] + n.getOrElse(4) { 0 }, nice = n[1])
            }?.toList()?.takeIf { it.isNotEmpty() }

    override fun memory(): MemoryCounters? {
        val kb = read("proc/meminfo")?.lineSequence()?.mapNotNull { line ->
            val parts = line.split(Regex("[:\\s]+"))
            parts.getOrNull(1)?.toLongOrNull()?.let { parts[0] to it }
        }?.toMap() ?: return null
        val total = kb["MemTotal"] ?: return null
        val available = kb["MemAvailable"] ?: return null
        return MemoryCounters(pageSize = 1024, total = total * 1024, internal = total - available, purgeable = 0, wired = 0, compressed = 0)
    }

    override fun network(): Map<String, InterfaceBytes>? =
        read("proc/net/dev")?.lineSequence()?.drop(2)?.mapNotNull { line ->
            val name = line.substringBefore(':').trim()
            val n = line.substringAfter(':').trim().split(Regex("\\s+")).mapNotNull(String::toLongOrNull)
            if (name.isEmpty() || name == "lo" || n.size < 9) null
            else name to InterfaceBytes(received = n[0] and 0xFFFFFFFFL, sent = n[8] and 0xFFFFFFFFL)
        }?.toMap()

    override fun disk(): DiskSpace? = root.totalSpace.takeIf { it > 0 }?.let { DiskSpace(free = root.usableSpace, total = it) }

    override fun battery(): BatteryInfo? {
        val supply = File(root, "sys/class/power_supply").listFiles()
            ?.firstOrNull { runCatching { File(it, "type").readText().trim() == "Battery" }.getOrDefault(false) } ?: return null
        val percent = runCatching { File(supply, "capacity").readText().trim().toInt() }.getOrNull() ?: return null
        val status = runCatching { File(supply, "status").readText().trim() }.getOrDefault("")
        return BatteryInfo(percent = percent, charging = status == "Charging", plugged = status != "Discharging")
    }

    override fun gpuPercent(): Double? = null

    override fun apps(): List<AppTime>? {
        // Clock ticks are 100 a second on Linux (USER_HZ).
        val nanosPerTick = 10_000_000L
        return File(root, "proc").listFiles { file -> file.name.all(Char::isDigit) }?.mapNotNull { dir ->
            val stat = runCatching { File(dir, "stat").readText() }.getOrNull() ?: return@mapNotNull null
            // pid (name) state ... utime is the 14th field, stime the 15th; the name may hold spaces.
            val name = stat.substringAfter('(').substringBeforeLast(')')
            val rest = stat.substringAfterLast(") ").split(' ')
            val ticks = (rest.getOrNull(11)?.toLongOrNull() ?: return@mapNotNull null) + (rest.getOrNull(12)?.toLongOrNull() ?: 0)
            AppTime(dir.name.toInt(), name, ticks * nanosPerTick)
        }
    }

    override fun uptime(): UptimeInfo? {
        val seconds = read("proc/uptime")?.trim()?.substringBefore(' ')?.toDoubleOrNull() ?: return null
        return UptimeInfo(seconds, read("proc/loadavg")?.substringBefore(' ')?.toDoubleOrNull())
    }

    override fun nowPlaying(): PlayingInfo? = null
}
