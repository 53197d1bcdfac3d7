package now.getlinked.settings.ui

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilExactlyOneExists
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.connection.ui.MenuDeviceAction
import now.getlinked.connection.ui.MenuDeviceCard
import now.getlinked.connection.ui.MenuDeviceState
import now.getlinked.connection.ui.MenuPanelUiState
import now.getlinked.deck.domain.DeckFailure
import now.getlinked.designsystem.LinkTheme
import now.getlinked.find.domain.RingState
import now.getlinked.mac.app.MacApp
import now.getlinked.mac.app.MacConfig
import now.getlinked.settings.domain.CloudSettings

@OptIn(ExperimentalTestApi::class)
class MacSettingsScreenTest {
    /** The settings window drawn from a Mac app's presenters: picking a section shows its pane, and a switch there changes the app's settings. */
    @Test
    fun sectionsComposeFromTheAppsStateAndChangeIt() = runComposeUiTest {
        val data = Files.createTempDirectory("mac").toFile()
        System.setProperty("getlinked.dataDir", data.path)
        val app = MacApp(MacConfig(CloudSettings("http://127.0.0.1:9/v1", "http://127.0.0.1:9/db", "http://127.0.0.1:9/gw", "key", emptyList()), data, "getlinked-local", "", "", ""))
        try {
            setContent {
                LinkTheme {
                    val state by app.settingsPresenter.state.collectAsState()
                    val panel by app.menu.state.collectAsState()
                    val deck by app.deckEditor.state.collectAsState()
                    val recorder by app.deckRecorder.state.collectAsState()
                    MacSettingsScreen(
                        state,
                        app.settingsPresenter::onEvent,
                        panel = panel,
                        onPanelAction = app.menu::onAction,
                        onDeviceAction = app.menu::onDeviceAction,
                        deck = deck,
                        deckRecorder = recorder,
                        onDeckEvent = app.deckEditor::onEvent,
                        onDeckRecorderEvent = app.deckRecorder::onEvent,
                    )
                }
            }
            waitUntilExactlyOneExists(hasTestTag("e2e:settings.pane.Home"), 5_000)
            onNodeWithTag("e2e:settings.sidebar.General").performClick()
            waitUntilExactlyOneExists(hasTestTag("e2e:settings.pane.General"), 5_000)
            onNodeWithText("Auto-connect").performClick()
            waitUntil(timeoutMillis = 5_000) { !app.settings.settings.value.autoConnect }
            assertFalse(app.settings.settings.value.autoConnect)
            onNodeWithTag("e2e:settings.sidebar.Advanced").performClick()
            waitUntilExactlyOneExists(hasTestTag("e2e:settings.pane.Advanced"), 5_000)
            // The terminal section's switch turns terminals on in the app's settings.
            onNodeWithTag("e2e:settings.sidebar.Terminal").performClick()
            waitUntilExactlyOneExists(hasTestTag("e2e:settings.pane.Terminal"), 5_000)
            val terminalsOn = app.settings.settings.value.terminal.enabled
            onNodeWithText("Allow terminals").performClick()
            waitUntil(timeoutMillis = 5_000) { app.settings.settings.value.terminal.enabled != terminalsOn }
            // The deck editor opens on its empty library (signed out); a first deck asked for there
            // reaches the editor's presenter, whose write comes back refused.
            onNodeWithTag("e2e:settings.sidebar.Deck").performClick()
            waitUntilExactlyOneExists(hasTestTag("e2e:deck.editor.first-deck"), 5_000)
            onNodeWithTag("e2e:deck.editor.first-deck").performClick()
            waitUntilExactlyOneExists(hasTestTag("e2e:deck.editor.problem"), 5_000)
            assertEquals(DeckFailure.SignedOut, app.deckEditor.state.value.problem)
        } finally {
            app.quit()
            System.clearProperty("getlinked.dataDir")
        }
    }

    /** A ring the device stopped (its Found note still shown) offers Ring on the Home card, and a press rings again. */
    @Test
    fun homeCardOffersRingOnceTheDeviceStoppedTheRing() = runComposeUiTest {
        val pressed = mutableListOf<MenuDeviceAction>()
        val card = MenuDeviceCard("p1", "Pixel", DeviceKind.Phone, MenuDeviceState.Connected, emptySet(), ringable = true, ring = RingState.Found)
        setContent { LinkTheme { HomePane(MenuPanelUiState(listOf(card)), {}, { _, action -> pressed += action }, false, {}, emptySet()) } }
        onNodeWithText("Ring").performClick()
        waitForIdle()
        assertEquals<List<MenuDeviceAction>>(listOf(MenuDeviceAction.Ring), pressed)
    }
}
