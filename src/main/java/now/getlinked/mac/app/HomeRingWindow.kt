/*
 * The window that shows while a linked device rings this Mac to find it: who rings, and a button
 * that stops the ring (the Mac is found).
 */
package now.getlinked.mac.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.rememberWindowState
import now.getlinked.find.application.DeviceRingLink
import now.getlinked.find.ui.RingingScreen
import now.getlinked.find.ui.RingingUiState

@Composable
internal fun HomeRingWindow(ringer: DeviceRingLink) {
    val ringing by ringer.ringer.ringing.collectAsState()
    val ring = ringing ?: return
    Window(
        onCloseRequest = ringer.ringer::found,
        title = ring.fromName,
        state = rememberWindowState(size = DpSize(420.dp, 560.dp)),
        alwaysOnTop = true,
    ) {
        MacTheme {
            RingingScreen(RingingUiState(macName = ring.fromName, phone = false, torch = false), onStop = ringer.ringer::found)
        }
    }
}
