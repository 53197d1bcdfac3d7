/*
 * Turns each finished transfer measurement into a log line and a telemetry event on a coroutine in
 * the given scope, so measured returns at once. The route is looked up once and shared by both
 * outputs.
 */
package now.getlinked.share.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.math.round
import kotlin.time.Duration.Companion.seconds
import now.getlinked.link.domain.Fingerprint
import now.getlinked.share.domain.ShareThroughput
import now.getlinked.share.ports.ShareMeter
import now.getlinked.telemetry.application.Telemetry

/**
 * The one place a finished transfer turns into a log line *and* a telemetry event: both come from the
 * same measurement, so what we log is always what we measured.
 */
class ReportingShareMeter(
    private val scope: CoroutineScope,
    /** The route to a measured peer — tagged on the log line and on every event. */
    private val routeOf: suspend (Fingerprint) -> String?,
    private val log: (String) -> Unit,
) : ShareMeter {
    /**
     * Each call launches its own coroutine, so slow route lookups can make reports finish in a
     * different order from the calls.
     */
    override fun measured(throughput: ShareThroughput) {
        scope.launch {
            // A route that fails or takes over two seconds is reported as null.
            val route = withTimeoutOrNull(2.seconds) { runCatching { routeOf(throughput.peer) }.getOrNull() }
            // Logging runs before the telemetry step, using the same route value.
            log(throughput.line(route))
            // The mb value is whole megabytes rounded half to even by kotlin.math.round, so
            // 2_500_000 bytes gives 2 and 3_500_000 gives 4. The path is sent as its lowercased
            // enum name.
            Telemetry.step(
                "share.throughput",
                "direction" to throughput.direction,
                "mb" to round(throughput.bytes / 1_000_000.0).toLong(),
                "mbps" to ShareThroughput.oneDecimal(throughput.megabytesPerSecond),
                "seconds" to ShareThroughput.oneDecimal(throughput.millis / 1000.0),
                "route" to route,
                "path" to throughput.path.name.lowercase(),
                event = "share_throughput",
            )
        }
    }
}
