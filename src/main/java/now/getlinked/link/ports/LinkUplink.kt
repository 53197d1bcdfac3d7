package now.getlinked.link.ports

import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.RelayTransport
import now.getlinked.link.domain.TransportMessage

/**
 * Port into whatever puts a link on a wire. The engine talks to this, and the platform layer that
 * owns the actual connection implements it.
 */
public interface LinkUplink {

    /**
     * Returns true when the message was handed to the uplink, and false when it could not be sent.
     */
    fun send(message: TransportMessage): Boolean

    /**
     * Tells the uplink that a peer is now reached over [route], through [relay] if there is one.
     *
     * @param from the route being left, if any.
     */
    fun pathChanged(route: LinkRoute, relay: RelayTransport?, recovered: Boolean, from: LinkRoute? = null)

    /**
     * Tells the uplink whether Link is currently recovering.
     */
    fun recovering(recovering: Boolean)
}
