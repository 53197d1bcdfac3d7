/*
 * The line a settings or device page shows under a switch that needs notification access: the
 * reason, and a tap that opens the access page.
 */
package now.getlinked.notifications.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.notifications_need_access
import org.jetbrains.compose.resources.stringResource

/** "Needs notification access"; a tap calls [onOpen]. */
@Composable
fun NotificationAccessLine(onOpen: () -> Unit, modifier: Modifier = Modifier) {
    Text(
        stringResource(Res.string.notifications_need_access),
        style = MaterialTheme.typography.bodyMedium,
        color = MaterialTheme.colorScheme.primary,
        modifier = modifier.clickable(onClick = onOpen).padding(vertical = 8.dp),
    )
}
