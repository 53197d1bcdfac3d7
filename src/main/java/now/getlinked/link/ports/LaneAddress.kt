/*
 * Pairs a host with an optional interface name and prints them joined by a percent sign.
 */
package now.getlinked.link.ports

/**
 * A host, and the interface to use for it when the device has more than one.
 */
data class LaneAddress(
    val host: String,
    val interfaceName: String? = null,
) {
    /** The host, followed by `%` and the interface name when there is one. */
    override fun toString(): String =
        if (interfaceName != null) "$host%$interfaceName" else host

    /**
     * ANY has no interface name, so it prints as plain 0.0.0.0.
     */
    companion object {
        /** The wildcard: all interfaces at once. */
        val ANY = LaneAddress("0.0.0.0")
    }
}
