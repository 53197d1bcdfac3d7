/*
 * Bundles lane number, host, port and token for one catalog entry.
 */
package now.getlinked.link.ports

/** What is put in the catalog for a peer to reach. */
class LaneOffer(val lane: Int, val host: String, val port: Int, val token: ByteArray) {
    /**
     * Token is left out.
     */
    override fun toString() = "lane $lane at $host:$port"
}
