/*
 * An open cable to one device: an ordered two-way byte stream with a name, read and written by
 * pumps, that reports once it went down.
 */
package now.getlinked.link.ports

import kotlinx.coroutines.flow.Flow

/** One open cable: an ordered, two-way byte stream to the device at its far end. */
interface ByteStream {
    /** What the cable is called in the log. */
    val name: String

    /** Emits once the stream went down. */
    val closed: Flow<Unit>

    /** Reads until the stream ends, handing every chunk read to [handle] in order. */
    suspend fun pumpIn(handle: (ByteArray) -> Unit)

    /** Writes what [next] hands out, in order, until it hands out null or the stream ends. */
    suspend fun pumpOut(next: suspend () -> ByteArray?)

    fun close()
}
