/*
 * Where the phone keeps its message history (Settings › Notifications, the message history card):
 * whether it keeps one, and the messages of messaging apps it forwards to the Macs while it does,
 * as JSON in a file of the data folder, rewritten on every change.
 */
package now.getlinked.phone

import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import now.getlinked.notifications.domain.MessagingApps
import now.getlinked.notifications.domain.NotificationItem

/** One message kept: its notification's [key], the [app], the [conversation] (the title) and the [text]. */
@Serializable
data class KeptMessage(val key: String, val app: String, val conversation: String, val text: String, val at: Long)

@Serializable
private data class KeptMessages(val keep: Boolean = false, val messages: List<KeptMessage> = emptyList())

/** The message history kept in [file]; an absent or unreadable file keeps none. */
class FileMessageHistory(private val file: File) {
    private val json = Json { ignoreUnknownKeys = true }
    private var kept = file.takeIf { it.isFile }?.let { runCatching { json.decodeFromString<KeptMessages>(it.readText()) }.getOrNull() } ?: KeptMessages()
    private val keeping = MutableStateFlow(kept.keep)

    /** Whether forwarded messages are kept. */
    val keep: StateFlow<Boolean> = keeping.asStateFlow()

    @Synchronized fun setKeep(on: Boolean) = save(kept.copy(keep = on))

    /** A notification forwarded to the Macs: kept while [keep] is on and it comes from a messaging app, once per text. */
    @Synchronized fun forwarded(item: NotificationItem) {
        if (!kept.keep || !MessagingApps.isMessaging(item.app)) return
        val message = KeptMessage(item.key, item.app, item.title.orEmpty(), item.text.orEmpty(), item.postedAt)
        if (kept.messages.none { it.key == message.key && it.text == message.text }) save(kept.copy(messages = kept.messages + message))
    }

    /** The messages kept and their conversations (an app's title). */
    @Synchronized fun stats(): Pair<Int, Int> = kept.messages.size to kept.messages.distinctBy { it.app to it.conversation }.size

    @Synchronized fun deleteAll() = save(kept.copy(messages = emptyList()))

    private fun save(next: KeptMessages) {
        kept = next
        keeping.value = next.keep
        file.parentFile?.mkdirs()
        file.writeText(json.encodeToString(KeptMessages.serializer(), next))
    }
}
