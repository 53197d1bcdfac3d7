/*
 * Opens lane transport. listen yields a LaneServer whose accept hands out LaneSockets, while dial
 * yields a LaneSocket directly. interfaceOf returns null unless an implementation overrides it.
 */
package now.getlinked.link.ports

/**
 * Opens the sockets a lane runs over.
 */
interface LaneSockets {
    /**
     * Listens on [port] at [local]; port 0 leaves the choice to the system.
     */
    fun listen(local: LaneAddress, port: Int = 0): LaneServer

    /**
     * Connects to [host] at [port], from [local] when one is given, waiting at most
     * [timeoutMillis].
     */
    fun dial(host: String, port: Int, local: LaneAddress?, timeoutMillis: Int): LaneSocket

    /**
     * The name of the interface used to reach [address], or null when it cannot be said.
     */
    fun interfaceOf(address: String): String? = null

    companion object {
        /** 4 MiB. */
        const val BUFFER = 4 shl 20
    }
}
