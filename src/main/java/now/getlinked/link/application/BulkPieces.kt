/*
 * Joins messages split across frames, per channel: more() takes a raw body whose first byte is the
 * channel and queues the rest for Bulk channels only, and last() removes that channel's queue and
 * puts it before the final frame's body.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.ChannelFrame
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.DeliveryPolicy

/**
 * Reassembles messages that rode several frames: the bytes between a
 * more-frame and the last one rejoin, in arrival order.
 */
class BulkPieces {

    private val pending: MutableMap<Int, Pending> = mutableMapOf()

    fun more(body: ByteArray) {
        if (body.size < 2) return // Only the channel: nothing carried.
        val channel = body[0].toInt() and 0xff
        if (ChannelId(channel).policy != DeliveryPolicy.Bulk) return // Whole on its own.
        val joining = pending.getOrPut(channel) { Pending() }
        if (joining.broken) return
        // Counts only the payload, not the channel byte; once over the cap, the channel stays
        // broken and drops further pieces until last() removes it.
        joining.size += body.size - 1
        if (joining.size > 1048575) {
            joining.pieces.clear() // Too much to ever be real: forget it.
            joining.broken = true
            return
        }
        joining.pieces += body.copyOfRange(1, body.size) // Strip the channel.
    }

    fun last(frame: ChannelFrame): ChannelFrame? {
        // With nothing queued for the channel, the frame is already whole and is returned
        // unchanged.
        val pending = pending.remove(frame.channel.value) ?: return frame
        if (pending.broken || pending.size + frame.body.size > 1048575) return null
        // For example, queued pieces [a,b] and [c] plus a last body [d] give [a,b,c,d].
        val whole = ByteArray(pending.size + frame.body.size)
        var at = 0
        for (piece in pending.pieces) {
            piece.copyInto(whole, at)
            at += piece.size
        }
        frame.body.copyInto(whole, at)
        return ChannelFrame(frame.channel, whole)
    }

    private class Pending {
        val pieces = mutableListOf<ByteArray>()
        var size = 0
        var broken = false
    }
}
