/*
 * Looks up a share target by fingerprint and returns null when it isn't listed, otherwise true
 * only when its kind is mac.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

internal class ShareTargetIsMac(private val app: MacApp) : (Fingerprint) -> Boolean? {
    override fun invoke(to: Fingerprint) = app.shareDirectory.targets.value.firstOrNull { it.fingerprint == to }?.let { it.kind == "mac" }
}
