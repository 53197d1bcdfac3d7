/*
 * Why the cloud would not wake a device, by the gateway's refusal text.
 */
package now.getlinked.link.domain

enum class WakeRefusal(val wire: String) {
    Unreachable("unreachable"),
    Limit("limit"),
    Paused("paused"),
    NoPushToken("no push token"),
    Inactive("inactive");

    companion object {
        /** The refusal named by [message], or null when it names none. */
        fun of(message: String?): WakeRefusal? = entries.firstOrNull { it.wire == message }
    }
}

/** The wake was not sent; [reason] says why. */
class WakeNotSent(val reason: WakeRefusal) : Exception("wake not sent: ${reason.wire}")
