/*
 * Each incoming unit goes to add, which starts over on parameter sets or a key frame and appends
 * deltas. A restart can carry forward the leading parameter sets only when the first held message
 * is one. The messages property hands out a copy, so later adds don't change a list already
 * returned.
 */
package now.getlinked.mac.screen.presenters

import now.getlinked.mac.screen.ports.H264Units

// Holds the picture from the last key frame on, with the parameter sets before it, so a viewer that
// joins late can start decoding. When the deltas after the key frame outgrow the limits, only the
// parameter sets are kept until the next key frame.
internal class EarlyPicture {

    private val held = mutableListOf<ByteArray>()
    private var bytes = 0
    private var hasKey = false

    val messages: List<ByteArray> get() = held.toList()

    fun add(message: ByteArray, kind: H264Units.Kind) {
        when (kind) {
            H264Units.Kind.Parameters -> restart(message)
            H264Units.Kind.Key -> {
                // The first held message is a parameter set only if one arrived since the last
                // restart; otherwise a key frame starts with no parameter sets.
                restart(held.firstOrNull()?.takeIf { H264Units.isParameterSets(it) })
                hasKey = true
                keep(message)
            }

            H264Units.Kind.Delta -> {
                // Deltas only count after a key frame.
                if (hasKey) {
                    // With parameter sets, a key frame and five deltas, seven messages are held;
                    // the next delta fails the size check.
                    if (held.size < MAX_MESSAGES && bytes + message.size <= MAX_BYTES) {
                        keep(message)
                    } else {
                        // The overflowing delta is dropped as well, and restart clears hasKey, so
                        // the deltas after it are ignored until a key frame arrives.
                        restart(held.firstOrNull()?.takeIf { H264Units.isParameterSets(it) })
                    }
                }
            }
        }
    }

    private fun restart(parameters: ByteArray?) {
        held.clear()
        bytes = 0
        hasKey = false
        parameters?.let { keep(it) }
    }

    private fun keep(message: ByteArray) {
        held += message
        bytes += message.size
    }

    companion object {
        const val MAX_MESSAGES = 7
        const val MAX_BYTES = 4 * 1024 * 1024
    }
}
