/*
 * The part a side plays in the handshake: a Device dials its Mac, a Dialer dials a peer that
 * answers as Answerer. Initiators send the first message.
 */
package now.getlinked.link.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class LinkRole(val wireName: String) {
    @SerialName("mac") Mac("mac"),
    @SerialName("device") Device("device"),
    @SerialName("dialer") Dialer("dialer"),
    @SerialName("answerer") Answerer("answerer");

    val initiates: Boolean get() = this == Device || this == Dialer

    /** The role the other side plays. */
    val other: LinkRole get() = when (this) {
        Mac -> Device
        Device -> Mac
        Dialer -> Answerer
        Answerer -> Dialer
    }
}
