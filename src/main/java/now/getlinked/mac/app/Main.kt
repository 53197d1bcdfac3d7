/*
 * The Mac app's start: reads the settings, builds the app and shows its windows. On macOS the
 * window that holds the app's chrome (status item, main menu, bubbles) is an invisible overlay;
 * elsewhere it is a small visible strip that stands in for the menu bar.
 */
package now.getlinked.mac.app

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import kotlin.system.exitProcess
import now.getlinked.mac.account.SleepCallback
import now.getlinked.mac.account.WakeCallback
import now.getlinked.stubs.mac.readMacEvents
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.app_name
import org.jetbrains.compose.resources.stringResource

fun main() {
    val app = MacApp(MacConfig.fromSystem(), exit = { exitProcess(0) })
    app.start()
    app.readEvents()
    app.settingsWindow.show()
    val onMac = System.getProperty("os.name").orEmpty().startsWith("Mac")
    application(exitProcessOnExit = false) {
        Window(
            onCloseRequest = app.quitGuard::request,
            state = rememberWindowState(
                position = WindowPosition.Aligned(Alignment.TopCenter),
                size = DpSize(520.dp, 72.dp),
            ),
            title = stringResource(Res.string.app_name),
            visible = !onMac,
            resizable = false,
        ) {
            // The app's chrome (status item, app menu with Settings, About and Quit, bubbles).
            MacAppWindows(app)
        }
        // Every other window of the app, each while its anchor, flag or state is set; they read
        // the same appearance, plan and internet as the chrome.
        AppLocals(app) { OpenWindows(app) }
    }
    app.quit()
}

/** The Mac's OS events (a track playing, Focus, sleep and wake), one line each on [input]. */
internal fun MacApp.readEvents(input: java.io.InputStream = System.`in`) =
    readMacEvents(nowPlaying, macFocus, SleepCallback(cloud), WakeCallback(cloud), input)
