/*
 * The message-history card under the Notifications list: the keep switch, the messaging apps and
 * whether each one's messages are kept, the counts kept so far and the two-tap Delete all, as
 * MessageHistoryPresenter builds them.
 */
package now.getlinked.settings.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentSwitchRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.settings_conversation_count
import now.getlinked.ui.resources.settings_message_count
import now.getlinked.ui.resources.settings_message_history
import now.getlinked.ui.resources.settings_message_history_app_off
import now.getlinked.ui.resources.settings_message_history_app_on
import now.getlinked.ui.resources.settings_message_history_counting
import now.getlinked.ui.resources.settings_message_history_delete
import now.getlinked.ui.resources.settings_message_history_delete_confirm
import now.getlinked.ui.resources.settings_message_history_keep
import now.getlinked.ui.resources.settings_message_history_keep_body
import now.getlinked.ui.resources.settings_message_history_kept
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/** The message-history card; its events go to [onEvent]. Counts not loaded yet read as counting. */
@Composable
fun MessageHistoryCard(state: MessageHistoryUiState, onEvent: (MessageHistoryEvent) -> Unit) {
  SegmentedList(modifier = Modifier.testTag("e2e:settings.messageHistory"), title = stringResource(Res.string.settings_message_history)) {
    item { shape ->
      SegmentSwitchRow(
        shape, stringResource(Res.string.settings_message_history_keep), stringResource(Res.string.settings_message_history_keep_body),
        checked = state.draftHistory, onCheckedChange = { onEvent(MessageHistoryEvent.KeepChanged(it)) },
        modifier = Modifier.testTag("e2e:settings.messageHistory.keep"),
      )
    }
    state.apps.forEach { app ->
      item { shape ->
        SegmentRow(shape, app.name, subtitle = stringResource(if (app.on) Res.string.settings_message_history_app_on else Res.string.settings_message_history_app_off))
      }
    }
    item { shape ->
      val messages = state.messageCount
      val conversations = state.conversationCount
      SegmentRow(
        shape, stringResource(Res.string.settings_message_history_kept), Modifier.testTag("e2e:settings.messageHistory.counts"),
        subtitle = if (messages == null || conversations == null) stringResource(Res.string.settings_message_history_counting) else
          pluralStringResource(Res.plurals.settings_message_count, messages, messages) + " · " +
            pluralStringResource(Res.plurals.settings_conversation_count, conversations, conversations),
      )
    }
    // The first tap arms the delete, the second (before the presenter's timeout) deletes.
    item { shape ->
      SegmentRow(
        shape,
        stringResource(if (state.confirmingDelete) Res.string.settings_message_history_delete_confirm else Res.string.settings_message_history_delete),
        Modifier.testTag("e2e:settings.messageHistory.delete"),
        onClick = { onEvent(MessageHistoryEvent.DeleteAll) },
      )
    }
  }
}
