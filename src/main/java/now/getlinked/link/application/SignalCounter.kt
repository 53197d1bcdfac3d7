/*
 * Numbers the signals sent to one peer: milliseconds of the own clock, always above the last one
 * given, so two signals in the same millisecond still differ and keys sort by time.
 */
package now.getlinked.link.application

class SignalCounter {
    private var last = Long.MIN_VALUE

    @Synchronized
    fun next(nowMs: Long): Long = maxOf(nowMs, last + 1).also { last = it }
}
