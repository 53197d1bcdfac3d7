/*
 * Wraps another DeviceLink so that its macs and linked lists carry names from a string-keyed map,
 * recombining whenever either the wrapped list or the names change, while forget passes straight
 * through to the wrapped link.
 */
package now.getlinked.link.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

import now.getlinked.link.application.DeviceLink
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MacLink

// Wraps a DeviceLink and applies the given names to its Macs and linked peers.
class NamedDeviceLink(
    private val link: DeviceLink,
    names: StateFlow<Map<String, String>>,
    scope: CoroutineScope,
) : DeviceLink {
    /**
     * Sharing starts eagerly in scope, and the initial value is built from the current values, so
     * readers see named data before combine first emits.
     */
    override val macs: StateFlow<List<MacLink>> =
        combine(link.macs, names) { macs, nicknames ->
            macs.named(nicknames)
        }.stateIn(scope, SharingStarted.Eagerly, link.macs.value.named(names.value))

    override val linked: StateFlow<List<LinkPeer>> =
        combine(link.linked, names) { peers, nicknames ->
            peers.map { it.named(nicknames) }
        }.stateIn(scope, SharingStarted.Eagerly, link.linked.value.map { it.named(names.value) })

    override fun forget(fingerprint: Fingerprint) = link.forget(fingerprint)
}
