/*
 * The phones' texts on the Mac: asked for when a phone's session opens, kept up to date as texts
 * arrive, and cached between runs.
 */
package now.getlinked.messages.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.messages.domain.Text
import now.getlinked.messages.domain.TextMessage
import now.getlinked.messages.domain.TextMessages
import now.getlinked.messages.ports.MessageCacheStore

class MessageInbox(
    private val link: LinkChannel,
    private val cache: MessageCacheStore,
    private val clock: () -> Long,
    /** A new id for each question, so only the answer to the latest is taken. */
    private val nonce: () -> String,
) {
    private val mutableTexts = MutableStateFlow(cache.load().mapKeys { Fingerprint(it.key) })
    private val asked = mutableMapOf<Fingerprint, String>()

    /** Each phone's texts, newest first. */
    val texts: StateFlow<Map<Fingerprint, List<Text>>> = mutableTexts.asStateFlow()

    private val registrations = listOf(
        link.handle(TextMessages) { peer, message ->
            when (message) {
                // An answer to an older question leaves the latest one waiting.
                is TextMessage.Recent -> if (synchronized(asked) { asked[peer.fingerprint] == message.nonce && asked.remove(peer.fingerprint) != null }) {
                    change { it + (peer.fingerprint to message.texts.sortedByDescending(Text::at).take(MAX_TEXTS)) }
                }
                is TextMessage.Received -> change { all ->
                    val list = listOf(message.text) + all[peer.fingerprint].orEmpty().filterNot { it.id == message.text.id }
                    all + (peer.fingerprint to list.take(MAX_TEXTS))
                }
                is TextMessage.Sync -> Unit
            }
        },
        link.observeSessions(object : SessionListener {
            override fun opened(peer: LinkPeer) = sync(peer.fingerprint)
            override fun moved(peer: LinkPeer, move: SessionMove) {
                if (move.fresh) opened(peer)
            }
        }),
    )

    /** Asks [peer] for its recent texts. */
    fun sync(peer: Fingerprint) {
        val id = nonce()
        synchronized(asked) { asked[peer] = id }
        link.send(peer, TextMessages, TextMessage.Sync(id))
    }

    /** Keeps only the texts of [peers]. */
    fun retain(peers: Set<Fingerprint>) = change { all -> all.filterKeys { it in peers } }

    /** The texts of [old] now belong to [new]. */
    fun move(old: Fingerprint, new: Fingerprint) = change { all ->
        val moved = all[old] ?: return@change all
        all - old + (new to moved)
    }

    fun close() {
        registrations.forEach { it.cancel() }
    }

    @Synchronized
    private fun change(edit: (Map<Fingerprint, List<Text>>) -> Map<Fingerprint, List<Text>>) {
        val next = edit(mutableTexts.value)
        if (next == mutableTexts.value) return
        mutableTexts.value = next
        cache.save(next.mapKeys { it.key.value })
    }

    companion object {
        const val MAX_TEXTS = 500
    }
}
