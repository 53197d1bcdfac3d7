/*
 * Exposes MacApp.online as a no-argument Boolean supplier that is read afresh on each invoke.
 */
package now.getlinked.mac.app


class PeerLinksOnline(private val receiver: MacApp) : () -> Boolean {
    override fun invoke(): Boolean = receiver.online()
}
