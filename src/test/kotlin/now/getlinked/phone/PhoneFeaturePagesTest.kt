package now.getlinked.phone

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.runComposeUiTest
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import now.getlinked.display.ui.Screen
import now.getlinked.link.domain.Fingerprint
import now.getlinked.remote.ui.RemoteScreenEvent
import now.getlinked.screen.ui.PeerMirrorEvent
import now.getlinked.settings.ui.DeviceSettingsEvent
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.domain.EntitlementSource
import now.getlinked.onboarding.ui.DeviceOnboardingStep
import now.getlinked.stubs.cloud.CloudStub

/** The stats, remote, cameras, mirror, sound and sharing pages open from the phone root with the presenters the app made. */
@OptIn(ExperimentalTestApi::class)
class PhoneFeaturePagesTest {
    private val stub = CloudStub(port = 0).start()
    private val app = stubbedPhone(stub, Files.createTempDirectory("phone-feature-pages").toFile())
    private val device = "00000000000000cd"

    @AfterTest
    fun stop() {
        app.stop()
        stub.close()
    }

    /**
     * Signed in before it shows, the phone goes on without a Mac: its root shows the feature setup
     * of a first run, then the tabs and pages.
     */
    private fun ComposeUiTest.signedInRoot() {
        app.start()
        runBlocking { app.account.signIn() }
        waitUntil(timeoutMillis = 20_000) { app.onboarding.state.value.step is DeviceOnboardingStep.Setup }
        setContent { PhoneRoot(app) }
        tap("e2e:featureCards.continue")
        waitUntil(timeoutMillis = 10_000) { !app.onboarding.active.value }
    }

    /** The plan is bought: the Pro pages open. Set here only, by the test. */
    private fun pro() {
        @Suppress("UNCHECKED_CAST")
        val held = PhoneApp::class.java.getDeclaredField("mutableEntitlement").apply { isAccessible = true }.get(app) as MutableStateFlow<Entitlement>
        held.value = Entitlement(Entitlement.Everything, EntitlementSource.Purchase, until = null, productId = null, renewal = null, store = null)
    }

    @Test
    fun `the stats page opens from settings, its Settings opens Connection, and the cameras page from the navigator`() = runComposeUiTest {
        signedInRoot()
        app.deviceSettings.onEvent(DeviceSettingsEvent.OpenStats)
        waitForIdle()
        assertEquals(Screen.Stats, app.navigator.screen.value)
        onNodeWithTag("e2e:stats.panel").assertExists()
        // Its Settings opens the Connection settings, where the stats are set.
        onNodeWithText("Settings").performClick()
        waitForIdle()
        assertEquals(Screen.Settings, app.navigator.screen.value)
        assertEquals(now.getlinked.settings.ui.DeviceSettingsSection.Link, app.deviceSettings.state.value.section)

        app.navigator.showCameras()
        waitForIdle()
        assertEquals(Screen.Cameras, app.navigator.screen.value)
        onAllNodesWithText("Cameras").onFirst().assertExists()
    }

    @Test
    fun `the remote shows the Mac the client opened and goes when the session is closed`() = runComposeUiTest {
        signedInRoot()
        pro()
        app.remoteClient.open(Fingerprint(device))
        app.navigator.showRemote(device)
        waitUntil(timeoutMillis = 5_000) { app.remote.state.value != null }
        assertEquals(Screen.Remote, app.navigator.screen.value)
        waitForIdle()
        app.remote.onEvent(RemoteScreenEvent.Close)
        waitUntil(timeoutMillis = 5_000) { app.navigator.screen.value == Screen.Video }
    }

    @Test
    fun `the mirror and sound pages reach the device named while they show`() = runComposeUiTest {
        signedInRoot()
        pro()
        app.navigator.showPeerMirror(device)
        waitForIdle()
        waitUntil(timeoutMillis = 5_000) { app.peerMirrorPage.state.value != null }
        onAllNodesWithText(device, substring = true).onFirst().assertExists()

        app.navigator.showPeerSound(device)
        waitForIdle()
        // The mirror page went, and with it its reach (its state follows on the presenter's scope).
        waitUntil(timeoutMillis = 5_000) { app.peerMirrorPage.state.value == null }
        waitUntil(timeoutMillis = 5_000) { app.peerSound.state.value?.reaching == true }
        onNodeWithText("Reaching $device…").assertExists()
    }

    @Test
    fun `the sharing hub opens a device's sharing page, whose invites are Pro`() = runComposeUiTest {
        signedInRoot()
        // Started, the phone publishes itself among the account's devices: a phone to share.
        app.start()
        app.navigator.showSharingHub()
        waitUntil(timeoutMillis = 10_000) { app.sharingHub.state.value.youShare.isNotEmpty() }
        val phone = app.sharingHub.state.value.youShare.first()
        onNodeWithText(phone.deviceName).performSemanticsAction(SemanticsActions.OnClick)
        waitForIdle()
        assertEquals(Screen.SharingPage, app.navigator.screen.value)
        assertEquals(phone.device.value to false, app.navigator.sharingPage.value)
        // The page names the device (it read "Sharing" twice).
        onNodeWithText(phone.deviceName).assertExists()
        onNodeWithText("Invite").performSemanticsAction(SemanticsActions.OnClick)
        waitForIdle()
        assertEquals(Screen.Plan, app.navigator.screen.value)
        assertTrue(app.navigator.sharePerson.value == null)
        // The gate says what is Pro, as the home's "Share this device" does.
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("Share your devices is a Pro feature.").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `unpaid, Connect from anywhere and the pages' Turn on the relay show the gate and leave the relay off`() = runComposeUiTest {
        signedInRoot()
        val gate = { onAllNodesWithText("Connect from anywhere is a Pro feature.").fetchSemanticsNodes().isNotEmpty() }
        val closed = { tap("e2e:store.never-mind"); waitUntil(timeoutMillis = 5_000) { !gate() } }
        tap("e2e:tab.settings")
        tap("e2e:settings.connection")
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("Connect from anywhere, even on other networks").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Connect from anywhere, even on other networks").performScrollTo().performClick()
        waitUntil(timeoutMillis = 5_000) { gate() }
        closed()
        // The sound and mirror pages' "Turn on the relay" go through the phone's gate (the mirror
        // page is Pro itself, so its button's event is sent as the page sends it).
        app.peerSound.relayOn()
        waitUntil(timeoutMillis = 5_000) { gate() }
        closed()
        app.peerMirrorPage.onEvent(PeerMirrorEvent.TurnOnRelay)
        waitUntil(timeoutMillis = 5_000) { gate() }
        assertFalse(app.linkSettings.settings.value.useRelay)
    }

    @Test
    fun `a guest who joins shows on the owner's sharing page as the cloud tells it, without a restart`() = runComposeUiTest {
        signedInRoot()
        val uid = app.account.uid!!
        val phone = app.fingerprint.value
        app.navigator.showSharingPage(phone, false)
        waitForIdle()
        // A guest joins a share of this phone, as the gateway writes it.
        val share = "0123456789abcdef"
        stub.state.db.set(listOf("deviceShares", share), buildJsonObject {
            put("kind", "phone"); put("device", phone); put("guest", "guest-1"); put("guestName", "Bo Chen"); put("owner", uid); put("ownerName", "Alex Morgan")
        })
        stub.state.db.set(listOf("users", uid, "shares", share), buildJsonObject { put("device", phone); put("guest", "guest-1"); put("kind", "phone") })
        waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("Bo Chen", substring = true).fetchSemanticsNodes().isNotEmpty() }
    }
}
