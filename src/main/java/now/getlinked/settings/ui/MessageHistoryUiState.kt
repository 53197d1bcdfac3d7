/*
 * The message-history card: whether drafts of conversations are kept, the messaging apps and
 * which are on, the counts kept so far and the two-tap delete. MessageHistoryPresenter builds it.
 */
package now.getlinked.settings.ui

/** A messaging app and whether its messages are kept. */
data class MessageApp(val name: String, val on: Boolean)

/** State of the message-history card. */
data class MessageHistoryUiState(
    val draftHistory: Boolean,
    val apps: List<MessageApp>,
    /** Null until the counts are loaded. */
    val messageCount: Int?,
    val conversationCount: Int?,
    /** True after the first tap on delete, until the second tap or the timeout. */
    val confirmingDelete: Boolean,
)

/** What the message-history card asks of MessageHistoryPresenter. */
sealed interface MessageHistoryEvent {
    data class KeepChanged(val keep: Boolean) : MessageHistoryEvent
    data object DeleteAll : MessageHistoryEvent
}
