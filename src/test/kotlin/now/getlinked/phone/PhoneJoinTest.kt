package now.getlinked.phone

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.use
import java.io.File
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import now.getlinked.account.ui.AccountEvent
import now.getlinked.designsystem.LinkTheme
import now.getlinked.devicesharing.domain.ShareRefusal
import now.getlinked.devicesharing.ui.JoinEvent
import now.getlinked.devicesharing.ui.JoinPage
import now.getlinked.devicesharing.ui.JoinUiState
import now.getlinked.display.ui.Screen
import now.getlinked.find.domain.RingState
import now.getlinked.link.ui.AndroidAction
import now.getlinked.link.ui.AndroidDeviceEvent
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.phone.PhoneSystem
import now.getlinked.stubs.signin.StandInBrowser

/**
 * An invite code opens the join page, and joining accepts the invite through the cloud stand-in;
 * the guest then finds the shared devices on the phone, rings a shared phone, stops it and leaves a share.
 */
class PhoneJoinTest {
    private val stub = CloudStub(port = 0).start()
    private val app = stubbedPhone(stub, File("target/phone-join-test").apply { deleteRecursively() })
    private val pageScope = CoroutineScope(Dispatchers.Default)

    @AfterTest
    fun stop() {
        pageScope.cancel()
        app.stop()
        stub.close()
    }

