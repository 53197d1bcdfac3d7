/*
 * Supplies MacApp.networkId as a no-argument function. It is read afresh on each call and may be
 * null.
 */
package now.getlinked.mac.app


class PeerLinksNetworkId(private val receiver: MacApp) : () -> String? {
    override fun invoke() = receiver.networkId()
}
