package now.getlinked.settings.ui

import androidx.compose.runtime.collectAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilExactlyOneExists
import androidx.compose.ui.text.TextLayoutResult
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.math.abs
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import now.getlinked.account.ui.AccountDeviceKind
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.account.ui.AccountUiState
import now.getlinked.calls.domain.HandsFreeCheck
import now.getlinked.calls.ui.AnswerHereSetupUiState
import now.getlinked.calls.ui.CallsUiState
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.connection.ui.MenuDeviceAction
import now.getlinked.connection.ui.MenuDeviceCard
import now.getlinked.connection.ui.MenuDeviceState
import now.getlinked.connection.ui.MenuPanelUiState
import now.getlinked.deck.application.DeckRecorderEvent
import now.getlinked.deck.domain.ActionKind
import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.domain.DeckColour
import now.getlinked.deck.domain.DeckFailure
import now.getlinked.deck.domain.Step
import now.getlinked.deck.ui.DeckActionInspector
import now.getlinked.devicesharing.ui.MacJoinSheet
import now.getlinked.devicesharing.ui.MacJoinState
import now.getlinked.designsystem.LinkTheme
import now.getlinked.find.domain.RingState
import now.getlinked.link.domain.ReachForecast
import now.getlinked.mac.app.MacApp
import now.getlinked.mac.app.MacConfig
import now.getlinked.mac.app.MacTheme
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen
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

    /** Deck editor: Next on the kind picker of an action whose steps are recorded keeps them; no new recording starts. */
    @Test
    fun pickingStepsAgainKeepsTheRecordedSteps() = runComposeUiTest {
        val recorder = mutableListOf<DeckRecorderEvent>()
        val action = DeckAction("a1", "Greet", "bolt", DeckColour.Blue, ActionKind.Steps(listOf(Step.Type("hi"))))
        setContent { MacTheme { DeckActionInspector(action, 0, null, 0, false, null, {}, { recorder += it }, startPicking = true) } }
        onNodeWithTag("e2e:deck.kind.next").performClick()
        waitForIdle()
        assertEquals(emptyList(), recorder)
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

    /** Settings › Devices: a linked Mac's reach note beside its actions, and this Mac's line, read whole. */
    @Test
    fun devicesRowsReadTheirLinesWhole() = runComposeUiTest {
        val seen = Seen(Presence.Awake, System.currentTimeMillis())
        val state = sampleMacSettings(MacSettingsSection.Devices).copy(devices = listOf(SettingsDevice("b", "MacB", DeviceKind.Device, DeviceState.Offline, seen = seen)))
        val macB = AccountDeviceRow("b", "MacB", AccountDeviceStatus.Linked, AccountDeviceKind.Mac, seen = seen, reach = ReachForecast.SameNetworkOnly(ReachForecast.SameNetworkOnly.Why.RelayOff))
        setContent { MacTheme { Column { DevicesSection(state, AccountUiState(signedInAs = "a@b.c", devices = listOf(macB), thisName = "vm"), {}, {}, { Modifier }) {} } } }
        for (line in listOf("Same Wi-Fi only", "This Mac, Linked")) {
            val layouts = mutableListOf<TextLayoutResult>()
            onNodeWithText(line, useUnmergedTree = true).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
            assertFalse(layouts.single().let { it.isLineEllipsized(it.lineCount - 1) }, line)
        }
    }

    /** Settings › Calls: the answer-here guide sits under the page's "Calls" title, not above it. */
    @Test
    fun callsGuideSitsUnderThePageTitle() = runComposeUiTest {
        val guide = AnswerHereSetupUiState("p1", "Pixel", "Pixel", HandsFreeCheck(true, HandsFreeCheck.Permission.NotAsked, HandsFreeCheck.Permission.NotAsked, false))
        setContent { MacTheme { CallsSectionPane(CallsUiState(), {}, guide) { _, _ -> } } }
        val title = onNodeWithText("Calls", useUnmergedTree = true).fetchSemanticsNode().boundsInRoot
        assertTrue(onNodeWithText("Answer calls on this Mac", useUnmergedTree = true).fetchSemanticsNode().boundsInRoot.top >= title.bottom)
    }

    /** The Join sheet's link field (a TonalTextField) draws a "_" typed there: the field does not cut its line at the baseline. */
    @Test
    fun joinSheetFieldShowsAnUnderscore() = runComposeUiTest {
        setContent { MacTheme { MacJoinSheet(MacJoinState.Paste("________"), {}) } }
        val pixels = onNode(hasSetTextAction()).captureToImage().toPixelMap()
        val well = pixels[2, pixels.height / 2].luminance()
        assertTrue((pixels.height until pixels.width - pixels.height).any { x -> (0 until pixels.height).any { y -> abs(pixels[x, y].luminance() - well) > 0.3f } })
    }
}
