/*
 * Resolves a peer's device name from the current settings value. It unwraps the fingerprint and
 * uses it as the key into deviceNames, reading the settings again on every call.
 */
package now.getlinked.mac.app

import kotlin.jvm.functions.Function1

import now.getlinked.link.domain.Fingerprint

/** Looks up the device name set for a peer, `null` when none is set. */
@Suppress("FunctionName")
internal class DeviceNameLookup(
    private val app: MacApp,
) : Function1<Fingerprint, String?> {
    override fun invoke(p1: Fingerprint): String? = invoke_frMS0zo(p1.value)

    /**
     * A peer with no entry in deviceNames yields null.
     */
    fun invoke_frMS0zo(peer: String): String? = app.settings.settings.value.deviceNames[peer]
}
