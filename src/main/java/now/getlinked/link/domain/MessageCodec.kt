/*
 * Turns one feature's messages into control envelopes and back; types lists the envelope types it
 * reads.
 */
package now.getlinked.link.domain

interface MessageCodec<T> {
    val types: List<String>

    fun encode(message: T): ControlMessage

    /** The message in [message], or null when it is not one of this codec's. */
    fun decode(message: ControlMessage): T?
}
