/*
 * Compares each emitted list of linked peers with the previous list kept in the shared Ref,
 * matching peers by fingerprint, and writes to the store only for peers that were added.
 */
package now.getlinked.mac.link.presenters

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.link.domain.DeviceKind
import now.getlinked.link.domain.LinkPeer

// Stamps when a device was first linked, carries state over when a device
// reappears under a new fingerprint, and records each newly linked peer.
private class LinkNoteCollector(
    private val known: Ref.ObjectRef<List<LinkPeer>>,
    private val linkFeatures: LinkFeatures,
) : FlowCollector<List<LinkPeer>> {
    override suspend fun emit(linked: List<LinkPeer>) {
        val added = linked.filter { peer -> known.element.none { it.fingerprint == peer.fingerprint } }
        val dropped = known.element.filter { peer -> linked.none { it.fingerprint == peer.fingerprint } }
        // The snapshot is replaced before the early return, so the next emission is compared with
        // this list even when nothing was added.
        known.element = linked
        if (added.isEmpty()) return
        val now = linkFeatures.clock()
        val before = linkFeatures.store.settings.value.linkedAt
        // Fingerprints already present in linkedAt keep their earlier stamp, and all fresh ones
        // share a single clock reading.
        val fresh = added.filter { it.fingerprint !in before }
        linkFeatures.store.update { it.copy(linkedAt = it.linkedAt + fresh.associate { device -> device.fingerprint to now }) }
        added.forEach { peer ->
            val old = dropped.firstOrNull { it.isSameDeviceAs(peer) }
            if (old != null) {
                linkFeatures.carryOver(old.fingerprint, peer.fingerprint)
                linkFeatures.notificationHistory.move(old.fingerprint, peer.fingerprint)
                linkFeatures.inbox.move(old.fingerprint, peer.fingerprint)
            }
            linkFeatures.store.linked(listOf(peer.fingerprint), peer.deviceKind ?: DeviceKind.SecondScreen)
        }
    }

}
