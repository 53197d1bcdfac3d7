package now.getlinked.mac.app

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.use
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.settings.ui.MacSettingsSection

class MainMenuTest {
    @OptIn(ExperimentalComposeUiApi::class)
    @Test
    fun settingsItemOpensTheSettingsWindow() {
        System.setProperty("getlinked.dataDir", Files.createTempDirectory("mac-app").toString())
        val app = MacApp(MacConfig.fromSystem { null })
        // As the start composes it: without the macOS application menu the items are buttons.
        ImageComposeScene(width = 400, height = 60) { MacAppWindows(app) }.use { scene ->
            scene.render()
            assertFalse(app.settingsWindow.open)
            scene.sendPointerEvent(PointerEventType.Press, Offset(24f, 28f))
            scene.sendPointerEvent(PointerEventType.Release, Offset(24f, 28f))
            scene.render()
        }
        assertTrue(app.settingsWindow.open)
        app.quit()
    }

    @Test
    fun showSettingsOpensTheWindowAtTheSection() {
        System.setProperty("getlinked.dataDir", Files.createTempDirectory("mac-app").toString())
        val app = MacApp(MacConfig.fromSystem { null })
        app.showSettings(MacSettingsSection.Calls)
        assertTrue(app.settingsWindow.open)
        runBlocking { withTimeout(5.seconds) { app.settingsPresenter.state.first { it.section == MacSettingsSection.Calls } } }
        app.quit()
    }
}
