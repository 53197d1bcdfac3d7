/*
 * Buffers a run of frames that begins at a header, so a consumer can receive it as one batch. add
 * restarts the run on each header, drops frames arriving while nothing is held and empties the run
 * when the byte cap would be exceeded, flagging that loss. take snapshots the run and resets it.
 */
package now.getlinked.remote.domain

import now.getlinked.display.domain.FlvTags

/** Holds the frames from the latest header on, up to [maxBytes], so they can be handed over
 *  together, and notes when frames had to be dropped. */
internal class EarlyFrames(private val maxBytes: Int = MAX_BYTES) {
    private val frames = mutableListOf<ByteArray>()
    private var bytes = 0
    private var missed = false

    /** Adds a frame; a header starts the hold over, and a frame that can't be held marks it missed. */
    fun add(frame: ByteArray) {
        when {
            // Nothing held yet and no header: this frame has nothing to follow, so drop it.
            !FlvTags.isHeader(frame) && frames.isEmpty() -> {
                missed = true
                return
            }
            // A header starts a fresh hold.
            FlvTags.isHeader(frame) -> clear()
        }
        // The cap counts the incoming frame too, and overflowing it discards the whole run, header
        // included. Later frames are then dropped until the next header arrives.
        if (bytes + frame.size > maxBytes) {
            clear()
            missed = true
            return
        }
        frames.add(frame)
        bytes += frame.size
    }

    /** The held frames, and whether frames were dropped with none left held. */
    class Held(val frames: List<ByteArray>, val partWay: Boolean)

    /** Drain the held frames and forget them. */
    fun take(): Held {
        val held = Held(frames.toList(), missed && frames.isEmpty())
        clear()
        return held
    }

    /** Drops every held frame and the missed flag. */
    fun clear() {
        frames.clear(); bytes = 0; missed = false
    }

    private companion object {
        /** Default cap on the held bytes. */
        const val MAX_BYTES = 8 * 1024 * 1024
    }
}
