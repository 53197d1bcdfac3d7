package now.getlinked.mac.settings.presenters

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.mac.app.MacApp
import now.getlinked.mac.app.MacConfig
import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.settings.adapters.JsonSettingsStore
import now.getlinked.terminal.application.MacTerminalRow
import now.getlinked.settings.ui.MacSettingsEvent
import now.getlinked.settings.ui.MacSettingsSection

/** From the Mac's start: the settings window's sections, and its switches saved in the settings. */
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

    /** The Terminal section lists the terminals shown on this Mac; ending one, or all, asks the navigator. */
    @Test
    fun terminalsAreListedAndEnded() = runBlocking {
        val scope = CoroutineScope(SupervisorJob())
        val ended = mutableListOf<Int>()
        val navigator = object : SettingsNavigator {
            override fun showFiles() {}
            override fun sendFile(fingerprint: String) {}
            override fun showFinderPrompt() {}
            override fun closeMirror(peer: Fingerprint) {}
            override fun resetApp() {}
            override fun endTerminal(id: Int) { ended += id }
        }
        val phone = Fingerprint("aa")
        val rows = MutableStateFlow(listOf(
            MacTerminalRow(1, "Pixel", phone, "zsh", 0L, attached = true),
            MacTerminalRow(2, "Pixel", phone, "htop", 0L, attached = false),
            MacTerminalRow(3, "Pixel", phone, "vim", 0L, attached = false, onMac = true),
        ))
        val store = JsonSettingsStore(Files.createTempFile("settings", ".json").toFile().also { it.delete() })
        val presenter = SettingsPresenter(store, MutableStateFlow(emptyList()), MutableStateFlow(emptyList()), { it.value }, navigator, "1", scope, terminals = rows)
        assertEquals(listOf(1, 3), presenter.state.value.terminal.open.map { it.id }, "a detached terminal not on the Mac is not listed")
        presenter.onEvent(MacSettingsEvent.EndTerminal(3))
        rows.value = rows.value.filter { it.id != 3 }
        withTimeout(5_000) { presenter.state.first { it.terminal.open.size == 1 } }
        presenter.onEvent(MacSettingsEvent.EndAllTerminals)
        assertEquals(listOf(3, 1), ended)
        scope.cancel()
    }
}
