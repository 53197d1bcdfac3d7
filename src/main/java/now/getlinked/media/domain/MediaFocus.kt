package now.getlinked.media.domain

import now.getlinked.link.domain.Fingerprint

/** Which peer's player leads: the one that started playing last, else the one paused last. */
object MediaFocus {
    fun of(peers: Map<Fingerprint, PeerMedia>, now: Long): Fingerprint? {
        val live = peers.filterValues { it.live(now) }
        return live.filterValues { it.state.nowPlaying?.playing == true }.maxByOrNull { it.value.startedAtMs }?.key
            ?: live.maxByOrNull { it.value.pausedAtMs ?: 0L }?.key
    }
}
