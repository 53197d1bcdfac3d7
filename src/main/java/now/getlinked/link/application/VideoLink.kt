/*
 * Seals encoded video frames into numbered, encrypted datagrams and rebuilds them on the receiving
 * side, giving each channel's frames out in ascending frame number. seal writes a clear counter, a
 * header and part bytes, and encrypts everything after the counter. open checks the datagram,
 * opens it in place and gathers its part; a completed frame is then dropped, held or delivered,
 * depending on how many stream frames the channel has received. receivedOnStream advances that
 * count and releases held frames that now match it. Each frame's epoch is the sentOnStream count
 * at seal time, so those calls must interleave with sending in stream order.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.ChannelFrame
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.LinkException
import now.getlinked.link.ports.LinkCrypto

/**
 * Video, on the video channels of an established link, carried in sealed
 * datagrams. An encoded frame is split into parts that each fit one
 * datagram and open alone; the parts are assembled again on the other side.
 * There is no retransmission: a frame is delivered or skipped. After a gap,
 * delta frames are dropped until a key frame arrives, and the channel is
 * reported as needing one.
 *
 * Frames on a channel come out in channel order: each channel numbers its
 * frames, and delivery moves the channel forward. Each frame also carries
 * how far the stream beside the channel had got when it was sent, and waits
 * until the receiving stream gets there too.
 */
class VideoLink(crypto: LinkCrypto, sendKey: ByteArray, receiveKey: ByteArray) {

    private val sending = crypto.aead(sendKey)
    private val receiving = crypto.aead(receiveKey)
    /**
     * One counter runs across all channels and goes up per datagram, not per frame; it is the
     * nonce source and is only ever incremented.
     */
    private var counter = 0L
    /**
     * A counter is marked accepted only after its datagram opens, so a datagram that fails to open
     * never advances the window.
     */
    private val replay = ReplayWindow(REPLAY_WINDOW)
    /**
     * Per-channel counts of whole frames on the stream beside each channel, indexed by
     * channel.value (0..255).
     */
    private val streamSent = LongArray(CHANNELS)
    private val streamReceived = LongArray(CHANNELS)

    /** The channel's next frame number.  */
    private val nextFrame = LongArray(CHANNELS)

    /**
     * A frame's parts indexed by part number, null until they arrive; epoch, key and the array
     * size come from the first part to arrive.
     */
    private class Partial(val epoch: Long, val key: Boolean, val parts: Array<ByteArray?>) {
        // Grows as the parts do.
        var have = 0
    }

    /** A whole frame on the byte stream beside it, held until that stream gets there.  */
    private class Whole(val epoch: Long, val key: Boolean, val body: ByteArray)
    private class Incoming {
        /**
         * Starting at -1 lets frame 0 arrive without counting as a gap.
         */
        var delivered = -1L

        /** Missed a frame: drop the rest until a key frame.  */
        var skipping: Boolean = false
        /**
         * Keyed by frame number; trimming always drops the smallest key.
         */
        val partial: LinkedHashMap<Long, Partial> = LinkedHashMap()
        val held: MutableMap<Long, Whole> = LinkedHashMap()
    }

    /**
     * A channel's slot stays null until a datagram for it opens.
     */
    private val incoming = arrayOfNulls<Incoming>(CHANNELS)

    /** Datagrams refused: too short, replayed, or not opening.  */
    var refused: Int = 0
        private set

    /** Channels that need a key frame, since the link last asked.  */
    private val lost = LinkedHashSet<ChannelId>()

    /** Channels that lost a frame since this last asked — drained, so each loss is asked about once.  */
    fun takeLost(): Set<ChannelId> {
        if (lost.isEmpty()) return emptySet()
        // The set is copied before it is cleared, so the returned set stays filled.
        val out = lost.toSet()
        lost.clear()
        return out
    }

    /** Call once per frame that went out on the stream beside it.  */
    fun sentOnStream(channel: ChannelId) {
        // Frames sealed after this carry the new count as their epoch.
        ++streamSent[channel.value]
    }

    /**
     * A whole frame arrived on the stream beside the channel. Held frames
     * that the stream has now reached are delivered, in frame order; held
     * frames the stream has passed are dropped.
     */
    fun receivedOnStream(channel: ChannelId): List<ChannelFrame> {
        // The count moves first: going from 2 to 3 delivers a held frame with epoch 3, drops one
        // with epoch 2 and keeps one with epoch 4.
        ++streamReceived[channel.value]
        val state = incoming[channel.value] ?: return emptyList()
        val frames = ArrayList<ChannelFrame>()
        // sorted() iterates over a copy, so removing entries inside the loop is allowed, and
        // deliver sees frames in ascending order.
        for (epoch in state.held.keys.sorted()) {
            val whole = state.held.getValue(epoch)
            if (whole.epoch <= streamReceived[channel.value]) {
                if (whole.epoch == streamReceived[channel.value]) {
                    frames.addAll(deliver(state, channel, epoch, whole.key, whole.body))
                }
                state.held.remove(epoch)
            }
        }
        return frames
    }

