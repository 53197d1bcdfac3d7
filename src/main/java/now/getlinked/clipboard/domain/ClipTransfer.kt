/*
 * Rebuilds one inbound clip into a buffer sized by its Begin message. start validates the begin,
 * then each call to add copies the next part and reports Waiting, Done or Broken. Parts must
 * arrive in index order, and together they must fill the buffer exactly.
 */
package now.getlinked.clipboard.domain

/**
 * Reassembles one inbound clip from its begin message and the parts that follow. Parts must come
 * in order; anything out of order, too long or too short is a broken transfer.
 */
class ClipTransfer private constructor(private val begin: ClipMessage.Begin) {

    private val buffer = ByteArray(begin.size)
    /**
     * filled counts the bytes copied so far, and next is the only index that add accepts.
     */
    private var filled = 0
    private var next = 0

    /** What a part did to the transfer, so the caller knows to keep waiting, settle, or give up. */
    sealed interface Step {
        data object Waiting : Step
        data class Done(val clip: Clip) : Step
        data object Broken : Step
    }

    /** True when [part] is one of this transfer's, whether or not it is next in line. */
    fun isOf(part: ClipPart): Boolean = part.id == begin.id.toInt()

    fun add(part: ClipPart): Step {
        if (!isOf(part) || part.index != next) return Step.Broken
        // Refuses a part that would overflow the buffer, so copyInto never writes past begin.size.
        if (part.bytes.size > begin.size - filled) return Step.Broken
        part.bytes.copyInto(destination = buffer, destinationOffset = filled)
        filled += part.bytes.size
        next++

        if (next < begin.parts) return Step.Waiting
        // For example, with size 10 in 2 parts, parts of 6 and 3 bytes leave filled at 9, so the
        // transfer is Broken.
        if (filled != begin.size) return Step.Broken
        val clip = ClipMessages.clipOf(begin.mime, buffer) ?: return Step.Broken
        return Step.Done(clip)
    }

    companion object {
        /** Starts a transfer, or null for a begin naming a kind or size this build will not hold. */
        fun start(begin: ClipMessage.Begin): ClipTransfer? {
            // The size range bounds the buffer, and allowing no more parts than bytes lets every
            // part carry at least one byte, as readPart requires.
            val valid = ClipMessages.travels(begin.mime) &&
                begin.size in 1..ClipMessages.MAX_BYTES &&
                begin.parts in 1..begin.size
            return if (valid) ClipTransfer(begin) else null
        }
    }
}
