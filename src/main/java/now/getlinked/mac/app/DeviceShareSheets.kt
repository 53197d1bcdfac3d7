/*
 * The device sharing sheets of the Mac app, each in its own window while it is open: the Join a
 * device sheet, opened from the Devices section's More menu.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import now.getlinked.devicesharing.ui.MacJoinEvent
import now.getlinked.devicesharing.ui.MacJoinSheet
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sharing_mac_join
import org.jetbrains.compose.resources.stringResource

/** The sharing sheets that are open; none while device sharing is off. */
@Composable
internal fun DeviceShareSheets(app: MacApp) {
    val join = app.shareJoin ?: return
    val state by join.state.collectAsState()
    val shown = state ?: return
    // Closing the window is Not now; its height follows the sheet's content in every state.
    AppWindow(stringResource(Res.string.sharing_mac_join), DpSize(480.dp, Dp.Unspecified), 0, { join.onEvent(MacJoinEvent.NotNow) }) { modifier ->
        MacJoinSheet(shown, join::onEvent, modifier)
    }
}
