/*
 * The phone's side of the texts on the link: a Mac's ask for the recent texts is answered with the
 * phone's texts, and each new text is told to the linked Macs, while reading texts is on.
 */
package now.getlinked.messages.application

import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.messages.domain.Text
import now.getlinked.messages.domain.TextMessage
import now.getlinked.messages.domain.TextMessages

class PhoneTextsLink(
    private val link: LinkChannel,
    /** The phone's texts, newest first. */
    private val texts: () -> List<Text>,
    /** Whether the Macs may read the phone's texts. */
    private val reading: () -> Boolean,
) {
    // With reading off the answer holds no texts.
    private val registration = link.handle(TextMessages) { peer, message ->
        if (message is TextMessage.Sync) {
            val recent = if (reading()) texts().take(MessageInbox.MAX_TEXTS) else emptyList()
            link.send(peer.fingerprint, TextMessages, TextMessage.Recent(message.nonce, recent))
        }
    }

    /** A text came in: each linked Mac hears of it. */
    fun received(text: Text) {
        if (!reading()) return
        link.connected.value.forEach { link.send(it.fingerprint, TextMessages, TextMessage.Received(text)) }
    }

    fun close() = registration.cancel()
}
