/*
 * Stand-in for the Mac's Bluetooth messages to devices nearby (stubs/): there is no Bluetooth radio
 * for the app here, so nothing arrives and nothing can be sent; signals go through the cloud alone.
 */
package now.getlinked.stubs.mac

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import now.getlinked.link.domain.Fingerprint
import now.getlinked.nearby.application.NearbyMessenger
import now.getlinked.nearby.domain.NearbyMessage

object NoBluetooth : NearbyMessenger {
    override suspend fun send(to: Fingerprint, message: NearbyMessage): Boolean = false

    override val incoming: Flow<Pair<Fingerprint, NearbyMessage>> = emptyFlow()
}
