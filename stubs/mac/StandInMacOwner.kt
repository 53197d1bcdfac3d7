/*
 * Stand-in for the Mac owner's check (macOS LocalAuthentication: the password or Touch ID sheet)
 * behind MacOwner, where it cannot run (not macOS): a small window shows the reason it is asked for
 * and takes the person's answer, Allow or Cancel (closing the window cancels). One ask at a time; a
 * newer ask cancels the one still open.
 */
package now.getlinked.stubs.mac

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
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.rememberDialogState
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import now.getlinked.mac.app.MacTheme
import now.getlinked.mac.remote.ports.MacOwner
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.app_name
import now.getlinked.ui.resources.features_grant
import org.jetbrains.compose.resources.stringResource

class StandInMacOwner : MacOwner {
    /** One ask: the [reason] shown, waiting for its answer. */
    class Asked(val reason: String) {
        internal val answer = CompletableDeferred<Boolean>()
    }

    private val mutableAsking = MutableStateFlow<Asked?>(null)

    /** What the owner is asked now; null when nothing is asked. */
    val asking: StateFlow<Asked?> = mutableAsking.asStateFlow()

    override suspend fun confirm(reason: String): Boolean {
        val asked = Asked(reason)
        mutableAsking.getAndUpdate { asked }?.answer?.complete(false)
        return try {
            asked.answer.await()
        } finally {
            mutableAsking.compareAndSet(asked, null)
        }
    }

    /** The person's answer: Allow ([yes]) or Cancel. */
    fun answer(yes: Boolean) {
        mutableAsking.getAndUpdate { null }?.answer?.complete(yes)
    }

    /** The ask, in its own window while there is one. */
    @Composable
    fun Window() {
        val asked by asking.collectAsState()
        val shown = asked ?: return
        DialogWindow(
            onCloseRequest = { answer(false) },
            state = rememberDialogState(size = DpSize(380.dp, 180.dp)),
            title = stringResource(Res.string.app_name),
            resizable = false,
        ) {
            MacTheme {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(shown.reason)
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                        TextButton(onClick = { answer(false) }) { Text(stringResource(Res.string.action_cancel)) }
                        Button(onClick = { answer(true) }) { Text(stringResource(Res.string.features_grant)) }
                    }
                }
            }
        }
    }
}
