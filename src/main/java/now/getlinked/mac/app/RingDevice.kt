/*
 * Starts the app's ring on whatever device it is invoked with.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

internal class RingDevice(private val app: MacApp) : (Fingerprint) -> Unit { override fun invoke(device: Fingerprint) = app.ring(device) }
