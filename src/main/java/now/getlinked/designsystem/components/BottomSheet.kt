/*
 * The body of a titled sheet: a header with the title, a back arrow when [onBack] is given and a
 * dismiss button, then the content, then the footer's actions. It lays out inside whatever modal
 * frame holds it (ModalSheet); it draws no scrim of its own.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.action_dismiss
import now.getlinked.designsystem.resources.ic_close
import org.jetbrains.compose.resources.stringResource

@Composable
fun BottomSheet(
    title: String,
    onDismiss: () -> Unit,
    onBack: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    footer: (@Composable () -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val spacing = LinkTheme.spacing
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(spacing.s3)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            if (onBack != null) BackButton(onBack)
            Text(title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            BarIcon(
                icon = painterResource(Res.drawable.ic_close),
                contentDescription = stringResource(Res.string.action_dismiss),
                onClick = onDismiss,
                modifier = Modifier.testTag("e2e:sheet.dismiss"),
            )
        }
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally, content = content)
        if (footer != null) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) { footer() }
        }
    }
}
