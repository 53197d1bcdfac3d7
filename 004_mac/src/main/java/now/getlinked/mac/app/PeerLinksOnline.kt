/*
 * Exposes MacApp.online as a no-argument Boolean supplier that is read afresh on each invoke.
 */
package now.getlinked.mac.app

import kotlin.jvm.internal.FunctionReferenceImpl

class PeerLinksOnline(receiver: MacApp) : FunctionReferenceImpl(
    0,
    receiver,
    MacApp::class.java,
    "online",
    "online()Z",
    0,
), () -> Boolean {
    override fun invoke(): Boolean = (receiver as MacApp).online()
}
