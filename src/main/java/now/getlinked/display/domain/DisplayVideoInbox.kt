/*
 * Routes frames by source fingerprint in one of two modes, chosen by [open]. They pass straight
 * through to the callback for the open session, or are buffered through keep while no session is
 * open. Every public call takes the same lock, and deliver runs while that lock is held. open
 * hands the buffer over once and then empties it, so a kept frame is delivered at most once.
 */
package now.getlinked.display.domain

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.SpinLock

/**
 * Holds a mirror's video frames for the display to play. While no session is
 * open it keeps one mirror's frames, starting at its most recent header; once a
 * session is open, that session's frames go straight through and frames from
 * anywhere else fall away.
 *
 * This is plain logic with no platform types: state moved under a lock, bytes
 * handed back through a callback.
 *
 * Frames before any header are no use: a decoder needs the header's config
 * before any frame plays.
 */
class DisplayVideoInbox(
    private val maxBytes: Int = MAX_BYTES,
) {
    private val lock = SpinLock()
    private val kept = ArrayList<ByteArray>()
    private var bytes = 0
    private var from: Fingerprint? = null
    private var open: Fingerprint? = null

    /** One demuxed [frame] from the mirror at [source]. */
    fun frame(source: Fingerprint, frame: ByteArray, deliver: (ByteArray) -> Unit) = lock.withLock {
        when {
            open == source -> deliver(frame)
            // While another session is open, frames are neither delivered nor kept.
            open != null -> Unit
            else -> keep(source, frame)
        }
    }

    /** The display is showing the session at [mac]: play it, and what was kept from it while nothing was. */
    fun open(mac: Fingerprint, deliver: (ByteArray) -> Unit) = lock.withLock {
        open = mac
        // Frames kept from a different mirror are not delivered. Either way the buffer is emptied,
        // while open stays set.
        if (from == mac) kept.forEach(deliver)
        clear()
    }

    /** The display closed: drop what was kept and hold frames again until the next session. */
    fun close() = lock.withLock {
        open = null
        clear()
    }

    /** Drop everything buffered. */
    fun forget() = lock.withLock { clear() }

    private fun keep(source: Fingerprint, frame: ByteArray) {
        when {
            // A header always restarts the buffer, even from another source, so the mirror that
            // sent the most recent header is the one kept.
            FlvTags.isHeader(frame) -> {
                clear()
                from = source
            }
            // A non-header frame with nothing kept has no header to follow, so it is dropped.
            kept.isEmpty() -> return
            from != source -> return
        }
        // With the 8 MiB bound, 8,000,000 kept bytes plus a 500,000-byte frame exceed 8,388,608,
        // so everything is cleared. The 241st frame clears the buffer the same way.
        if (bytes + frame.size > maxBytes || kept.size >= MAX_FRAMES) {
            // The session overran what it may buffer: forget it, this frame
            // included — without its sequence header nothing after it plays.
            clear()
            return
        }
        kept.add(frame)
        bytes += frame.size
    }

    private fun clear() {
        kept.clear()
        bytes = 0
        // Resetting from means later non-header frames are ignored until a fresh header arrives.
        from = null
    }

    private companion object {
        // Past either bound the kept frames are dropped rather than buffered.
        const val MAX_BYTES = 8 * 1024 * 1024

        const val MAX_FRAMES = 240
    }
}
