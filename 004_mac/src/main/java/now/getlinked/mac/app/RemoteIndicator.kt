/*
 * The sign on this Mac that a linked device views (and may control) its screen: a small window on
 * top of the others naming the device, with a button that ends the stream.
 */
package now.getlinked.mac.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.rememberWindowState
import now.getlinked.remote.application.MacRemoteHost

class RemoteIndicator(private val host: MacRemoteHost) {
    @Composable
    fun Window() {
        val viewer by host.viewer.collectAsState()
        val shown = viewer ?: return
        Window(
            onCloseRequest = host::stop,
            title = "Screen shared",
            state = rememberWindowState(size = DpSize(360.dp, 72.dp)),
            resizable = false,
            alwaysOnTop = true,
        ) {
            Surface(Modifier.fillMaxSize()) {
                Row(
                    Modifier.padding(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("${shown.name} is viewing this Mac", Modifier.weight(1f))
                    Button(onClick = host::stop) { Text("Stop") }
                }
            }
        }
    }
}