    /** Split an encoded frame into datagrams; each opens alone.  */
    fun seal(channel: ChannelId, body: ByteArray, maxSize: Int, key: Boolean): List<ByteArray> {
        // Example: maxSize 1200 leaves room 1162, since OVERHEAD is 38; a 3000-byte body gives
        // count 3, with parts of 1162, 1162 and 676 bytes.
        val room = maxSize - OVERHEAD
        require(room > 0) { "datagrams too small" }
        // An empty body still goes out as one datagram with no part bytes.
        val count = Math.max(1, (body.size + room - 1) / room)
        require(count <= MAX_PARTS) { "a video frame too big for its datagrams" }
        // The frame number is taken only after both checks pass, so a refused frame uses no
        // number.
        val frame = nextFrame[channel.value]++
        val epoch = streamSent[channel.value]
        val out = ArrayList<ByteArray>(count)
        for (part in 0 until count) {
            val from = part * room
            val to = Math.min(from + room, body.size)
            // [counter][channel][epoch][frame][part][count][key][part bytes][tag]
            val datagram = ByteArray(COUNTER + HEADER + (to - from) + TAG)
            val n = counter++
            longBytes(n).copyInto(datagram)
            datagram[COUNTER] = channel.value.toByte()
            putUInt(datagram, COUNTER + 1, epoch)
            putUInt(datagram, COUNTER + 5, frame)
            datagram[COUNTER + 9] = (part ushr 8).toByte()
            datagram[COUNTER + 10] = part.toByte()
            datagram[COUNTER + 11] = (count ushr 8).toByte()
            datagram[COUNTER + 12] = count.toByte()
            datagram[COUNTER + 13] = (if (key) 1 else 0).toByte()
            body.copyInto(datagram, COUNTER + HEADER, from, to)
            // Only the bytes after the counter are sealed; the last TAG bytes are left out of the
            // sealed length.
            sending.sealInto(nonce(n), datagram, COUNTER, datagram.size - COUNTER - TAG, longBytes(n))
            out += datagram
        }
        return out
    }

    /** Open one datagram; one that does not open is counted in [refused].  */
    fun open(datagram: ByteArray): List<ChannelFrame> {
        // The shortest datagram accepted is 38 bytes: a part with no bytes.
        if (datagram.size < COUNTER + HEADER + TAG) return refuse()
        val n = datagram.readLong(0)
        // Negative and already-seen counters are refused before any decryption work.
        if (n < 0L || !replay.isFresh(n)) return refuse()
        // Opens in place: the plain bytes follow the counter.
        val size = try {
            // The returned size is measured from COUNTER, so the part bytes run from plain +
            // HEADER to plain + size.
            receiving.openInto(nonce(n), datagram, COUNTER, datagram.size - COUNTER, longBytes(n))
        } catch (e: LinkException) {
            return refuse()
        }
        replay.accept(n)
        val plain = COUNTER
        val channel = ChannelId(datagram[plain].toInt() and 0xFF)
        val epoch = datagram.readUInt(plain + 1)
        val frame = datagram.readUInt(plain + 5)
        val part = (datagram[plain + 9].toInt() and 0xFF) shl 8 or (datagram[plain + 10].toInt() and 0xFF)
        val count = (datagram[plain + 11].toInt() and 0xFF) shl 8 or (datagram[plain + 12].toInt() and 0xFF)
        val key = datagram[plain + 13] == 1.toByte()
        // A bad header inside a datagram that opened is dropped without counting in refused.
        if (count == 0 || part >= count || count > MAX_PARTS) return emptyList()
        val state = incoming[channel.value] ?: Incoming().also { incoming[channel.value] = it }
        if (frame <= state.delivered) return emptyList() // a part of something decided already
        val frameState = state.partial.getOrPut(frame) { Partial(epoch, key, arrayOfNulls(count)) }
        // A later part that disagrees with the first part's epoch, key or count is dropped.
        if (frameState.epoch != epoch || frameState.key != key || frameState.parts.size != count) return emptyList()
        // A duplicate part is ignored, so have never exceeds count.
        if (frameState.parts[part] == null) {
            frameState.parts[part] = datagram.copyOfRange(plain + HEADER, plain + size)
            frameState.have++
        }
        if (frameState.have < count) {
            // A frame that never completes its parts must not take the memory
            // with it: keep only the newest few.
            while (state.partial.size > MAX_PARTIAL) {
                // The oldest frame number goes first, and that can be the frame that just received
                // a part.
                state.partial.remove(state.partial.keys.minOrNull()!!)
            }
            return emptyList()
        }
        state.partial.remove(frame)
        val body: ByteArray
        // singleOrNull returns the part only when the frame has exactly one, so that case skips
        // the copy.
        val first = frameState.parts.singleOrNull()
        if (first != null) {
            body = first
        } else {
            // Every slot is filled here, because have equals count.
            val total = frameState.parts.sumOf { it!!.size }
            val joined = ByteArray(total)
            var at = 0
            for (sent in frameState.parts) {
                sent!!.copyInto(joined, at)
                at += sent.size
            }
            body = joined
        }
        val reached = streamReceived[channel.value]
        return when {
            // The stream beside it is already past this frame's point: drop it.
            epoch < reached -> emptyList()
            // The stream has not got there yet: hold the frame until it does,
            // keeping only the newest few.
            epoch > reached -> {
                state.held[frame] = Whole(epoch, key, body)
                // As with partial frames, the lowest frame number is dropped first.
                while (state.held.size > MAX_HELD) state.held.remove(state.held.keys.minOrNull()!!)
                emptyList()
            }
            else -> deliver(state, channel, frame, key, body)
        }
    }

