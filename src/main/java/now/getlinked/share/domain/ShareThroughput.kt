/*
 * Records one finished transfer's size and duration, and turns them into a decimal MB/s rate and a
 * one-line text summary.
 */
package now.getlinked.share.domain

import now.getlinked.link.domain.Fingerprint

/**
 * Throughput of one share transfer. MB are decimal (bytes / 1e6) and rates MB/s.
 */
public data class ShareThroughput(
    val direction: Direction,
    val peer: Fingerprint,
    val bytes: Long,
    val millis: Long,
    val path: Path,
) {
    public enum class Direction { Sent, Received }
    public enum class Path { Lane, Channel }

    /**
     * A zero or negative duration returns 0.0; for example, 5,000,000 bytes over 2,000 ms gives
     * 5.0 / 2.0 = 2.5 MB/s.
     */
    public val megabytesPerSecond: Double
        get() = if (millis <= 0) 0.0 else (bytes / 1_000_000.0) / (millis / 1000.0)

    /** One-line summary of the transfer, tagged with the route kind. */
    public fun line(route: String?): String {
        val verb = if (direction == Direction.Sent) "sent" else "received"
        // A null route prints as ?, and the path enum name is lowercased, so Lane becomes lane.
        return "share $verb ${oneDecimal(bytes / 1_000_000.0)} MB in ${oneDecimal(millis / 1000.0)} s, " +
            "${oneDecimal(megabytesPerSecond)} MB/s, route ${route ?: "?"}, over ${path.name.lowercase()}"
    }

    public companion object {
        public fun oneDecimal(value: Double): String {
            // Rounds to whole tenths, so 3.14 becomes 31.4, rounds to 31 and prints as 3.1.
            val tenths = Math.rint(value * 10).toLong()
            return "${tenths / 10}.${tenths % 10}"
        }
    }
}
