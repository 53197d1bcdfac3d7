/*
 * A connection's unreliable side for video: datagrams of at most maxSize bytes.
 */
package now.getlinked.link.ports

interface LinkDatagrams {
    val maxSize: Int

    /** Bytes queued and not yet sent. */
    val backlog: Long

    fun send(datagram: ByteArray): Boolean

    /** Runs [action] once the backlog is below [bytes]. */
    fun whenBacklogBelow(bytes: Long, action: () -> Unit)

    /** The next datagram, or null once the connection is closed. */
    suspend fun receive(): ByteArray?
}
