/*
 * The quit guard: quitting while this Mac controls a device or runs terminals for its devices
 * asks first, since both end with the app. Otherwise the app quits at once.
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
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.app_name
import now.getlinked.ui.resources.quit_body
import now.getlinked.ui.resources.quit_confirm
import now.getlinked.ui.resources.quit_controlling
import now.getlinked.ui.resources.quit_terminals
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/** What quitting would end: a device under control, and how many terminals. */
data class QuitAsk(val controlling: Boolean, val terminals: Int)

class QuitGuard(
    private val controlling: () -> Boolean,
    private val terminals: () -> Int,
    private val quit: () -> Unit,
) {
    private val mutableAsk = MutableStateFlow<QuitAsk?>(null)

    /** The question shown while quitting waits for an answer. */
    val ask: StateFlow<QuitAsk?> = mutableAsk.asStateFlow()

    /** The person asked to quit: quits, or asks first when something would end with the app. */
    fun request() {
        val ask = QuitAsk(controlling(), terminals())
        if (ask.controlling || ask.terminals > 0) mutableAsk.value = ask else quit()
    }

    fun confirm() {
        mutableAsk.value = null
        quit()
    }

    fun cancel() {
        mutableAsk.value = null
    }
}

@Composable
internal fun QuitWindow(guard: QuitGuard) {
    val ask by guard.ask.collectAsState()
    val shown = ask ?: return
    DialogWindow(
        onCloseRequest = guard::cancel,
        state = rememberDialogState(size = DpSize(380.dp, 200.dp)),
        title = stringResource(Res.string.app_name),
        resizable = false,
    ) {
        MacTheme { QuitContent(shown, guard::confirm, guard::cancel) }
    }
}

@Composable
internal fun QuitContent(ask: QuitAsk, onQuit: () -> Unit, onCancel: () -> Unit, modifier: Modifier = Modifier) {
    Column(modifier.padding(16.dp).testTag("e2e:quit.ask"), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(Res.string.quit_body))
        if (ask.controlling) Text(stringResource(Res.string.quit_controlling))
        if (ask.terminals > 0) Text(pluralStringResource(Res.plurals.quit_terminals, ask.terminals, ask.terminals))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onCancel) { Text(stringResource(Res.string.action_cancel)) }
            Button(onClick = onQuit) { Text(stringResource(Res.string.quit_confirm)) }
        }
    }
}
