package now.getlinked.mac.devicesharing

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilAtLeastOneExists
import androidx.compose.ui.test.waitUntilExactlyOneExists
import java.security.SecureRandom
import kotlin.io.encoding.Base64
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import now.getlinked.account.domain.AccountState
import now.getlinked.account.domain.SignInProvider
import now.getlinked.devicesharing.application.SharingHubEvent
import now.getlinked.devicesharing.application.SharingPageEvent
import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.devicesharing.ui.InvitesSectionEvent
import now.getlinked.devicesharing.ui.MacJoinEvent
import now.getlinked.devicesharing.ui.MacJoinState
import now.getlinked.link.application.LinkSecrets
import now.getlinked.designsystem.LinkTheme
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.mac.account.CloudMac
import now.getlinked.mac.app.SettingsContent
import now.getlinked.settings.ui.MacSettingsSection
import now.getlinked.store.domain.Capability
import now.getlinked.stubs.cloud.grantPro

/** From the Mac's start: a phone's sharing page stays behind Pro and with Pro makes an invite link; an invite is accepted. */
class SharingPageTest {
    private val mac = CloudMac("mac-sharing")
    private val stub = mac.stub
    private val app = mac.app

    @AfterTest
    fun stop() = mac.close()

    private suspend fun until(what: String, check: () -> Boolean) = withTimeout(10_000) {
        while (!check()) delay(50)
    }.also { assertTrue(check(), what) }

    /** A phone of [uid]'s account, as its own app publishes it: its identity key under its fingerprint. */
    private fun publishPhone(uid: String): String {
        val key = app.crypto.x25519PublicKey(app.crypto.randomBytes(32))
        val phone = LinkSecrets(app.crypto).fingerprint(key).value
        stub.state.db.set(listOf("users", uid, "devices", phone), buildJsonObject {
            put("name", "Pixel")
            put("kind", "phone")
            put("key", Base64.encode(key))
        })
        return phone
    }

    /** Grants [uid] Pro (here alone) and waits until this Mac's plan allows sharing. */
    private suspend fun proGranted(uid: String) {
        stub.grantPro(uid)
        withTimeout(10_000) {
            // The sign-in's own read of the plan may still land after the grant.
            while (!app.cloud.entitlements.current.value.allows(Capability.ShareDevices)) {
                app.cloud.entitlements.refresh()
                delay(50)
            }
        }
    }

