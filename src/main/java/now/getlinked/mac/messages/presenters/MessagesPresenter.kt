/*
 * The Messages page and its conversation windows: the linked phones' texts from the link's inbox,
 * grouped into conversations newest first, the one open on the page, and those popped out into
 * windows of their own.
 */
package now.getlinked.mac.messages.presenters

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import now.getlinked.connection.ui.MenuMessages
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.mac.connection.presenters.NewestMessage
import now.getlinked.messages.application.MessageInbox
import now.getlinked.messages.domain.Text
import now.getlinked.messages.ui.ConversationUiState
import now.getlinked.messages.ui.MessagesEvent
import now.getlinked.messages.ui.MessagesUiState
import now.getlinked.messages.ui.OpenConversationUiState
import now.getlinked.messages.ui.ThreadItem

class MessagesPresenter(
    private val inbox: MessageInbox,
    private val connected: StateFlow<List<LinkPeer>>,
    private val nameOf: (Fingerprint) -> String,
    scope: CoroutineScope,
    private val zone: ZoneId = ZoneId.systemDefault(),
) {
    private val opened = MutableStateFlow<String?>(null)
    private val mutableWindows = MutableStateFlow<List<String>>(emptyList())
    private val syncing = MutableStateFlow(false)

    /** The conversations popped out into windows, by id. */
    val windows: StateFlow<List<String>> = mutableWindows.asStateFlow()

    val state: StateFlow<MessagesUiState> =
        combine(inbox.texts, opened, syncing) { texts, open, loading ->
            // The phone with the newest text leads; the page lists that phone's conversations.
            val phone = texts.entries.maxByOrNull { (_, list) -> list.maxOfOrNull { it.at } ?: 0 }
            val threads = phone?.value.orEmpty().groupBy { it.thread }
            MessagesUiState(
                deviceName = phone?.key?.let(nameOf),
                conversations = threads.map { (thread, list) -> conversation(thread, list) }.sortedByDescending { it.second }.map { it.first },
                open = open?.let { id -> threads[id]?.let { thread(id, it) } },
                loading = loading && texts.isEmpty(),
            )
        }.stateIn(scope, SharingStarted.Eagerly, MessagesUiState())

    /** The newest text of all the phones, for the menu's Messages row. */
    val newest: StateFlow<NewestMessage?> =
        inbox.texts.map { texts ->
            texts.values.flatten().filterNot { it.outgoing }.maxByOrNull { it.at }
                ?.let { NewestMessage(it.thread, MenuMessages(it.name ?: it.address, it.body)) }
        }.stateIn(scope, SharingStarted.Eagerly, null)

    /** The conversation [id] as its window shows it, while the phone still has it. */
    fun conversation(id: String): OpenConversationUiState? =
        inbox.texts.value.values.flatten().filter { it.thread == id }.takeIf { it.isNotEmpty() }?.let { thread(id, it) }

    /** The page is on screen: the connected phones are asked for their texts. */
    suspend fun attend() = refresh()

    fun onEvent(event: MessagesEvent) {
        when (event) {
            is MessagesEvent.Open -> opened.value = event.id
            is MessagesEvent.PopOut -> mutableWindows.update { if (event.id in it) it else it + event.id }
            is MessagesEvent.Close -> if (event.id != null && event.id in mutableWindows.value) {
                mutableWindows.update { it - event.id }
            } else {
                opened.value = null
            }
            MessagesEvent.Refresh -> refresh()
        }
    }

    private fun refresh() {
        syncing.value = connected.value.isNotEmpty()
        connected.value.forEach { inbox.sync(it.fingerprint) }
    }

    private fun conversation(thread: String, texts: List<Text>): Pair<ConversationUiState, Long> {
        val newest = texts.maxBy { it.at }
        val title = texts.firstNotNullOfOrNull { it.name } ?: newest.address
        return ConversationUiState(thread, title, newest.body, time(newest.at), appName = "Messages") to newest.at
    }

    private fun thread(id: String, texts: List<Text>) = OpenConversationUiState(
        id = id,
        title = texts.firstNotNullOfOrNull { it.name } ?: texts.first().address,
        items = texts.sortedBy { it.at }.map { ThreadItem.Message(it.id, it.body, time(it.at), it.outgoing) },
    )

    private fun time(at: Long): String = TIME.format(Instant.ofEpochMilli(at).atZone(zone))

    private companion object {
        val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    }
}
