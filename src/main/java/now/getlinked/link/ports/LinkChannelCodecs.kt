/*
 * Adapts a typed MessageCodec onto a LinkChannel's raw type-keyed control messages. Sending
 * encodes the message and hands the bytes to the channel's raw send. Receiving builds one decoding
 * ControlHandler and registers it once per codec type, through either the foreground or the
 * background handling. The returned handle cancels every per-type registration together.
 */
package now.getlinked.link.ports

import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MessageCodec

/** Send a typed [message] to [to] with the [codec].
 *  Returns what the channel's raw send returns. */
fun <T : Any> LinkChannel.send(to: Fingerprint, codec: MessageCodec<T>, message: T): Boolean =
    send(to, codec.encode(message))

/** Handle a typed codec's messages on the channel.
 *
 *  Registers [handler] for every type the codec [MessageCodec.types]. Returns a handle to remove them.
 *
 *  [unreadable] sees messages the codec could not decode, else they are dropped.
 *
 *  For the background variant, use [handleInBackground]. */
fun <T : Any> LinkChannel.handle(
    codec: MessageCodec<T>,
    unreadable: ((LinkPeer, ControlMessage) -> Unit)? = null,
    handler: (LinkPeer, T) -> Unit,
): LinkRegistration = register(codec, unreadable, handler) { type, control -> handle(type, control) }

/** Like [handle], but registers each type through the channel's background handling. */
fun <T : Any> LinkChannel.handleInBackground(
    codec: MessageCodec<T>,
    unreadable: ((LinkPeer, ControlMessage) -> Unit)? = null,
    handler: (LinkPeer, T) -> Unit,
): LinkRegistration = register(codec, unreadable, handler) { type, control -> handleInBackground(type, control) }

/** Register one raw control handler per type the codec knows, decoding each message and routing
 *  it to [handler]. [each] registers the handler for one type. */
private fun <T : Any> register(
    codec: MessageCodec<T>,
    unreadable: ((LinkPeer, ControlMessage) -> Unit)?,
    handler: (LinkPeer, T) -> Unit,
    each: (String, ControlHandler) -> LinkRegistration,
): LinkRegistration {
    // One handler instance is shared by all of the codec's types, so decoding and routing behave
    // the same whichever type arrived.
    val control = ControlHandler { peer, message ->
        val decoded = codec.decode(message)
        when {
            // A successful decode always wins; unreadable is consulted only when decode returns
            // null.
            decoded != null -> handler(peer, decoded)
            unreadable != null -> unreadable(peer, message)
            else -> Unit // undecodable and nobody asked to see it: dropped
        }
    }
    // Each type is registered at once, in codec.types order; an empty types list registers
    // nothing.
    val registrations = codec.types.map { type -> each(type, control) }
    // Cancelling the returned handle cancels each per-type registration in the order they were
    // made.
    return LinkRegistration { registrations.forEach { it.cancel() } }
}
