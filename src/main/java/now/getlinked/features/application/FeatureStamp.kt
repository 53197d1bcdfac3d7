/*
 * Each stamp is the later of one past the previous stamp and the caller's clock: with last 100 and
 * now 90, the stamp is 101.
 */
package now.getlinked.features.application

/**
 * Hands out strictly increasing stamps, each no earlier than the time it is asked for.
 *
 * Every stamp handed out is reported to [used].
 */
class FeatureStamp(
    // The last stamp handed out.
    private var last: Long = -1L,
    private val used: (Long) -> Unit = {},
) {
    fun next(nowMs: Long): Long {
        val stamp = maxOf(last + 1L, nowMs)
        last = stamp
        used(stamp)
        return stamp
    }
}
