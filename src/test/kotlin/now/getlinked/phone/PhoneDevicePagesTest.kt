package now.getlinked.phone

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTouchInput
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.designsystem.LinkTheme
import now.getlinked.display.ui.Screen
import now.getlinked.link.domain.Fingerprint
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.domain.EntitlementSource
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.terminal.ui.TerminalEvent
import now.getlinked.tvremote.ui.TvRemoteEvent

/** Each device page opens from the navigator, opens its session for the device named, and passes its events on. */
@OptIn(ExperimentalTestApi::class)
class PhoneDevicePagesTest {
    private val stub = CloudStub(port = 0).start()
    private val app = stubbedPhone(stub, Files.createTempDirectory("phone-pages").toFile())
    private val mac = "00000000000000ab"

    @AfterTest
    fun stop() {
        app.stop()
        stub.close()
    }

    /** The plan is bought: the Pro pages open. Set here only, by the test. */
    private fun pro() {
        @Suppress("UNCHECKED_CAST")
        val held = PhoneApp::class.java.getDeclaredField("mutableEntitlement").apply { isAccessible = true }.get(app) as MutableStateFlow<Entitlement>
        held.value = Entitlement(Entitlement.Everything, EntitlementSource.Purchase, until = null, productId = null, renewal = null, store = null)
    }

    @Test
    fun `the TV remote opens for the TV named and its events reach the remote`() = runComposeUiTest {
        app.navigator.showTvRemote(mac)
        assertEquals(Screen.TvRemote, app.navigator.screen.value)
        setContent { LinkTheme { PhoneTvRemotePage(app) } }
        waitForIdle()
        assertEquals(Fingerprint(mac), app.tvRemote.window.value)
        app.tvRemote.onEvent(mac, TvRemoteEvent.Editing(true))
        waitUntil(timeoutMillis = 5_000) { app.tvRemote.states.value[mac]?.editing == true }
    }

    @Test
    fun `the deck opens the deck of the Mac named`() = runComposeUiTest {
        app.navigator.showDeck(mac)
        assertEquals(Screen.Deck, app.navigator.screen.value)
        setContent { LinkTheme { PhoneDeckPage(app) } }
        waitUntil(timeoutMillis = 5_000) { app.decks.open.value?.mac == Fingerprint(mac) }
    }

    @Test
    fun `with no deck assigned the chooser covers the deck page, and leaving it leaves the page`() = runComposeUiTest {
        // Signed out, the Mac's deck library is empty: nothing is assigned to this phone.
        app.navigator.showDeck(mac)
        setContent { LinkTheme { if (app.navigator.screen.collectAsState().value == Screen.Deck) PhoneDeckPage(app) } }
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithTag("e2e:deck.chooser", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        // A tap where the page's back arrow lies lands on the sheet's scrim.
        onAllNodes(isRoot()).onLast().performTouchInput { click(Offset(20f, 20f)) }
        waitUntil(timeoutMillis = 5_000) { app.navigator.screen.value == Screen.Video }
    }

    @Test
    fun `browsing files is Pro, and the page browses the Mac named until it is closed`() = runComposeUiTest {
        app.navigator.showBrowseFiles(mac)
        assertEquals(Screen.Plan, app.navigator.screen.value)
        pro()
        app.navigator.showBrowseFiles(mac)
        assertEquals(Screen.BrowseFiles, app.navigator.screen.value)
        setContent { LinkTheme { if (app.navigator.screen.collectAsState().value == Screen.BrowseFiles) PhoneBrowseFilesPage(app) } }
        waitUntil(timeoutMillis = 5_000) { app.browse.state.value?.mac == Fingerprint(mac) }
        // Closing the page ends the session.
        onNodeWithContentDescription("Browse files").performSemanticsAction(SemanticsActions.OnClick)
        waitForIdle()
        assertEquals(Screen.Plan, app.navigator.screen.value)
        assertNull(app.browse.state.value)
    }

    @Test
    fun `the terminal shows the session opened from home and goes when it is closed`() = runComposeUiTest {
        pro()
        app.terminal.open(Fingerprint(mac))
        app.navigator.showTerminal(mac)
        assertEquals(Screen.Terminal, app.navigator.screen.value)
        setContent { LinkTheme { if (app.navigator.screen.collectAsState().value == Screen.Terminal) PhoneTerminalPage(app) } }
        waitUntil(timeoutMillis = 5_000) { app.terminal.state.value != null }
        // Connecting to the Mac named: the page names it; closing the session takes the page away.
        onAllNodesWithText(mac).onFirst().assertExists()
        app.terminal.onEvent(TerminalEvent.Close)
        waitUntil(timeoutMillis = 5_000) { app.terminal.state.value == null && app.navigator.screen.value == Screen.Video }
    }

    @Test
    fun `the About page opens from the navigator and opens the website on the phone`() = runComposeUiTest {
        app.navigator.showAbout()
        assertEquals(Screen.About, app.navigator.screen.value)
        setContent { LinkTheme { PhoneAboutPage(app) } }
        onNodeWithTag("e2e:about.Website").performSemanticsAction(SemanticsActions.OnClick)
        assertEquals(listOf("website:https://getlinked.now"), app.system.opened.toList())
    }
}
