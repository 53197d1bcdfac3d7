/*
 * The Messages page on the Mac: the linked phone's conversations on the left and the open one on
 * the right. Rows open a conversation; the open one can be popped out into a window of its own.
 */
package now.getlinked.messages.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.RoundAvatar
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_close
import now.getlinked.ui.resources.device_messages
import now.getlinked.ui.resources.device_messages_none
import org.jetbrains.compose.resources.stringResource

/** The Messages page: conversations, and the open one beside them. */
@Composable
fun MessagesScreen(state: MessagesUiState, onEvent: (MessagesEvent) -> Unit, modifier: Modifier = Modifier) {
    val spacing = LinkTheme.spacing
    Row(modifier.fillMaxSize().padding(spacing.s4).testTag("e2e:messages.page"), horizontalArrangement = Arrangement.spacedBy(spacing.s4)) {
        Column(Modifier.width(300.dp).fillMaxHeight()) {
            Text(state.deviceName ?: stringResource(Res.string.device_messages), style = MaterialTheme.typography.titleMedium)
            if (state.conversations.isEmpty()) {
                Text(
                    stringResource(Res.string.device_messages_none),
                    Modifier.padding(vertical = spacing.s3),
                    color = LinkTheme.colors.text2,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            LazyColumn {
                items(state.conversations, key = { it.id }) { conversation ->
                    ConversationRow(conversation, selected = conversation.id == state.open?.id) { onEvent(MessagesEvent.Open(conversation.id)) }
                    RowDivider()
                }
            }
        }
        Box(Modifier.weight(1f).fillMaxHeight()) {
            // Closing here closes the page's conversation (null), not a window that shows the same one.
            state.open?.let { ConversationScreen(it, { event -> onEvent(if (event is MessagesEvent.Close) MessagesEvent.Close(null) else event) }) }
        }
    }
}

/** One row of the conversation list. */
@Composable
private fun ConversationRow(conversation: ConversationUiState, selected: Boolean, onClick: () -> Unit) {
    ListRow(
        selected = selected,
        onClick = onClick,
        leading = {
            RoundAvatar(
                label = initials(conversation.title),
                path = conversation.avatar,
                size = 36.dp,
                appBadge = conversation.appName.take(1),
                appBadgePath = conversation.appIcon,
            )
        },
        trailing = { Text(conversation.time, color = LinkTheme.colors.text3, style = MaterialTheme.typography.bodySmall) },
    ) {
        Text(conversation.title, overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.titleSmall)
        Text(conversation.snippet, color = LinkTheme.colors.text2, overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.bodySmall)
    }
}

/** One conversation's texts, oldest at the top; its own texts sit on the right. */
@Composable
fun ConversationScreen(state: OpenConversationUiState, onEvent: (MessagesEvent) -> Unit, modifier: Modifier = Modifier) {
    val spacing = LinkTheme.spacing
    Column(modifier.fillMaxSize().testTag("e2e:messages.conversation"), verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(state.title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            PillButton(stringResource(Res.string.action_close), { onEvent(MessagesEvent.Close(state.id)) }, style = PillStyle.Ghost)
        }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
            items(state.items, key = { it.id }) { item ->
                when (item) {
                    is ThreadItem.Message -> MessageBubble(item)
                }
            }
        }
    }
}

@Composable
private fun MessageBubble(message: ThreadItem.Message) {
    Box(Modifier.fillMaxWidth(), contentAlignment = if (message.outgoing) Alignment.CenterEnd else Alignment.CenterStart) {
        TonalCard(Modifier.width(360.dp)) {
            Text(message.text, style = MaterialTheme.typography.bodyMedium)
            Text(message.time, color = LinkTheme.colors.text3, style = MaterialTheme.typography.bodySmall)
        }
    }
}
