/*
 * A phone's notifications on its page on the Mac, newest first: each row marks itself read when
 * pressed and offers the notification's actions; the header marks them all read.
 */
package now.getlinked.notifications.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import now.getlinked.notifications.domain.PhoneEvent
import now.getlinked.ui.resources.Res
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
                if (notification.actions.isNotEmpty()) {
                    Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
                        notification.actions.forEachIndexed { index, action ->
                            PillButton(action, { onEvent(PhoneEvent.Action(notification.id, index)) }, style = PillStyle.Tonal)
                        }
                    }
                }
            }
        }
    }
}
