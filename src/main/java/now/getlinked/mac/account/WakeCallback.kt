/*
 * Wraps the cloud's awaken call as a plain no-argument function.
 */
package now.getlinked.mac.account

/**
 * Forwards to [MacCloud.awaken].
 */
internal class WakeCallback(private val cloud: MacCloud) : () -> Unit {
    override fun invoke() = cloud.awaken()
}
