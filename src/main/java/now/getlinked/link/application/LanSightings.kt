/*
 * Records which peers appear on the same local network, judged from ICE host candidates. local()
 * learns our own private IPv4 addresses and IPv6 /64 prefixes, and remote() checks a peer's host
 * candidate against them and stamps the peer with the time from nowMs. An IPv4 match within a /22
 * writes only to seen, while an IPv6 /64 match writes to both maps, so onThisLan covers both cases
 * and onThisLanSurely covers only v6. A remote candidate is checked once, against whatever own
 * addresses are known at that moment, so local candidates need to be learned first.
 */
package now.getlinked.link.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.IceCandidateLine

/**
 * Who is on THIS network, witnessed by the network itself — not asserted by
 * any roster. ICE host candidates name private addresses; a peer sharing a /22
 * with us is behind our router. Heuristic: absence only ever means "unknown",
 * never "away".
 */
class LanSightings(private val nowMs: () -> Long) {
    /**
     * Our own private IPv4 host addresses, capped at the MAX_OWN entries that were added most
     * recently.
     */
    private val own = MutableStateFlow<Set<String>>(emptySet())
    /**
     * Peer to the time of its last same-LAN sighting; a later sighting overwrites the earlier one.
     */
    private val seen = MutableStateFlow<Map<Fingerprint, Long>>(emptyMap())
    private val ownV6 = MutableStateFlow<Set<String>>(emptySet())
    private val seenV6 = MutableStateFlow<Map<Fingerprint, Long>>(emptyMap())

    val sightings: StateFlow<Map<Fingerprint, Long>> = seen.asStateFlow()

    fun local(candidate: IceCandidateLine) {
        if (candidate.type != "host") return
        // Adding an address already in the set keeps its old position, so takeLast drops the
        // earliest addresses that were first seen, not the least recently seen.
        if (privateIpv4(candidate.address)) own.update { (it + candidate.address).toList().takeLast(MAX_OWN).toSet() }
        prefix64(candidate.address)?.let { p -> ownV6.update { (it + p).toList().takeLast(MAX_OWN).toSet() } }
    }

    fun remote(peer: Fingerprint, candidate: IceCandidateLine) {
        if (candidate.type != "host") return
        // v6 is not private the way v4 is private: a shared /64 is SURE proof of
        // the same segment — no subnet heuristic needed.
        prefix64(candidate.address)?.let {
            if (it in ownV6.value) {
                // The v6 match is also written to seen, so onThisLan reports it too.
                seenV6.update { m -> m + (peer to nowMs()) }
                seen.update { m -> m + (peer to nowMs()) }
            }
        }
        if (!privateIpv4(candidate.address)) return
        if (own.value.any { sameSubnet(it, candidate.address) }) seen.update { it + (peer to nowMs()) }
    }

    fun onThisLan(peer: Fingerprint, withinMs: Long = WITHIN_MS): Boolean {
        val at = seen.value[peer] ?: return false
        // The boundary counts: a sighting at 1000 is still within the window at exactly 301000
        // with the default window.
        return nowMs() - at <= withinMs
    }

    /**
     * True when a host candidate of [peer] shared a /64 with one of ours within
     * [withinMs]. [prefix64] excludes link-local.
     */
    fun onThisLanSurely(peer: Fingerprint, withinMs: Long = WITHIN_MS): Boolean {
        val at = seenV6.value[peer] ?: return false
        return nowMs() - at <= withinMs
    }

    companion object {
        const val WITHIN_MS = 5 * 60_000L // a roam, not a session
        fun sameSubnet(a: String, b: String): Boolean {
            val x = ipv4(a) ?: return false
            val y = ipv4(b) ?: return false
            // The infix shl binds more loosely than minus, so this shifts by 10, giving a mask of
            // 0xFFFFFC00.
            val mask = (0xFFFFFFFFL shl 32 - PREFIX) and 0xFFFFFFFFL
            return x and mask == y and mask
        }

        const val PREFIX = 22
        // Bounds learning: a long session on a campus/corporate LAN can see many
        // host candidates; each widens own-prefixes until `seen` marks EVERY peer
        // on the LAN as near. One's own interfaces are a handful; keep the recent ones.
        private const val MAX_OWN = 16
        private fun ipv4(address: String): Long? {
            val parts = address.split('.')
            if (parts.size != 4) return null
            var acc = 0L
            for (part in parts) {
                val byte = part.toIntOrNull() ?: return null
                if (byte !in 0..255) return null
                // Packs the octets big-endian into the low 32 bits.
                acc = (acc shl 8) or byte.toLong()
            }
            return acc
        }

        /** The /64 of a v6 host candidate, or null for anything else. Link-local
         *  (fe80:) and loopback are REJECTED: they name no shared network. Only
         *  `host` candidates are passed here. */
        internal fun prefix64(address: String): String? {
            val a = address.removePrefix("[").removeSuffix("]").substringBefore('%').lowercase()
            if (':' !in a || a.startsWith("fe80:") || a == "::1") return null
            val halves = a.split("::")
            if (halves.size > 2) return null
            val head = halves[0].split(':').filter { it.isNotEmpty() }
            val tail = if (halves.size == 2) halves[1].split(':').filter { it.isNotEmpty() } else emptyList()
            // Fills the gap left by :: with zero groups, so 2001:db8::1 becomes 2001, db8, 0, 0,
            // 0, 0, 0, 1.
            val full = if (halves.size == 2) head + List(8 - head.size - tail.size) { "0" } + tail else head
            if (full.size != 8 || full.any { it.length > 4 || it.toIntOrNull(16) == null }) return null
            // Reparsing each group as hex drops leading zeros, so 0db8 and db8 give the same
            // prefix.
            return full.take(4).joinToString(":") { it.toInt(16).toString(16) }
        }

        // Private per RFC 1918: a srflx/relay or even test-net address is not
        // evidence of a shared physical network.
        private fun privateIpv4(address: String): Boolean {
            // Parts that are not numbers are dropped, so the count check also rejects them.
            val p = address.split('.').mapNotNull { it.toIntOrNull() }
            if (p.size != 4) return false
            return p[0] == 10 || (p[0] == 172 && p[1] in 16..31) || (p[0] == 192 && p[1] == 168)
        }
    }
}