    @Test
    fun `a phone's sharing page asks for Pro on the free plan, and with Pro makes an invite link`(): Unit = runBlocking {
        val cloud = app.cloud
        cloud.start()
        cloud.signIn(SignInProvider.Google).join()
        val uid = (cloud.account.state.value as AccountState.SignedIn).account.uid
        until("the plan is settled") { cloud.entitlements.known.value }
        val phone = publishPhone(uid)

        cloud.devices.refresh()
        until("the hub offers the phone") { app.sharingHub.state.value.youShare.any { it.device.value == phone } }
        app.sharingHub.onEvent(SharingHubEvent.OpenDevice(Fingerprint(phone), ShareKind.Phone))
        val page = assertNotNull(app.sharingPages.open.value).page
        page.onEvent(SharingPageEvent.Invite)
        assertFalse(page.state.value.inviting, "no invites on the free plan")
        assertEquals(Capability.ShareDevices, app.includedNote, "the included note shows instead")

        proGranted(uid)
        page.onEvent(SharingPageEvent.Invite)
        until("the invite form opens") { page.state.value.inviting }
        page.onEvent(SharingPageEvent.SendInvite)
        until("the invite's link is shown") { page.state.value.link != null }
        until("the invite is listed on the page") { page.state.value.invites.isNotEmpty() }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `with Pro, Sharing's Invite opens the invite form, and its Send invites the email typed`() = runComposeUiTest {
        app.settings.update { it.copy(featuresChosen = true, reportsAnswered = true) }
        val cloud = app.cloud
        runBlocking {
            app.start()
            cloud.signIn(SignInProvider.Google).join()
            val uid = (cloud.account.state.value as AccountState.SignedIn).account.uid
            until("the plan is settled") { cloud.entitlements.known.value }
            proGranted(uid)
            val phone = publishPhone(uid)
            cloud.devices.refresh()
            until("the hub offers the phone") { app.sharingHub.state.value.youShare.any { it.device.value == phone } }
        }
        setContent { LinkTheme { SettingsContent(app, Modifier) } }
        waitUntilExactlyOneExists(hasTestTag("e2e:settings.sidebar.Sharing"), 10_000)
        onNodeWithTag("e2e:settings.sidebar.Sharing").performClick()
        val invite = hasText("Invite") and hasClickAction()
        waitUntilExactlyOneExists(invite, 10_000)
        onNode(invite).performClick()
        waitUntilExactlyOneExists(hasTestTag("e2e:mac.sharing.inviteEmail"), 10_000)
        onNodeWithTag("e2e:mac.sharing.inviteEmail").performTextInput("guest@example.com")
        onNode(hasText("Send") and hasClickAction()).performClick()
        waitUntil(timeoutMillis = 10_000) { stub.state.db.get(listOf("invites")).toString().contains("\"guest@example.com\"") }
    }

    /** Signs this Mac in; another account invites it, by its email, to its phone. Gives this account's uid and the phone. */
    private suspend fun invited(start: () -> Unit = app.cloud::start): Pair<String, String> {
        val cloud = app.cloud
        start()
        cloud.signIn(SignInProvider.Google).join()
        val uid = (cloud.account.state.value as AccountState.SignedIn).account.uid
        val owner = "owner-of-the-phone"
        stub.state.accounts.set(listOf("accounts", owner), buildJsonObject { put("email", "ann@example.com"); put("displayName", "Ann") })
        val phone = publishPhone(owner)
        val exp = System.currentTimeMillis() + 3_600_000
        stub.state.db.set(listOf("invites", "inv1"), buildJsonObject {
            put("owner", owner); put("device", phone); put("kind", "phone"); put("email", stub.testUser); put("exp", exp)
        })
        return uid to phone
    }

    @Test
    fun `the join sheet opens a pasted invite link, shows whose device it is and joins it`(): Unit = runBlocking {
        val (_, phone) = invited()
        val join = assertNotNull(app.shareJoin)
        join.openPaste()
        join.onEvent(MacJoinEvent.LinkChanged("not a link"))
        join.onEvent(MacJoinEvent.Open)
        assertEquals(MacJoinState.Paste("not a link", invalid = true), join.state.value)
        join.onEvent(MacJoinEvent.LinkChanged("${stub.baseUrl}/join/inv1"))
        join.onEvent(MacJoinEvent.Open)
        until("the invite is shown") { join.state.value is MacJoinState.Ready }
        val ready = join.state.value as MacJoinState.Ready
        assertEquals("Pixel" to stub.testUser, ready.deviceName to ready.joiningAs)
        join.onEvent(MacJoinEvent.Join)
        until("the phone is joined") { join.state.value == MacJoinState.Joined("Pixel") }
        until("the phone is shared with this account") { app.sharingHub.state.value.sharedWithYou.any { it.device.value == phone } }
        // The Devices section lists it as Ann's.
        until("the Devices section lists the phone") { assertNotNull(app.sharedDevices).devices.value.any { it.fingerprint == phone && it.ownerName == "Ann" } }
        join.onEvent(MacJoinEvent.NotNow)
        assertEquals(null, join.state.value)
    }

    @Test
    fun `signed out, the join sheet's Sign in opens Settings at General, where the account signs in`(): Unit = runBlocking {
        val join = assertNotNull(app.shareJoin)
        join.openPaste()
        join.onEvent(MacJoinEvent.LinkChanged("${stub.baseUrl}/join/inv1"))
        join.onEvent(MacJoinEvent.Open)
        assertEquals(MacJoinState.SignedOut(), join.state.value)
        join.onEvent(MacJoinEvent.SignIn)
        until("Settings open at General") { app.settingsWindow.open && app.settingsPresenter.state.value.section == MacSettingsSection.General }
    }

    @Test
    fun `an invite sent to this account is accepted on the Mac and the phone is shared with it`(): Unit = runBlocking {
        val cloud = app.cloud
        val (uid, phone) = invited()
        val owner = "owner-of-the-phone"
        val exp = System.currentTimeMillis() + 3_600_000
        stub.state.db.set(listOf("users", uid, "invitesForMe", "inv1"), buildJsonObject {
            put("device", phone); put("deviceName", "Pixel"); put("kind", "phone"); put("owner", owner); put("ownerName", "Ann"); put("exp", exp)
        })
        cloud.deviceShares.refresh()
        val invites = assertNotNull(app.homeInvites)
        until("the invite is listed") { invites.state.value.invites.isNotEmpty() }
        invites.onEvent(InvitesSectionEvent.Accept(invites.state.value.invites.single()))
        until("the phone is shared with this account") { app.sharingHub.state.value.sharedWithYou.any { it.device.value == phone } }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `a phone shared with this Mac opens its shared page from Devices and from Sharing, where the guest leaves it`() = runComposeUiTest {
        app.settings.update { it.copy(featuresChosen = true, reportsAnswered = true) }
        val (_, phone) = runBlocking { invited(app::start) }
        val join = assertNotNull(app.shareJoin)
        join.openPaste()
        join.onEvent(MacJoinEvent.LinkChanged("${stub.baseUrl}/join/inv1"))
        join.onEvent(MacJoinEvent.Open)
        waitUntil(timeoutMillis = 10_000) { join.state.value is MacJoinState.Ready }
        join.onEvent(MacJoinEvent.Join)
        waitUntil(timeoutMillis = 10_000) { assertNotNull(app.sharedDevices).devices.value.any { it.fingerprint == phone } }
        join.onEvent(MacJoinEvent.NotNow)
        // The guest's Mac is linked to the shared phone too: it sits among its own devices.
        app.peerStore.save(LinkPeer("a2V5", "Pixel", "phone", emptyList(), Fingerprint(phone)))
        app.linkHub.peersChanged()
        setContent { LinkTheme { SettingsContent(app, Modifier) } }
        waitUntilExactlyOneExists(hasTestTag("e2e:settings.sidebar.Devices"), 10_000)
        onNodeWithTag("e2e:settings.sidebar.Devices").performClick()
        val row = hasTestTag("e2e:mac.devices.row") and hasText("Pixel")
        waitUntilExactlyOneExists(row, 10_000)
        onNode(row).performClick()
        waitUntilExactlyOneExists(hasText("Shared by Ann"), 10_000)
        assertTrue(onAllNodes(hasText("Use with this Mac")).fetchSemanticsNodes().isEmpty(), "not the owner's switches")
        // Sharing › Shared with you opens the same page.
        onNodeWithTag("e2e:settings.sidebar.Sharing").performClick()
        waitUntilExactlyOneExists(hasText("Ann") and hasClickAction(), 10_000)
        onNode(hasText("Ann") and hasClickAction()).performClick()
        waitUntilExactlyOneExists(hasText("Shared by Ann"), 10_000)
        assertEquals(phone, assertNotNull(app.sharedDevices).selected.value)
        onNode(hasText("Leave") and hasClickAction()).performClick()
        waitUntilAtLeastOneExists(hasText("Leave Pixel?"), 5_000)
        onNode(hasText("Leave") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        waitUntil(timeoutMillis = 10_000) { assertNotNull(app.sharedDevices).devices.value.none { it.fingerprint == phone } }
    }
}
