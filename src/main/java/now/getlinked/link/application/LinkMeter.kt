/*
 * Counts video traffic for each peer fingerprint and channel pair. Each send or receive adds one
 * frame plus its byte count, and each drop adds a frame count. video() returns a snapshot of all
 * five totals. countsOf creates each pair's Counts lazily by compare-and-set on an immutable map,
 * so once a pair is installed, every later update goes straight to its atomics.
 */
package now.getlinked.link.application

import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.VideoCount

/**
 * Per-peer-per-channel video counters.
 *
 * Counters cover sent/dropped frames and media, and received media. Thread-safe: a [Map] is
 * built copy-on-write to install a peer's counters and the counters themselves are atomic, so a
 * write can never race away a sibling channel's entry, without a lock.
 *
 * These are deliberately raw counters; any display smoothing belongs to the caller.
 */
class LinkMeter {
    private class Counts {
        val sentFrames = AtomicLong(0L)
        val sentBytes = AtomicLong(0L)

        val dropped = AtomicLong(0L)

        val receivedBytes = AtomicLong(0L)
        val receivedFrames = AtomicLong(0L)
    }

    /**
     * Entries are never removed, so the map grows by one entry per distinct peer and channel pair
     * ever recorded.
     */
    private val counts = AtomicReference<Map<Pair<Fingerprint, ChannelId>, Counts>>(emptyMap())

    fun sent(
        peer: Fingerprint,
        channel: ChannelId,
        bytes: Int,
    ) {
        // The first record for a pair installs its Counts; the frame and byte additions are
        // separate atomics, so a reader can briefly see one updated without the other.
        val counts = countsOf(peer, channel)
        counts.sentFrames.addAndGet(1L)
        counts.sentBytes.addAndGet(bytes.toLong())
    }

    /** An encoded buffer never reached the wire; diagnostics only. */
    fun dropped(
        peer: Fingerprint,
        channel: ChannelId,
        frames: Int,
    ) {
        countsOf(peer, channel).dropped.addAndGet(frames.toLong())
    }

    fun received(
        peer: Fingerprint,
        channel: ChannelId,
        bytes: Int,
    ) {
        val counts = countsOf(peer, channel)
        counts.receivedFrames.addAndGet(1L)
        counts.receivedBytes.addAndGet(bytes.toLong())
    }

    /**
     * The current cumulative counters for one slot - or [VideoCount.NONE] if nothing has been recorded.
     */
    fun video(
        peer: Fingerprint,
        channel: ChannelId,
    ): VideoCount {
        // Reads without calling countsOf, so querying a pair never installs an entry for it.
        val counts = this.counts.get()[peer to channel] ?: return VideoCount.NONE
        return VideoCount(
            sentFrames = counts.sentFrames.get(),
            sentBytes = counts.sentBytes.get(),
            dropped = counts.dropped.get(),
            receivedBytes = counts.receivedBytes.get(),
            receivedFrames = counts.receivedFrames.get(),
        )
    }

    private fun countsOf(
        peer: Fingerprint,
        channel: ChannelId,
    ): Counts {
        val key = peer to channel
        var now: Map<Pair<Fingerprint, ChannelId>, Counts>
        var added: Counts
        // Copy-on-write install; retries if another writer replaced the map first.
        do {
            now = counts.get()
            // If another writer already installed this key, its Counts is returned, so every
            // caller for a pair shares one instance.
            now[key]?.let { return it }
            added = Counts()
        } while (!counts.compareAndSet(now, now + (key to added)))
        // Reached only when this thread's compare-and-set won; a lost race discards the local
        // Counts and retries against the newer map.
        return added
    }
}
