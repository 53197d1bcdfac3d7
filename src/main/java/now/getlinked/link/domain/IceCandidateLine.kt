/*
 * Reads the parts of an ICE candidate line ("candidate:<foundation> <component> <protocol>
 * <priority> <address> <port> typ <type> ...") that the link looks at.
 */
package now.getlinked.link.domain

data class IceCandidateLine(val protocol: String, val address: String, val port: Int, val type: String) {
    companion object {
        fun parse(line: String): IceCandidateLine? {
            val parts = line.removePrefix("a=").removePrefix("candidate:").trim().split(' ')
            if (parts.size < 8 || parts[6] != "typ") return null
            val port = parts[5].toIntOrNull() ?: return null
            return IceCandidateLine(parts[2].lowercase(), parts[4], port, parts[7])
        }

        /** A short text for logs: type, protocol, address and port, or the line when unreadable. */
        fun describe(line: String): String =
            parse(line)?.let { "${it.type} ${it.protocol} ${it.address}:${it.port}" } ?: line
    }
}
