/*
 * The Mac app's start: reads the settings, builds the app and shows its windows. On macOS the
 * window that holds the app's chrome (status item, main menu, bubbles) is an invisible overlay;
 * elsewhere it is a small visible strip that stands in for the menu bar.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import kotlin.system.exitProcess
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.screen.ui.MirrorEvent
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.app_name
import org.jetbrains.compose.resources.stringResource

fun main() {
    val app = MacApp(MacConfig.fromSystem(), exit = { exitProcess(0) })
    app.start()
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
        StartWindows(app)
    }
    app.quit()
}

/**
 * The app's windows that the start opens until [OpenWindows] takes them all: each in the
 * composition only while its anchor, flag or state is set.
 */
@Composable
private fun StartWindows(app: MacApp) {
    app.menuAnchor?.let { anchor ->
        // The offline home joins the panel with OpenWindows; until then the panel shows none.
        MenuWindow(
            anchor,
            app.menu,
            app::closeMenu,
            app.requiredNotifications,
            remember { MutableStateFlow(null) },
            {},
            app.shutDownPresenter.state,
            app.shutDownPresenter::onEvent,
            { id, action -> app.onDeviceAction(id, action, true) },
            app::onMenuPage,
        )
    }
    app.statsAnchor?.let { anchor -> StatsWindow(anchor, app.stats, app::onStatsEvent, app::closeStats) }
    HomeRingWindow(app.cloud.homeRinger)
    if (app.finderPromptWindow.open) FinderPromptWindow(app.finderPrompt, app.finderPromptWindow.focusRequests)
    app.remoteIndicator.Window()
    app.pointerAway.Window()
    app.cameraCapsule.Window()
    ReportsConsentWindow(app.reportsAnswered, app::answerReports)
    QuitWindow(app.quitGuard)
    if (app.cameraWindow.open) {
        CameraWindow(app.camera, app.access, app.cameraWindow.focusRequests, app.cameraWindow::close)
    }
    val mirrors by app.mirrors.windows.collectAsState()
    mirrors.filterNot { it.inline }.forEach { window ->
        key(window.fingerprint) {
            val picture = app.picturePanel(window)
            MirrorWindow(
                window,
                app.access,
                picture,
                { event -> if (event == MirrorEvent.OpenPicture) picture.open() else app.mirrors.onEvent(window.fingerprint, event) },
                { app.mirrors.close(window.fingerprint) },
                { width, height -> app.mirrors.resized(window.fingerprint, width, height) },
            )
        }
    }
}
