/*
 * Asks once whether the app may send crash and error reports. The window shows until the person
 * answers; the answer is kept in the settings and can be changed there later.
 */
package now.getlinked.mac.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.rememberDialogState
import kotlinx.coroutines.flow.Flow
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.app_name
import now.getlinked.ui.resources.mac_added_reports_body
import now.getlinked.ui.resources.mac_added_reports_dont_send
import now.getlinked.ui.resources.mac_added_reports_send
import now.getlinked.ui.resources.mac_added_reports_title
import org.jetbrains.compose.resources.stringResource

/** Shows the consent question while [answered] is false; [onAnswer] gets whether reports may be sent. */
@Composable
internal fun ReportsConsentWindow(answered: Flow<Boolean>, onAnswer: (Boolean) -> Unit) {
    // Taken as answered until the settings say otherwise, so the window doesn't flash up.
    val done by answered.collectAsState(true)
    if (done) return
    DialogWindow(
        onCloseRequest = { onAnswer(false) },
        state = rememberDialogState(size = DpSize(420.dp, 220.dp)),
        title = stringResource(Res.string.app_name),
        resizable = false,
    ) {
        MacTheme { ReportsConsentContent(onAnswer) }
    }
}

@Composable
internal fun ReportsConsentContent(onAnswer: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    Column(modifier.padding(16.dp).testTag("e2e:reports.consent"), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(Res.string.mac_added_reports_title))
        Text(stringResource(Res.string.mac_added_reports_body))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = { onAnswer(false) }) { Text(stringResource(Res.string.mac_added_reports_dont_send)) }
            Button(onClick = { onAnswer(true) }) { Text(stringResource(Res.string.mac_added_reports_send)) }
        }
    }
}
