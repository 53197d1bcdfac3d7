/*
 * Wraps a request for Do Not Disturb access as a one-argument function. It unwraps the fingerprint
 * and passes it, with DeviceFeature.DoNotDisturb, to the app's link access ask, then returns Unit.
 */
package now.getlinked.mac.app

import kotlin.jvm.functions.Function1

import now.getlinked.access.domain.DeviceFeature
import now.getlinked.link.domain.Fingerprint

/** Asks a peer for access to its Do Not Disturb feature. */
@Suppress("FunctionName")
internal class DoNotDisturbAsk(
    private val app: MacApp,
) : Function1<Fingerprint, Unit> {
    override fun invoke(p1: Fingerprint) = invoke_frMS0zo(p1.value)

    fun invoke_frMS0zo(peer: String) {
        app.link.access.ask(Fingerprint(peer), DeviceFeature.DoNotDisturb)
    }
}
