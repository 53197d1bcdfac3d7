/*
 * How a relayed link reaches its TURN server, read from the relay candidate's stats
 * ("relayProtocol": udp, tcp or tls).
 */
package now.getlinked.link.domain

enum class RelayTransport {
    Udp, Tcp, Tls;

    companion object {
        /** The transport named by a local relay candidate's stats members, or null. */
        fun of(members: Map<String, Any?>?): RelayTransport? =
            when ((members?.get("relayProtocol") as? String)?.lowercase()) {
                "udp" -> Udp
                "tcp" -> Tcp
                "tls" -> Tls
                else -> null
            }
    }
}
