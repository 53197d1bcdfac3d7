/*
 * One STUN or TURN server as WebRTC takes it. Relay servers are those with a turn: or turns: URL.
 */
package now.getlinked.link.domain

data class IceServer(
    val urls: List<String>,
    val username: String? = null,
    val credential: String? = null,
) {
    val isRelay: Boolean get() = urls.any { it.startsWith("turn:") || it.startsWith("turns:") }

    companion object {
        /**
         * The STUN servers used when none are configured: none, so a link finds only the host
         * candidates of its own networks unless the start passes servers of its own.
         */
        val DEFAULTS: List<IceServer> = emptyList()
    }
}
