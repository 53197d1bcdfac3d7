package now.getlinked.access.presenters

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.access.application.DeviceFeatureAccess
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.DevicePermission
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.access.ports.AccessRequest
import now.getlinked.access.ui.AccessPromptEvent
import now.getlinked.access.ui.AccessPromptUiState
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ports.ChannelHandler
import now.getlinked.link.ports.ControlHandler
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener

class AccessPromptsTest {
    /** A link whose messages go nowhere. */
    private object Quiet : LinkChannel {
        override val connected = MutableStateFlow<List<LinkPeer>>(emptyList())
        override fun send(to: Fingerprint, message: ControlMessage) = true
        override fun send(to: Fingerprint, channel: ChannelId, body: ByteArray) = true
        override fun handle(type: String, handler: ControlHandler) = LinkRegistration { }
        override fun handle(channel: ChannelId, handler: ChannelHandler) = LinkRegistration { }
        override fun observeSessions(listener: SessionListener) = LinkRegistration { }
    }

    private val mac = Fingerprint("00000000000000aa")
    private val mirror = AccessRequest(1, mac, "Mac", DeviceFeature.Mirror, FeatureBlock.NeedsApproval)
    private val files = AccessRequest(2, mac, "Mac", DeviceFeature.Files, FeatureBlock.NeedsApproval)

    @Test
    fun `requests show oldest first and each answer reaches the access that asked`() {
        val forward = mutableListOf<String>()
        var withdrawn = 0
        val prompts = AccessPrompts(bringForward = { forward += it }, withdrawNotice = { withdrawn++ }, openSettings = {})
        val access = DeviceFeatureAccess(Quiet, prompts) { _, _ -> FeatureBlock.NeedsApproval }
        prompts.access = access

        prompts.ask(mirror)
        prompts.ask(files)
        assertEquals(listOf("Mac", "Mac"), forward)
        assertEquals(AccessPromptUiState("Mac", DeviceFeature.Mirror, FeatureBlock.NeedsApproval), prompts.state.value)

        // Allow once: the Mac is admitted one time, and the next request comes up.
        prompts.onEvent(AccessPromptEvent.AllowOnce)
        assertEquals(DeviceFeature.Files, prompts.state.value?.feature)
        assertTrue(access.admit(mac, DeviceFeature.Mirror))
        assertFalse(access.admit(mac, DeviceFeature.Mirror))

        // Declining the last one empties the queue and takes the notice down.
        prompts.onEvent(AccessPromptEvent.Deny)
        assertNull(prompts.state.value)
        assertEquals(1, withdrawn)
        assertFalse(access.admit(mac, DeviceFeature.Files))
    }

    @Test
    fun `a permission granted in Settings is answered on resume, a withdrawn one is not`() {
        var settings: DevicePermission? = null
        var blocked = true
        val prompts = AccessPrompts(bringForward = {}, withdrawNotice = {}, openSettings = { settings = it })
        val access = DeviceFeatureAccess(Quiet, prompts) { _, _ ->
            FeatureBlock.NeedsPermission(DevicePermission.NotificationAccess).takeIf { blocked }
        }
        prompts.access = access
        val notifications = AccessRequest(3, mac, "Mac", DeviceFeature.Notifications, FeatureBlock.NeedsPermission(DevicePermission.NotificationAccess))

        prompts.ask(notifications)
        prompts.onEvent(AccessPromptEvent.Continue)
        assertEquals(DevicePermission.NotificationAccess, settings)
        // Still blocked on return: the prompt stays.
        prompts.resumed()
        assertEquals(DeviceFeature.Notifications, prompts.state.value?.feature)
        blocked = false
        prompts.resumed()
        assertNull(prompts.state.value)

        // A request taken back while in Settings is not answered later.
        blocked = true
        prompts.ask(notifications)
        prompts.onEvent(AccessPromptEvent.Continue)
        prompts.withdraw(notifications)
        blocked = false
        prompts.resumed()
        assertNull(prompts.state.value)
    }
}
