/*
 * Wraps the cloud's sleeping call as a plain no-argument function.
 */
package now.getlinked.mac.account

/**
 * Forwards to [MacCloud.sleeping].
 */
internal class SleepCallback(private val cloud: MacCloud) : () -> Unit {
    override fun invoke() = cloud.sleeping()
}
