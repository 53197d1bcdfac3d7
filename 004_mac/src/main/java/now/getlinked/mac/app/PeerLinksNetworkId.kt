/*
 * Supplies MacApp.networkId as a no-argument function. It is read afresh on each call and may be
 * null.
 */
package now.getlinked.mac.app

import kotlin.jvm.internal.FunctionReferenceImpl

class PeerLinksNetworkId(receiver: MacApp) : FunctionReferenceImpl(
    0,
    receiver,
    MacApp::class.java,
    "networkId",
    "networkId()Ljava/lang/String;",
    0,
), () -> String? {
    override fun invoke() = (receiver as MacApp).networkId()
}
