/*
 * The notification access page: the step the user is on, what it asks for, and the button that
 * opens the system screen for it. Back returns to the page before.
 */
package now.getlinked.notifications.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.device_onboarding_notifications_body
import now.getlinked.ui.resources.device_onboarding_notifications_title
import now.getlinked.ui.resources.device_onboarding_open_app_info
import now.getlinked.ui.resources.device_onboarding_restricted_body
import now.getlinked.ui.resources.device_onboarding_restricted_title
import now.getlinked.ui.resources.device_onboarding_turn_on
import now.getlinked.ui.resources.permissions_notification_access
import org.jetbrains.compose.resources.stringResource

/** The page for [state]; the button hands the step to [onOpenSettings]. */
@Composable
fun NotificationAccessPage(
    state: NotificationAccessUiState,
    onOpenSettings: (AccessStep) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val restricted = state.step == AccessStep.AllowRestrictedSettings
    PageScaffold(
        title = stringResource(Res.string.permissions_notification_access),
        onBack = onBack,
        modifier = modifier,
        actions = null,
    ) { padding ->
        Column(
            Modifier.padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                stringResource(if (restricted) Res.string.device_onboarding_restricted_title else Res.string.device_onboarding_notifications_title),
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                stringResource(if (restricted) Res.string.device_onboarding_restricted_body else Res.string.device_onboarding_notifications_body),
                style = MaterialTheme.typography.bodyMedium,
            )
            Button(onClick = { onOpenSettings(state.step) }) {
                Text(stringResource(if (restricted) Res.string.device_onboarding_open_app_info else Res.string.device_onboarding_turn_on))
            }
        }
    }
}
