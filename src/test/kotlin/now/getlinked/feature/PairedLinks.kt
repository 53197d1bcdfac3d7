package now.getlinked.feature

import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ports.ChannelHandler
import now.getlinked.link.ports.ControlHandler
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener

/** Two link ends wired straight to each other: what one sends, the other's handlers get at once. */
class PairedLinks(kindA: String = "mac", kindB: String = "phone", featuresB: List<String> = emptyList()) {
    val peerA = LinkPeer("a", "Mac", kindA, emptyList(), Fingerprint("aaaa"))
    val peerB = LinkPeer("b", "Phone", kindB, featuresB, Fingerprint("bbbb"))
    val a = End(peerA)
    val b = End(peerB)

    init {
        a.other = b
        b.other = a
        a.connected.value = listOf(peerB)
        b.connected.value = listOf(peerA)
    }

    /** Ends the session on both sides. */
    fun drop() {
        a.connected.value = emptyList()
        b.connected.value = emptyList()
        a.sessions.toList().forEach { it.closed(peerB) }
        b.sessions.toList().forEach { it.closed(peerA) }
    }

    class End(val self: LinkPeer) : LinkChannel {
        lateinit var other: End
        val sent = mutableListOf<ControlMessage>()
        val controls = mutableMapOf<String, MutableList<ControlHandler>>()
        val channels = mutableMapOf<ChannelId, MutableList<ChannelHandler>>()
        val sessions = mutableListOf<SessionListener>()
        override val connected = MutableStateFlow<List<LinkPeer>>(emptyList())

        override fun send(to: Fingerprint, message: ControlMessage): Boolean {
            if (connected.value.none { it.fingerprint == to }) return false
            sent += message
            other.controls[message.type].orEmpty().toList().forEach { it.received(self, message) }
            return true
        }

        override fun send(to: Fingerprint, channel: ChannelId, body: ByteArray): Boolean {
            if (connected.value.none { it.fingerprint == to }) return false
            other.channels[channel].orEmpty().toList().forEach { it.received(self, body) }
            return true
        }

        override fun handle(type: String, handler: ControlHandler): LinkRegistration {
            controls.getOrPut(type) { mutableListOf() } += handler
            return LinkRegistration { controls[type]?.remove(handler) }
        }

        override fun handle(channel: ChannelId, handler: ChannelHandler): LinkRegistration {
            channels.getOrPut(channel) { mutableListOf() } += handler
            return LinkRegistration { channels[channel]?.remove(handler) }
        }

        override fun observeSessions(listener: SessionListener): LinkRegistration {
            sessions += listener
            return LinkRegistration { sessions -= listener }
        }
    }
}
