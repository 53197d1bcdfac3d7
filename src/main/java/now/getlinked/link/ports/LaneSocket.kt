/*
 * A lane's byte stream. Reads and writes work on ranges of caller-owned buffers, reads wait for
 * the settable read timeout, and getting that timeout may throw SocketException.
 */
package now.getlinked.link.ports

import java.net.SocketException

/** A lane's stream. */
interface LaneSocket {
    /** Reads into [buffer] at [offset], returning the count read. */
    fun read(buffer: ByteArray, offset: Int, length: Int): Int

    /** Writes [length] bytes of [buffer] from [offset]. */
    fun write(buffer: ByteArray, offset: Int, length: Int)

    /** How long a read waits. */
    @get:Throws(SocketException::class)
    var readTimeoutMillis: Int

    fun close()

    /** Who is at the other end. */
    val remote: String
}
