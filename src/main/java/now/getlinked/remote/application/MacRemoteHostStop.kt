/*
 * Wraps MacRemoteHost.stop as a no-argument function value for callers expecting () -> Unit.
 */
package now.getlinked.remote.application

/** Stops the given host. */
internal class MacRemoteHostStop(private val host: MacRemoteHost) : () -> Unit {
    override fun invoke() {
        host.stop()
    }
}
