/*
 * Holds no state of its own and forwards every member straight to the call mirror held by
 * LinkFeatures.
 */
package now.getlinked.mac.link.presenters

import kotlinx.coroutines.flow.StateFlow
import now.getlinked.calls.application.MirroredCall
import now.getlinked.calls.domain.CallCommand
import now.getlinked.calls.ports.CallLink
import now.getlinked.link.domain.Fingerprint

/**
 * Adapts the call mirror to the [CallLink] port.
 */
class CallLinkAdapter(
    private val linkFeatures: LinkFeatures,
) : CallLink {
    /**
     * The getter re-reads the mirror on each access instead of caching the flow, and
     * bluetoothNames below works the same way.
     */
    override val calls: StateFlow<List<MirroredCall>> get() = linkFeatures.callMirror.calls

    override fun perform(peer: Fingerprint, command: CallCommand) =
        linkFeatures.callMirror.perform(peer, command)

    override val bluetoothNames: StateFlow<Map<Fingerprint, String>> get() = linkFeatures.callMirror.bluetoothNames

}
