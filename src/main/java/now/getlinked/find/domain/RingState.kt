/*
 * Ringing a device to find it: the state a ring is in, why a ring stopped, the report the rung
 * device sends back, the timing limits, and how the ring reaches the device.
 */
package now.getlinked.find.domain

import java.util.UUID
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.serialization.Serializable

/** Where a ring of one device stands, as the asking side sees it. */
sealed interface RingState {
    /** Whether a ring is on its way or sounding. */
    val active: Boolean get() = false

    data object Idle : RingState

    /** Asked at [sinceMs]; no answer yet. */
    data class Waiting(val sinceMs: Long) : RingState {
        override val active: Boolean get() = true
    }

    /** Sounding since [sinceMs]; [torch] when the torch flashes too. */
    data class Ringing(val sinceMs: Long, val torch: Boolean) : RingState {
        override val active: Boolean get() = true
    }

    /** Someone stopped it on the device. */
    data object Found : RingState

    /** Neither the link nor a push reached the device. */
    data object Unreached : RingState

    /** Too many rings were asked for lately. */
    data object TooMany : RingState
}

/** Why a ring stopped. */
@Serializable
enum class RingStop(val wire: String) {
    Mac("mac"),
    Device("device"),
    Timeout("timeout"),
    TooMany("too-many"),
    Unreachable("unreachable");

    companion object {
        fun of(wire: String?): RingStop? = entries.firstOrNull { it.wire == wire }
    }
}

/** What the rung device says about ring [id]: still ringing (no [stopped]) or stopped and why. */
@Serializable
data class RingReport(
    val id: String,
    val stopped: RingStop? = null,
    val torch: Boolean = false,
    val atMs: Long = 0,
)

/** How a ring is sent: over a live link, by a push, or not at all. */
enum class RingRoute {
    Link,
    Push,
    None;

    companion object {
        fun of(connected: Boolean, wakeable: Boolean): RingRoute = when {
            connected -> Link
            wakeable -> Push
            else -> None
        }
    }
}

/** The timing of a ring. */
object RingLimits {
    /** How long a device rings. */
    val ring: Duration = 1.minutes

    /** Slack after [ring] before the asker stops waiting for the device's own stop. */
    val ringGrace: Duration = 5.seconds

    /** How long an outcome note (found, unreached, too many) stays shown. */
    val noteFor: Duration = 8.seconds

    /** How often the asker reads the ring's report. */
    val readEvery: Duration = 2.seconds

    /** How long to wait for an answer over the link before pushing as well. */
    val linkAnswer: Duration = 4.seconds

    /** How long a pushed ring may go unanswered. */
    val pushWindow: Duration = 45.seconds
}

/** A fresh ring id. */
fun newRingId(): String = UUID.randomUUID().toString()
