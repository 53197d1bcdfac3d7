package now.getlinked.link.ports

/**
 * The outcome of an attempted send.
 */
public sealed interface Sent {
    /** The message was sent. */
    public data object Ok : Sent

    /** Sending failed, for the reason in [why]. */
    public data class Failed(val why: String) : Sent

    /** Sending was not allowed. */
    public data object NotAllowed : Sent
}
