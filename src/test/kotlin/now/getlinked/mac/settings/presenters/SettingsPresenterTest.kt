package now.getlinked.mac.settings.presenters

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.mac.app.MacApp
import now.getlinked.mac.app.MacConfig
import now.getlinked.settings.ui.MacSettingsEvent
import now.getlinked.settings.ui.MacSettingsSection

/** M24 from the Mac's start: the settings window's sections, and its switches saved in the settings. */
class SettingsPresenterTest {
    @Test
    fun sectionsShowAndSwitchesAreSaved() = runBlocking {
        System.setProperty("getlinked.dataDir", Files.createTempDirectory("mac-settings").toString())
        val app = MacApp(MacConfig.fromSystem { null })
        val settings = app.settingsPresenter
        settings.onEvent(MacSettingsEvent.SectionSelected(MacSettingsSection.General))
        settings.onEvent(MacSettingsEvent.AutoConnectChanged(false))
        settings.onEvent(MacSettingsEvent.TerminalChanged(true))
        withTimeout(5_000) {
            settings.state.first { it.section == MacSettingsSection.General && !it.general.autoConnect && it.terminal.enabled }
        }
        assertFalse(app.settings.settings.value.autoConnect, "the switch is saved in the Mac's settings")

        assertFalse(app.settingsWindow.open)
        settings.show(MacSettingsSection.Cameras)
        assertTrue(app.settingsWindow.open, "showing a section opens the window")
        assertEquals(MacSettingsSection.Cameras, withTimeout(5_000) { settings.state.first { it.section == MacSettingsSection.Cameras } }.section)
        app.quit()
    }
}
