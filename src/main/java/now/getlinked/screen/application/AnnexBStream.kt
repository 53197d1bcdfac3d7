/*
 * Reassembles an H.264 Annex B byte stream into NAL units and drives a MirrorDecoder with them.
 * Bytes from feed are buffered, split at start codes and classified by unit type: SPS and PPS are
 * kept and trigger configuration, IDR frames unlock decoding, and other units decode only after a
 * key frame. The decoder is configured only once a surface is attached, a size is known from
 * started, and both parameter sets are present; any change to these releases it. A decode failure
 * releases and reconfigures the decoder, then calls onNeedKeyFrame.
 */
package now.getlinked.screen.application

class AnnexBStream(
    private val decoder: MirrorDecoder,
    private val wholeMessages: Boolean = false,
    private val onNeedKeyFrame: () -> Unit = {},
) {
    var decoded = 0L
        private set

    private var surface = false
    private var size: Pair<Int, Int>? = null
    private var sps: ByteArray? = null
    private var pps: ByteArray? = null
    private var configured = false
    private var waitingForKey = true
    private var lost = false
    // Grows by doubling in feed; length counts the valid bytes at its start.
    private var pending = ByteArray(65536)
    private var length = 0

    companion object {
        private const val ZERO = 0.toByte()
        private const val ONE = 1.toByte()
        private const val SLICE = 1
        private const val IDR = 5
        private const val SPS = 7
        private const val PPS = 8
        private const val MAX_PENDING = 4194304
    }

    fun attached() {
        surface = true
        configure()
    }

    fun detached() {
        surface = false
        release()
    }

    fun started(
        width: Int,
        height: Int,
    ) {
        // A new resolution forces a release; configure rebuilds only if the surface and parameter
        // sets allow it.
        if (size != width to height) release()
        size = width to height
        configure()
    }

    fun feed(bytes: ByteArray) {
        if (length + bytes.size > pending.size) {
            pending = pending.copyOf(maxOf(pending.size * 2, length + bytes.size))
        }
        bytes.copyInto(pending, length)
        length += bytes.size
        drainUnits()
        // In this mode the last buffered unit is flushed at once, since no following start code
        // will mark its end; chunks of 1048575 bytes or more skip this.
        if (wholeMessages && bytes.size < 1048575) drainLast()
    }

    fun ended() {
        lost = false
        size = null
        sps = null
        pps = null
        length = 0
        release()
    }

    private fun drainUnits() {
        val first = startCode(0)
        if (first == null) {
            // With no start code found, the buffer is discarded once it exceeds MAX_PENDING rather
            // than growing forever.
            if (length > MAX_PENDING) length = 0
            return
        }
        var start: Int = first
        while (true) {
            // Searching from start + 3 skips the current start code; the final unit stays buffered
            // until a later start code shows where it ends.
            val next = startCode(start + 3) ?: break
            unit(pending.copyOfRange(start, next))
            start = next
        }
        // Shifts the unfinished tail to the front, so start 40 with length 100 leaves 60 bytes.
        pending.copyInto(pending, 0, start, length)
        length -= start
    }

    private fun drainLast() {
        val first = startCode(0) ?: return
        // Flushes only when the buffer begins with a start code, so a partial leading unit is
        // never emitted.
        if (first != 0) return
        unit(pending.copyOfRange(0, length))
        length = 0
    }

    // Finds the next 00 00 01 start code, stepping back one byte for a four-byte 00 00 00 01 prefix.
    private fun startCode(from: Int): Int? {
        var i = from
        while (i < length - 2) {
            if (pending[i] == ZERO && pending[i + 1] == ZERO && pending[i + 2] == ONE) {
                return if (i > from && pending[i - 1] == ZERO) i - 1 else i
            }
            i++
        }
        return null
    }

    private fun unit(nal: ByteArray) {
        // The prefix is 3 bytes for 00 00 01 and 4 for 00 00 00 01.
        val header = if (nal.size > 3 && nal[2] == ONE) 3 else 4
        if (nal.size <= header) return
        // The low five bits of the header byte hold the NAL unit type.
        when (nal[header].toInt() and 0x1f) {
            IDR -> {
                if (!configured) return
                waitingForKey = false
                lost = false
                decode(nal)
            }
            // A new SPS drops the old PPS, so configuration waits for a PPS sent after it.
            SPS -> if (!nal.contentEquals(sps)) {
                release()
                sps = nal
                pps = null
            }
            PPS -> if (!nal.contentEquals(pps)) {
                release()
                pps = nal
                configure()
            }
            else -> {
                // After a failure, every plain slice asks for a key frame again until an IDR
                // clears lost.
                if (lost && nal[header].toInt() and 0x1f == SLICE) onNeedKeyFrame()
                if (configured && !waitingForKey) decode(nal)
            }
        }
    }

    private fun configure() {
        if (configured || !surface) return
        val (width, height) = size ?: return
        val sps = sps ?: return
        val pps = pps ?: return
        configured = decoder.configure(width, height, sps, pps)
        // Even a fresh configuration skips frames until an IDR arrives.
        waitingForKey = true
        decoded = 0
    }

    private fun decode(nal: ByteArray) {
        if (decoder.decode(nal)) {
            decoded++
            return
        }
        lost = true
        release()
        configure()
        onNeedKeyFrame()
    }

    private fun release() {
        if (configured) decoder.release()
        configured = false
        waitingForKey = true
    }
}
