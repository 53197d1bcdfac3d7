package now.getlinked.clipboard.domain

/**
 * One outgoing clip, already split. [control] is what goes on the control channel: a whole clip
 * when one json holds it, or a begin message otherwise. [parts] are the part bodies a begin needs
 * behind it, in order, and are empty when a whole clip was enough.
 */
class ClipOutgoing(
    val control: ClipMessage,
    val parts: Sequence<ByteArray>,
)
