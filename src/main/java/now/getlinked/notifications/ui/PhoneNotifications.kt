/*
 * A phone's notifications on its page on the Mac, newest first: each row marks itself read when
 * pressed and offers the notification's actions (a reply typed where one takes it) and its
 * dismissal on the phone; the header marks them all read.
 */
package now.getlinked.notifications.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardHeader
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.TonalTextField
import now.getlinked.designsystem.resources.action_dismiss
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.notifications.domain.PhoneEvent
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.notification_reply_send
import now.getlinked.ui.resources.notification_summary_read
import now.getlinked.ui.resources.notifications_on_mac
import now.getlinked.ui.resources.phone_notifications_body
import org.jetbrains.compose.resources.stringResource

@Composable
fun PhoneNotifications(state: PhoneUiState, onEvent: (PhoneEvent) -> Unit, modifier: Modifier = Modifier) {
    TonalCard(modifier.testTag("e2e:phone.notifications")) {
        CardHeader(
            text = stringResource(Res.string.notifications_on_mac),
            trailing = if (state.unread > 0) {
                { PillButton(stringResource(Res.string.notification_summary_read), { onEvent(PhoneEvent.MarkAllRead) }, style = PillStyle.Ghost) }
            } else {
                null
            },
        )
        if (state.notifications.isEmpty()) {
            Text(stringResource(Res.string.phone_notifications_body), color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodyMedium)
        }
        state.notifications.forEach { notification ->
            RowDivider()
            ListRow(
                onClick = { onEvent(PhoneEvent.MarkRead(notification.id)) },
                trailing = { Text(notification.time, color = LinkTheme.colors.text3, style = MaterialTheme.typography.bodySmall) },
            ) {
                Text(
                    listOfNotNull(notification.appName, notification.title).joinToString(" · "),
                    fontWeight = if (notification.read) FontWeight.Normal else FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleSmall,
                )
                notification.text?.let { Text(it, color = LinkTheme.colors.text2, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall) }
                // The action that takes a reply opens a field whose Send carries the text.
                var replying by remember(notification.id) { mutableStateOf<Int?>(null) }
                var reply by remember(notification.id) { mutableStateOf("") }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
                    notification.actions.forEachIndexed { index, action ->
                        PillButton(action, {
                            if (index in notification.replies) replying = index else onEvent(PhoneEvent.Action(notification.id, index))
                        }, style = PillStyle.Tonal)
                    }
                    PillButton(stringResource(DesignRes.string.action_dismiss), { onEvent(PhoneEvent.Dismiss(notification.id)) }, style = PillStyle.Ghost)
                }
                replying?.let { index ->
                    Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
                        TonalTextField(reply, { reply = it }, Modifier.weight(1f), placeholder = notification.actions[index])
                        PillButton(stringResource(Res.string.notification_reply_send), {
                            onEvent(PhoneEvent.Action(notification.id, index, reply))
                            replying = null
                            reply = ""
                        }, enabled = reply.isNotBlank())
                    }
                }
            }
        }
    }
}