    @Test
    fun `an invite code joins the shared device, which the guest then rings and leaves`(): Unit = runBlocking {
        // Another account shares its TV by a link invite.
        val owner = "owner-of-the-tv"
        val tv = "00000000000000aa"
        tvInvite(owner, tv)

        app.navigator.showJoin("inv1")
        assertEquals(Screen.Join, app.navigator.screen.value)
        val join = app.join(app.navigator.joinCode.value!!, pageScope)
        // Signed out, the page asks for a sign-in first, and reads the invite once signed in.
        withTimeout(10_000) { join.state.first { it == JoinUiState.SignedOut } }
        join.onEvent(JoinEvent.SignIn)
        val ready = withTimeout(10_000) { join.state.first { it is JoinUiState.Ready } }
        assertIs<JoinUiState.Ready>(ready)
        assertEquals("Living room TV", ready.deviceName)
        assertEquals(stub.testUser, ready.joiningAs)
        ImageComposeScene(400, 900).use { scene ->
            scene.setContent { LinkTheme { JoinPage(ready, join::onEvent, onBack = {}) } }
            scene.render()
        }

        join.onEvent(JoinEvent.Join)
        assertEquals(JoinUiState.Joined("Living room TV"), withTimeout(10_000) { join.state.first { it is JoinUiState.Joined } })
        // The join is done once the cloud took it; the share shows as the lists are read again.
        withTimeout(10_000) { app.deviceShares.shared.first { list -> list.any { it.device.value == tv } } }
        // Back home once the join has been shown.
        withTimeout(10_000) { app.navigator.screen.first { it == Screen.Video } }

        // The same code again is used up.
        val again = app.join("inv1", pageScope)
        assertEquals(JoinUiState.Refused(ShareRefusal.NotFound), withTimeout(10_000) { again.state.first { it is JoinUiState.Refused } })

        // The guest's side: the shared TV follows the account's own devices, with its owner; its
        // About page names the owner.
        val shared = withTimeout(10_000) { app.androidDevices.state.first { list -> list.any { it.owner != null } } }.single { it.owner != null }
        assertEquals("Living room TV", shared.name)
        app.navigator.showSharedDeviceAbout(shared.id)
        ImageComposeScene(400, 900).use { scene ->
            scene.setContent { LinkTheme { PhoneSharedDeviceAboutPage(app) } }
            scene.render()
        }

        // A shared phone rings and stops through the cloud, and leaving the TV ends its share there.
        val phone = "00000000000000bb"
        stub.state.db.set(listOf("users", owner, "devices", phone), buildJsonObject { put("name", "Ann's Pixel"); put("kind", "phone"); put("key", "a2V5"); put("push", "pixel-push") })
        stub.state.db.set(listOf("invites", "inv2"), buildJsonObject {
            put("owner", owner); put("device", phone); put("kind", "phone"); put("exp", System.currentTimeMillis() + 3_600_000)
        })
        val joinPhone = app.join("inv2", pageScope)
        withTimeout(10_000) { joinPhone.state.first { it is JoinUiState.Ready } }
        joinPhone.onEvent(JoinEvent.Join)
        val pixel = withTimeout(10_000) { app.androidDevices.state.first { list -> list.any { it.name == "Ann's Pixel" } } }.single { it.name == "Ann's Pixel" }
        app.androidDevices.onEvent(AndroidDeviceEvent.Act(pixel.id, AndroidAction.Ring))
        withTimeout(10_000) { app.androidDevices.state.first { list -> list.any { it.id == pixel.id && it.ring is RingState.Ringing } } }
        // Its stop goes through the cloud as well, which tells the phone to stop.
        app.androidDevices.onEvent(AndroidDeviceEvent.StopRing(pixel.id))
        withTimeout(10_000) { while ("\"stop\"" !in stub.state.db.get(listOf("pushes", "pixel-push")).toString()) delay(50) }
        app.androidDevices.onEvent(AndroidDeviceEvent.Leave(shared.id))
        withTimeout(10_000) { app.deviceShares.shared.first { list -> list.none { it.device.value == tv } } }
        assertTrue(stub.state.db.get(listOf("deviceShares", shared.id)) == null)
        app.accountSheet.onEvent(AccountEvent.SignOut)
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `an invite for this account opens its join page from its notification and from home, where it is joined`() = runComposeUiTest {
        app.system.requestNotificationPermission()
        app.start()
        setContent { PhoneRoot(app) }
        passOnboardingWithoutMac(app)
        // Another account invites this one to its TV.
        val owner = "owner-of-the-tv"
        val tv = "00000000000000aa"
        tvInvite(owner, tv)
        stub.state.db.set(listOf("users", app.account.uid!!, "invitesForMe", "inv1"), buildJsonObject {
            put("kind", "tv"); put("ownerName", "Ann"); put("deviceName", "Living room TV"); put("exp", System.currentTimeMillis() + 3_600_000)
        })
        runBlocking { app.deviceShares.refresh() }

        // Its notification, tapped, opens the join page of its code.
        waitUntil(timeoutMillis = 10_000) { "inv1" in app.inviteShade.shown.value }
        app.inviteShade.tap("inv1")
        waitForIdle()
        assertEquals(Screen.Join, app.navigator.screen.value)
        assertEquals("inv1", app.navigator.joinCode.value)
        app.navigator.back()

        // Home lists it too; joining it with this device opens the same page, where Join joins.
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Join with this device").fetchSemanticsNodes().isNotEmpty() }
        onAllNodesWithText("Join with this device").onFirst().performClick()
        waitForIdle()
        assertEquals(Screen.Join, app.navigator.screen.value)
        tap("e2e:join.primary")
        waitUntil(timeoutMillis = 10_000) { app.deviceShares.shared.value.any { it.device.value == tv } }
    }

    /** Account [owner] (Ann) holds the TV [tv] and invites by the code "inv1" to it. */
    private fun tvInvite(owner: String, tv: String) {
        stub.state.accounts.set(listOf("accounts", owner), buildJsonObject { put("email", "ann@example.com"); put("displayName", "Ann") })
        stub.state.db.set(listOf("users", owner, "devices", tv), buildJsonObject { put("name", "Living room TV"); put("kind", "tv"); put("key", "a2V5") })
        stub.state.db.set(listOf("invites", "inv1"), buildJsonObject {
            put("owner", owner); put("device", tv); put("kind", "tv"); put("exp", System.currentTimeMillis() + 3_600_000)
        })
    }
}
