package now.getlinked.link.domain

import kotlinx.serialization.Serializable

/**
 * Control messages exchanged over the USB connection.
 */
sealed interface UsbMessage {
    /**
     * Greeting. [fingerprint] identifies the sender and [kind] describes it.
     * [again] marks a repeated greeting. [v] is the message version.
     */
    @Serializable
    data class Hi(
        val fingerprint: String,
        val kind: String,
        val again: Boolean = false,
        val v: Int = 1,
    ) : UsbMessage

    /** Connect request; [byUser] marks one started by the user. */
    @Serializable
    data class Connect(val byUser: Boolean = false) : UsbMessage

    /** Answer to a call prompt. [go] = answered. */
    @Serializable
    data class Answer(val go: Boolean) : UsbMessage

    /**
     * Call control. [byUser] marks an explicit user action. [pressed] false = release.
     */
    @Serializable
    data class Call(val byUser: Boolean = false, val pressed: Boolean = false) : UsbMessage
}
