package now.getlinked.messages.ui

/**
 * One conversation in the Messages list: whose it is ([title], [avatar]), its newest text
 * ([snippet] at [time]) and the app it came in ([appName], [appIcon]).
 */
data class ConversationUiState(
    val id: String,
    val title: String,
    val snippet: String,
    val time: String,
    val appName: String = "",
    val avatar: String? = null,
    val appIcon: String? = null,
)

/** One entry of an open conversation. */
sealed interface ThreadItem {
    val id: String

    data class Message(
        override val id: String,
        val text: String,
        val time: String,
        val outgoing: Boolean,
        val photoUrls: List<String?> = emptyList(),
    ) : ThreadItem
}

/** An open conversation: its [title] and its texts, oldest first. */
data class OpenConversationUiState(
    val id: String,
    val title: String,
    val items: List<ThreadItem> = emptyList(),
)

/**
 * The Messages page: the phone the texts come from ([deviceName]), its conversations newest first,
 * the conversation open on the page, if any, and whether the texts are being fetched.
 */
data class MessagesUiState(
    val deviceName: String? = null,
    val conversations: List<ConversationUiState> = emptyList(),
    val open: OpenConversationUiState? = null,
    val loading: Boolean = false,
)

/** What the Messages page and its windows ask. */
sealed interface MessagesEvent {
    /** Opens the conversation [id] on the page. */
    data class Open(val id: String) : MessagesEvent

    /** Opens the conversation [id] in a window of its own. */
    data class PopOut(val id: String) : MessagesEvent

    /** Closes the conversation window [id]; null closes the one open on the page. */
    data class Close(val id: String?) : MessagesEvent

    /** Fetches the phone's texts again. */
    data object Refresh : MessagesEvent
}

/** Up to two initials of a name, or the first character of a number. */
fun initials(name: String): String {
    val words = name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
    return when {
        words.isEmpty() -> ""
        !words.first().first().isLetter() -> words.first().take(1)
        else -> words.take(2).joinToString("") { it.take(1).uppercase() }
    }
}
