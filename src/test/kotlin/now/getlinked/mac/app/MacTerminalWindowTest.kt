package now.getlinked.mac.app

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.use
import kotlin.test.Test
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.features.application.FeatureWatch
import now.getlinked.mac.terminal.presenters.MacTerminalKeyAction
import now.getlinked.settings.ui.MacSettingsEvent
import now.getlinked.terminal.application.DeviceTerminalClient
import now.getlinked.terminal.domain.TerminalOpening
import now.getlinked.terminal.domain.TerminalSettings
import now.getlinked.terminal.ui.TerminalView

/** A linked phone's shell, opened here from Settings › Terminal, draws what the shell says. */
class MacTerminalWindowTest {
    @Test
    fun `a phone's shell opened on the Mac draws its text`(): Unit = runBlocking {
        CabledPhone(pro = true).use { cabled ->
            val app = cabled.app
            app.settings.update { it.copy(terminal = TerminalSettings(enabled = true, opening = TerminalOpening.DontAsk)) }
            app.start()
            // Terminals are part of Pro.
            cabled.signInPro()
            val terminal = DeviceTerminalClient(cabled.phone, cabled.scope, System::currentTimeMillis, ready = FeatureWatch.Always)
            cabled.link()
            terminal.show(cabled.macFp)
            val id = withTimeout(20.seconds) { app.terminalHost.rows.first { it.isNotEmpty() } }.single().id
            app.settingsPresenter.onEvent(MacSettingsEvent.OpenTerminal(id))
            val viewer = app.terminalWindows.windows.value.single().shown!!
            viewer.key(MacTerminalKeyAction.Send("echo term-$((6*7))\r".encodeToByteArray())) {}
            withTimeout(10.seconds) {
                while ((0 until viewer.screen.value.lineCount).none { viewer.screen.value.line(it).text == "term-42" }) delay(50)
            }
            // The window's terminal, drawn without its cursor: anything not the background is text.
            ImageComposeScene(640, 400) {
                MacTheme { TerminalView(viewer.screen.value, viewer.version.value, cursorEnabled = false, modifier = Modifier.fillMaxSize()) }
            }.use { scene ->
                val pixels = scene.render().toComposeImageBitmap().toPixelMap()
                val background = pixels[pixels.width - 1, pixels.height - 1]
                assertTrue((0 until pixels.height step 2).any { y -> (0 until pixels.width step 2).any { x -> pixels[x, y] != background } }, "the shell's text is drawn")
            }
        }
    }
}
