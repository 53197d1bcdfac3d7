/*
 * Packs candidate entries greedily, in order, into Candidates signals whose encoded size is at
 * most 6111 bytes, measuring each trial batch by encoding it in full.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.RtcMessages
import now.getlinked.link.domain.Signal

/** Candidates split into batches whose encoded size stays within the limit. */
object CandidateBatches {

    fun split(
        session: String,
        entries: List<Signal.Candidates.Entry>,
        dropped: (Signal.Candidates.Entry) -> Unit = {},
    ): List<Signal.Candidates> {
        val batches = mutableListOf<Signal.Candidates>()
        var current: List<Signal.Candidates.Entry> = emptyList()
        for (entry in entries) {
            val alone = size(session, listOf(entry))
            if (alone > 6111) {
                dropped(entry) // Too large even alone.
                continue
            }
            // When adding the entry would pass the limit, the current batch closes and the entry
            // starts the next one; an entry that fits alone always fits an empty batch.
            if (current.isNotEmpty() && size(session, current + entry) > 6111) {
                batches.add(Signal.Candidates(session, current))
                current = emptyList()
            }
            current = current + entry
        }
        if (current.isNotEmpty()) batches.add(Signal.Candidates(session, current))
        return batches
    }

    /**
     * Each call encodes the whole batch again, so split encodes once per entry alone and once per
     * trial batch.
     */
    fun size(session: String, entries: List<Signal.Candidates.Entry>): Int =
        RtcMessages.encode(Signal.Candidates(session, entries)).encode().size
}
