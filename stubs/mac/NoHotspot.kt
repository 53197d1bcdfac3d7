/*
 * Stand-in for the Mac's Wi-Fi radio joining a phone's hotspot (stubs/): the app has no Wi-Fi radio
 * to drive here, so no hotspot can be joined and none is ever left.
 */
package now.getlinked.stubs.mac

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

import now.getlinked.link.domain.Fingerprint
import now.getlinked.nearby.domain.DirectNetwork
import now.getlinked.nearby.ports.HotspotRadio

object NoHotspot : HotspotRadio {
    override suspend fun join(phone: Fingerprint): DirectNetwork? = null

    override val left: Flow<Fingerprint> = emptyFlow()
}
