package now.getlinked.clipboard.application

import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import now.getlinked.clipboard.domain.Clip
import now.getlinked.clipboard.domain.ClipMessage
import now.getlinked.clipboard.domain.ClipMessages
import now.getlinked.clipboard.domain.ClipPart
import now.getlinked.clipboard.domain.ClipTransfer
import now.getlinked.clipboard.ports.ClipboardSettings
import now.getlinked.clipboard.ports.Pasteboard
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handleInBackground
import now.getlinked.link.ports.send

/**
 * Pushes the device's clipboard to every connected peer, and pastes whatever a peer sends.
 * Pure coordination over [LinkChannel]; owns only the "what did we last put on the clipboard"
 * bookkeeping that stops a copy echoing straight back, and the small transfer state of an
 * oversized clip that has been promised but not finished arriving.
 */
class ClipboardSync(
    private val link: LinkChannel,
    private val pasteboard: Pasteboard,
    private val settings: ClipboardSettings,
    /** Whether the peer with the given [Fingerprint] may be sent clips. */
    private val ready: (Fingerprint) -> Boolean,
) {
    /** The clip we last put on the clipboard, kept to recognise (not re-send) our own copy. */
    private val lastSynced = AtomicReference<Clip?>(null)

    /** Correlates a promised clip with the parts that carry it, taken per clip sent. */
    private val nextId = AtomicLong(1)

    /** In-flight incoming transfers, one per peer. */
    private val incoming = AtomicReference<Map<Fingerprint, ClipTransfer>>(emptyMap())

    private val registrations: List<LinkRegistration> = listOf(
        // Small clips arrive whole; an oversized clip is announced first, then follows on the
        // data channel. Either way a previous transfer from the same peer is superseded.
        link.handleInBackground(ClipMessages) { peer, message ->
            when (message) {
                is ClipMessage.Whole -> {
                    forget(peer.fingerprint)
                    message.clip?.let { received(it) }
                }

                is ClipMessage.Begin -> {
                    forget(peer.fingerprint)
                    if (settings.syncClipboard) {
                        ClipTransfer.start(message)?.let { transfer ->
                            incoming.updateAndGet { it + (peer.fingerprint to transfer) }
                        }
                    }
                }
            }
        },
        // The rest of an oversized clip. A part with no transfer behind it is dropped.
        link.handleInBackground(ChannelId.clipData) { peer, body ->
            ClipMessages.readPart(body)?.let { part -> applyPart(peer.fingerprint, part) }
        },
        // A transfer in flight when the peer's session closes or is replaced by a fresh one
        // can't complete, so it is dropped.
        link.observeSessions(object : SessionListener {
            override fun closed(peer: LinkPeer) = forget(peer.fingerprint)
            override fun moved(peer: LinkPeer, move: SessionMove) {
                if (move.fresh) closed(peer)
            }
        }),
    )

    /**
     * The user placed [clip] on the local clipboard — push it to peers. A clip equal to the last
     * synced one only goes out again with [force]. True when it went to a peer.
     */
    fun copied(clip: Clip, sensitive: Boolean = false, force: Boolean = false): Boolean {
        // When the user has turned it off, the copy stays on this device alone. A sensitive clip
        // never leaves the device either, even with automatic sync on.
        if (!settings.syncClipboard || sensitive) return false
        // Don't echo back what a peer just pasted in.
        if (!force && clip == lastSynced.get()) return false
        // A clip too large to send is not sent at all.
        if (!ClipMessages.fits(clip)) return false
        lastSynced.set(clip)

        val outgoing = ClipMessages.outgoing(clip, nextId.getAndIncrement())
        var went = false
        link.connected.value
            .filter { ready(it.fingerprint) && ClipMessages.takesClips(it) }
            .forEach { peer ->
                // Once a send to this peer fails, its remaining parts are skipped and the next
                // peer is served.
                if (link.send(peer.fingerprint, ClipMessages, outgoing.control)) {
                    went = true
                    for (part in outgoing.parts) {
                        if (!link.send(peer.fingerprint, ChannelId.clipData, part)) break
                    }
                }
            }
        return went
    }

    /** Stops pushing and applying clipboard traffic, and forgets any transfer in flight. */
    fun close() {
        registrations.forEach(LinkRegistration::cancel)
        incoming.set(emptyMap())
    }

    private fun forget(peer: Fingerprint) { incoming.updateAndGet { transfers -> transfers - peer } }

    private fun applyPart(peer: Fingerprint, part: ClipPart) {
        val current = incoming.get()[peer] ?: return
        val step = current.add(part)
        if (step == ClipTransfer.Step.Waiting) return
        // Any other step ends the transfer; only a finished one yields a clip.
        forget(peer)
        if (step is ClipTransfer.Step.Done) received(step.clip)
    }

    private fun received(clip: Clip) {
        if (!settings.syncClipboard) return
        // When the pasteboard can't tell whether it already holds the clip, compare with the
        // last synced clip instead.
        val alreadyThere = pasteboard.holds(clip) ?: (clip == lastSynced.get())
        lastSynced.set(clip)
        if (!alreadyThere) pasteboard.write(clip)
    }
}
