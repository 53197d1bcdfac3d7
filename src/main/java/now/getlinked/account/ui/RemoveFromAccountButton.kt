/*
 * The device page's button that removes a device from the account, behind a confirmation that
 * names the device.
 */
package now.getlinked.account.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_remove
import now.getlinked.ui.resources.account_remove_body
import now.getlinked.ui.resources.account_remove_title
import org.jetbrains.compose.resources.stringResource

/** Removes [deviceName] from the account once the user confirms; [onRemove] does the removing. */
@Composable
fun RemoveFromAccountButton(deviceName: String, onRemove: () -> Unit, modifier: Modifier = Modifier) {
    var asking by remember { mutableStateOf(false) }
    PillButton(stringResource(Res.string.account_remove), { asking = true }, modifier.testTag("e2e:device.remove"), style = PillStyle.Quiet)
    if (asking) {
        RemoveDialog(
            title = stringResource(Res.string.account_remove_title, deviceName),
            body = stringResource(Res.string.account_remove_body),
            onConfirm = {
                asking = false
                onRemove()
            },
            onDismiss = { asking = false },
            confirmLabel = stringResource(Res.string.account_remove),
        )
    }
}
