/*
 * Searches cameraPeers.value for a lookable entry with this fingerprint; an empty list gives
 * false.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

internal class IsDeviceLookable(private val app: MacApp) : (Fingerprint) -> Boolean { override fun invoke(device: Fingerprint): Boolean = app.camerasPeers.value.any { it.fingerprint == device && it.lookable } }
