/*
 * What a device's presenters read of its links to its Macs: each Mac with its link state, the
 * linked Macs, and forgetting one.
 */
package now.getlinked.link.application

import kotlinx.coroutines.flow.StateFlow

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MacLink

interface DeviceLink {
    val macs: StateFlow<List<MacLink>>

    val linked: StateFlow<List<LinkPeer>>

    fun forget(fingerprint: Fingerprint)
}
