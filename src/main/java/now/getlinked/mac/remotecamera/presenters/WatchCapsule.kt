/*
 * The sign on this Mac that someone looks at its camera: a small window on top of the others,
 * naming who looks and listens, with a button that ends the look. A look opens only once it shows.
 */
package now.getlinked.mac.remotecamera.presenters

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
import java.awt.Toolkit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.remotecamera.ports.WatchIndicator
import now.getlinked.remotecamera.ports.Watching
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.watch_now
import now.getlinked.ui.resources.watch_now_listen
import now.getlinked.ui.resources.watch_now_look
import now.getlinked.ui.resources.watch_stop
import org.jetbrains.compose.resources.stringResource

/** The [WatchIndicator] of the Mac: [shown] is the look it shows, null when none. */
class WatchCapsule(private val sound: () -> Unit = { Toolkit.getDefaultToolkit().beep() }) : WatchIndicator {
    private val mutableShown = MutableStateFlow<Watching?>(null)
    val shown: StateFlow<Watching?> = mutableShown.asStateFlow()

    @Volatile private var ending: (() -> Unit)? = null

    override suspend fun show(watching: Watching, stop: () -> Unit): Boolean {
        ending = stop
        mutableShown.value = watching
        return true
    }

    override fun update(watching: Watching) {
        if (mutableShown.value != null) mutableShown.value = watching
    }

    override fun hide() {
        ending = null
        mutableShown.value = null
    }

    override fun chime() = sound()

    /** The person at the Mac ends the look. */
    fun stop() {
        ending?.invoke()
    }

    @Composable
    fun Window() {
        val watching by shown.collectAsState()
        val shown = watching ?: return
        val line = when {
            shown.video && shown.audio -> Res.string.watch_now
            shown.video -> Res.string.watch_now_look
            else -> Res.string.watch_now_listen
        }
        CapsuleWindow(
            stringResource(Res.string.watch_stop),
            stringResource(line, shown.viewer),
            stringResource(Res.string.watch_stop),
            ::stop,
        )
    }
}

/** A small window on top of the others: [text], and a button that ends what it tells of. */
@Composable
internal fun CapsuleWindow(title: String, text: String, stopLabel: String, onStop: () -> Unit) {
    Window(
        onCloseRequest = onStop,
        title = title,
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
                Text(text, Modifier.weight(1f))
                Button(onClick = onStop) { Text(stopLabel) }
            }
        }
    }
}
