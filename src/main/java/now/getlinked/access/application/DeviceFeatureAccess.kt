/*
 * Device side of feature access. The device tells each connected Mac what it blocks (STATE on
 * every opened session and on every change), reports single refusals, and puts a Mac's request in
 * front of the device's person through the AccessPrompter. An answer goes back to the Mac; Once
 * admits the feature one more time, Always lifts an approval block for that Mac for good.
 */
package now.getlinked.access.application

import now.getlinked.access.domain.AccessAnswer
import now.getlinked.access.domain.AccessMessage
import now.getlinked.access.domain.AccessMessages
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.access.ports.AccessPrompter
import now.getlinked.access.ports.AccessRequest
import now.getlinked.access.ports.FeatureGate
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send

/**
 * The device's [FeatureGate] towards Macs.
 *
 * @param blocks what blocks [DeviceFeature] for a Mac right now (a missing permission, a switch
 *   that is off, approval that is needed), or null when nothing does.
 */
class DeviceFeatureAccess(
    private val link: LinkChannel,
    private val prompter: AccessPrompter,
    private val blocks: (mac: Fingerprint, feature: DeviceFeature) -> FeatureBlock?,
) : FeatureGate {
    /** Requests put to the person and not answered yet. */
    private val open = mutableListOf<AccessRequest>()

    /** Features the person allowed once, per Mac: the next admit passes and uses it up. */
    private val once = mutableSetOf<Pair<Fingerprint, DeviceFeature>>()

    /** Features the person allowed always, per Mac: an approval block no longer applies. */
    private val always = mutableSetOf<Pair<Fingerprint, DeviceFeature>>()

    private val registrations: List<LinkRegistration> = listOf(
        link.handle(AccessMessages) { peer, message -> onMessage(peer, message) },
        link.observeSessions(object : SessionListener {
            override fun opened(peer: LinkPeer) {
                tell(peer.fingerprint)
            }

            override fun closed(peer: LinkPeer) {
                synchronized(open) { open.filter { it.mac == peer.fingerprint } }.forEach(::withdraw)
            }

            override fun moved(peer: LinkPeer, move: SessionMove) {}
        }),
    )

    /** What blocks [feature] for [mac] now, after the person's answers; null when nothing does. */
    fun blockFor(mac: Fingerprint, feature: DeviceFeature): FeatureBlock? {
        val block = blocks(mac, feature) ?: return null
        return block.takeUnless { it == FeatureBlock.NeedsApproval && synchronized(always) { (mac to feature) in always } }
    }

    override fun admit(mac: Fingerprint, feature: DeviceFeature): Boolean {
        if (blockFor(mac, feature) == null) return true
        return synchronized(once) { once.remove(mac to feature) }
    }

    override fun refuse(mac: Fingerprint, feature: DeviceFeature, block: FeatureBlock) {
        link.send(mac, AccessMessages, AccessMessage.Blocked(AccessMessages.block(feature, block)))
    }

    /** Whether [request] was put to the person by this access. */
    fun asks(request: AccessRequest): Boolean = synchronized(open) { request in open }

    /** The person answered [request]. */
    fun answered(request: AccessRequest, answer: AccessAnswer) {
        synchronized(open) { open.remove(request) }
        val key = request.mac to request.feature
        when (answer) {
            AccessAnswer.Once -> synchronized(once) { once += key }
            AccessAnswer.Always -> synchronized(always) { always += key }
            AccessAnswer.Declined -> Unit
        }
        link.send(request.mac, AccessMessages, AccessMessages.answer(request.id, request.feature, answer))
        tell(request.mac)
    }

    /** Something that blocks features changed: every connected Mac gets a fresh STATE. */
    fun changed() {
        link.connected.value.forEach { tell(it.fingerprint) }
    }

    fun close() {
        registrations.forEach { it.cancel() }
    }

    private fun tell(mac: Fingerprint) {
        val blocked = DeviceFeature.entries.mapNotNull { feature -> blockFor(mac, feature)?.let { feature to it } }.toMap()
        link.send(mac, AccessMessages, AccessMessages.state(blocked))
    }

    private fun onMessage(peer: LinkPeer, message: AccessMessage) {
        when (message) {
            is AccessMessage.Ask -> {
                val feature = DeviceFeature.fromWire(message.feature) ?: return
                val block = blockFor(peer.fingerprint, feature)
                if (block == null) {
                    // Nothing blocks it any more: allowed without asking.
                    link.send(peer.fingerprint, AccessMessages, AccessMessages.answer(message.id, feature, AccessAnswer.Once))
                    return
                }
                val request = AccessRequest(message.id, peer.fingerprint, peer.name, feature, block)
                synchronized(open) { open += request }
                prompter.ask(request)
            }
            is AccessMessage.Cancel ->
                synchronized(open) { open.filter { it.mac == peer.fingerprint && it.id == message.id } }.forEach(::withdraw)
            is AccessMessage.State, is AccessMessage.Blocked, is AccessMessage.Answer -> Unit
        }
    }

    private fun withdraw(request: AccessRequest) {
        synchronized(open) { open.remove(request) }
        prompter.withdraw(request)
    }
}