    /**
     * The frame is complete and its turn has come; out in channel order.
     */
    private fun deliver(
        state: Incoming,
        channel: ChannelId,
        frame: Long,
        key: Boolean,
        body: ByteArray,
    ): List<ChannelFrame> {
        // This guard matters for frames released by receivedOnStream, since delivery may have
        // moved on while they were held.
        if (frame <= state.delivered) return emptyList()
        // Example: with 4 delivered, frame 6 is a gap and frame 5 is not.
        val gap = frame != state.delivered + 1
        // delivered moves forward even for a delta that is then dropped, so open ignores late
        // parts of earlier frames.
        state.delivered = frame
        // Older than this is dead, and must not be left behind to accumulate.
        state.partial.keys.removeAll { it < frame }
        // A key frame clears skipping and is delivered even after a gap.
        if (key) {
            state.skipping = false
        } else if (gap || state.skipping) {
            // A delta without the one before it paints garbage: until a key
            // frame comes along, the losses go on asking for one.
            state.skipping = true
            // Every dropped delta adds the channel, but the set keeps one entry until takeLost
            // drains it.
            lost += channel
            return emptyList()
        }
        return listOf(ChannelFrame(channel, body))
    }

    private fun refuse(): List<ChannelFrame> {
        ++refused
        return emptyList()
    }

    companion object {
        /**
         * The channel fits in one header byte, so there are 256 slots.
         */
        private const val CHANNELS = 256
        private const val COUNTER = 8
        private const val TAG = 16

        /** [channel u8][epoch u32][frame u32][part u16][count u16][key u8]  */
        private const val HEADER = 14

        /** Datagram overhead: counter, header, tag (beside the part bytes themselves).  */
        const val OVERHEAD = COUNTER + HEADER + TAG
        /**
         * The part count must fit the two-byte header field.
         */
        const val MAX_PARTS = 1024
        const val REPLAY_WINDOW = 4096

        /** A frame missing parts is remembered only this many at a time.  */
        const val MAX_PARTIAL = 4

        /** Whole frames held back for their turn, at most this many at a time.  */
        const val MAX_HELD = 8
        val LABEL = "android-link video v1".encodeToByteArray()
        /**
         * The nonce is 12 bytes: four zero bytes, then the counter in big-endian order.
         */
        private fun nonce(n: Long): ByteArray = ByteArray(4) + longBytes(n)
        private fun longBytes(n: Long): ByteArray = ByteArray(8) { (n ushr (56 - 8 * it)).toByte() }
        private fun ByteArray.readLong(at: Int): Long {
            var x = 0L
            // Reads eight bytes big-endian, the inverse of longBytes.
            for (i in 0 until 8) x = x shl 8 or this[at + i].toLong().and(0xFF)
            return x
        }

        /**
         * The result is unsigned, from 0 to 2^32 - 1, held in a Long.
         */
        private fun ByteArray.readUInt(at: Int): Long {
            var x = 0L
            for (i in 0 until 4) x = x shl 8 or this[at + i].toLong().and(0xFF)
            return x
        }

        private fun putUInt(
            datagram: ByteArray,
            at: Int,
            value: Long,
        ) {
            // Only the low 32 bits are written, big-endian.
            for (i in 0 until 4) datagram[at + i] = (value ushr (24 - 8 * i)).toByte()
        }
    }
}
