package now.getlinked.access.application

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.access.domain.AccessAnswer
import now.getlinked.access.domain.AskFailure
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.access.ports.AccessPrompter
import now.getlinked.access.ports.AccessRequest
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ports.ChannelHandler
import now.getlinked.link.ports.ControlHandler
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener

class FeatureAccessTest {
    /** One end of a link that hands every control message straight to the other end. */
    private class End(val self: LinkPeer) : LinkChannel {
        lateinit var other: End
        val handlers = mutableMapOf<String, MutableList<ControlHandler>>()
        val sessions = mutableListOf<SessionListener>()
        override val connected = MutableStateFlow<List<LinkPeer>>(emptyList())
        override fun send(to: Fingerprint, message: ControlMessage): Boolean {
            other.handlers[message.type]?.toList()?.forEach { it.received(self, message) }
            return true
        }
        override fun send(to: Fingerprint, channel: ChannelId, body: ByteArray) = true
        override fun handle(type: String, handler: ControlHandler): LinkRegistration {
            handlers.getOrPut(type) { mutableListOf() } += handler
            return LinkRegistration { handlers[type]?.remove(handler) }
        }
        override fun handle(channel: ChannelId, handler: ChannelHandler) = LinkRegistration { }
        override fun observeSessions(listener: SessionListener): LinkRegistration {
            sessions += listener
            return LinkRegistration { sessions -= listener }
        }
    }

    private val macPeer = LinkPeer("a", "Mac", "mac", emptyList(), Fingerprint("00000000000000aa"))
    private val phonePeer = LinkPeer("b", "Phone", "phone", emptyList(), Fingerprint("00000000000000bb"))

    @Test
    fun `a blocked feature is asked for on the phone and opens on the Mac once allowed, or stays blocked when declined`() {
        val macEnd = End(macPeer)
        val phoneEnd = End(phonePeer).also { it.other = macEnd; macEnd.other = it }
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val mac = MacFeatureAccess(macEnd, scope)
        val prompts = mutableListOf<AccessRequest>()
        val phone = DeviceFeatureAccess(phoneEnd, object : AccessPrompter {
            override fun ask(request: AccessRequest) { prompts += request }
            override fun withdraw(request: AccessRequest) { prompts -= request }
        }) { _, feature -> FeatureBlock.NeedsApproval.takeIf { feature == DeviceFeature.Mirror || feature == DeviceFeature.Files } }
        val allowed = mutableListOf<Fingerprint>()
        mac.register(DeviceFeature.Mirror, object : MacFeatureAccess.Listener {
            override fun allowed(peer: Fingerprint) { allowed += peer }
        })

        // The phone tells the Mac what it blocks as soon as the session opens.
        phoneEnd.sessions.forEach { it.opened(macPeer) }
        val phoneId = phonePeer.fingerprint
        assertEquals(FeatureAccessState.Blocked(FeatureBlock.NeedsApproval), mac.stateOf(phoneId, DeviceFeature.Mirror))
        assertTrue(!phone.admit(macPeer.fingerprint, DeviceFeature.Mirror))

        assertTrue(mac.ask(phoneId, DeviceFeature.Mirror))
        assertTrue(mac.stateOf(phoneId, DeviceFeature.Mirror) is FeatureAccessState.Waiting)
        val request = prompts.single()
        assertTrue(phone.asks(request))
        phone.answered(request, AccessAnswer.Always)
        assertEquals(listOf(phoneId), allowed)
        assertNull(mac.stateOf(phoneId, DeviceFeature.Mirror))
        assertTrue(phone.admit(macPeer.fingerprint, DeviceFeature.Mirror))

        // Declined: the Mac keeps the block and says why.
        assertTrue(mac.ask(phoneId, DeviceFeature.Files))
        phone.answered(prompts.last(), AccessAnswer.Declined)
        assertEquals(
            FeatureAccessState.Blocked(FeatureBlock.NeedsApproval, tried = true, failure = AskFailure.Declined),
            mac.stateOf(phoneId, DeviceFeature.Files),
        )
        mac.close()
        phone.close()
        scope.cancel()
    }
}
