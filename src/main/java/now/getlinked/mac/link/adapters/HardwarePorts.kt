/*
 * Maps a network device name to the hardware port it sits on by running networksetup and parsing
 * its text listing into a shared concurrent cache. Lookups go through portOf, which answers from
 * the cache and only runs the command on a miss, at most once per minute; parse is a pure function
 * from the listing to device-to-port pairs.
 */
package now.getlinked.mac.link.adapters

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * macOS network device → hardware port map via `networksetup -listallhardwareports`.
 * Cached, and re-read at most once a minute when a device is not yet known.
 */
internal object HardwarePorts {
  private val ports = ConcurrentHashMap<String, String>()

  private const val REREAD_MS = 60_000L

  // 0 = never read, so the first lookup always reads.
  @Volatile private var readAtMs = 0L

  /** The hardware port a device runs on — taken from the cache, or read afresh on a miss once the last read is older than [REREAD_MS]. */
  fun portOf(name: String): String? {
    ports[name]?.let { return it }
    val now = System.currentTimeMillis()
    // readAtMs is set before the read starts, so other misses within the window skip the command;
    // entries are only ever added, so a device seen once stays cached.
    if (readAtMs == 0L || now - readAtMs > REREAD_MS) {
      readAtMs = now
      ports += read()
    }
    return ports[name]
  }

  private fun read(): Map<String, String> =
    runCatching {
      val process =
        ProcessBuilder("/usr/sbin/networksetup", "-listallhardwareports")
          .redirectErrorStream(true).start()
      val out = process.inputStream.bufferedReader().readText()
      // The output has already been read to its end, and the wait is capped at two seconds; any
      // exception yields an empty map, which leaves the cache as it was.
      process.waitFor(2, TimeUnit.SECONDS)
      parse(out)
    }.getOrDefault(emptyMap())

  /** Parses `networksetup` output into device → hardware port. */
  fun parse(text: String): Map<String, String> {
    val out = mutableMapOf<String, String>()
    var port: String? = null
    text.lineSequence().forEach {
      when {
        it.startsWith("Hardware Port:") -> port = it.substringAfter(':').trim()
        // Each Device line takes the nearest Hardware Port line above it, and a Device line with
        // no port before it is skipped; for example "Hardware Port: Wi-Fi" followed by "Device:
        // en0" gives en0 → Wi-Fi.
        it.startsWith("Device:") -> port?.let { p -> out[it.substringAfter(':').trim()] = p }
      }
    }
    return out
  }
}
