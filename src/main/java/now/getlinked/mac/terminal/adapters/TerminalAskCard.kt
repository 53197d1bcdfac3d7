/*
 * Asking the person at the Mac whether a device may open a terminal: each question stands as a
 * card until it is answered.
 */
package now.getlinked.mac.terminal.adapters

import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.link.domain.LinkPeer

/** One question: may [device] open a terminal here? */
data class TerminalAskCard(val id: String, val device: String)

class TerminalAsker {
    private val mutableCards = MutableStateFlow<List<TerminalAskCard>>(emptyList())
    private val waiting = mutableMapOf<String, CompletableDeferred<Boolean>>()
    private val nextId = AtomicLong(1)

    /** The questions standing, oldest first. */
    val cards: StateFlow<List<TerminalAskCard>> = mutableCards.asStateFlow()

    /** Asks whether [peer] may open a terminal; suspends until the person answers. */
    suspend fun ask(peer: LinkPeer): Boolean {
        val card = TerminalAskCard("t${nextId.getAndIncrement()}", peer.name)
        val answer = CompletableDeferred<Boolean>()
        synchronized(waiting) { waiting[card.id] = answer }
        mutableCards.update { it + card }
        return try {
            answer.await()
        } finally {
            synchronized(waiting) { waiting.remove(card.id) }
            mutableCards.update { cards -> cards.filterNot { it.id == card.id } }
        }
    }

    /** The person's answer to the card [id]. */
    fun answer(id: String, allow: Boolean) {
        synchronized(waiting) { waiting[id] }?.complete(allow)
    }
}
