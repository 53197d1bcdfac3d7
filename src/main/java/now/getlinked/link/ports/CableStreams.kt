/*
 * The cables plugged into this device: each one that comes up is handed on as an open stream.
 */
package now.getlinked.link.ports

/** Opens the cables attached to this device. */
fun interface CableStreams {
    /** Hands every cable that comes up to [opened], until cancelled. */
    suspend fun open(opened: (ByteStream) -> Unit)
}
