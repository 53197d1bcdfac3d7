/*
 * Turns a device fingerprint and a callback into a fire-and-forget job. The callback runs inside
 * peerUse.use_PJpeuo4 for that device, in a coroutine launched on the app scope.
 */
package now.getlinked.mac.app

import kotlin.jvm.functions.Function2

import kotlinx.coroutines.launch

import now.getlinked.link.domain.Fingerprint

/**
 * Runs [act] as a use of the given device, launched on the app scope.
 */
@Suppress("FunctionName")
internal class DeviceUseAction(
    private val app: MacApp,
) : Function2<Fingerprint, () -> Unit, Unit> {
    override fun invoke(p1: Fingerprint, p2: () -> Unit) = invoke_tkoDMqg(p1.value, p2)

    fun invoke_tkoDMqg(device: String, act: () -> Unit) {
        // invoke returns as soon as the coroutine is launched, so act runs later and not during
        // the call.
        app.scope.launch { app.peerUse.use(Fingerprint(device)) { act() } }
    }
}
