package now.getlinked.mac.devicesharing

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
import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.account.CloudMac
import now.getlinked.mac.account.grantPro
import now.getlinked.store.domain.Capability

/** M18 from the Mac's start: a phone's sharing page stays behind Pro and with Pro makes an invite link; an invite is accepted. */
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

        stub.grantPro(uid)
        withTimeout(10_000) {
            // The sign-in's own read of the plan may still land after the grant.
            while (!cloud.entitlements.current.value.allows(Capability.ShareDevices)) {
                cloud.entitlements.refresh()
                delay(50)
            }
        }
        page.onEvent(SharingPageEvent.Invite)
        until("the invite form opens") { page.state.value.inviting }
        page.onEvent(SharingPageEvent.SendInvite)
        until("the invite's link is shown") { page.state.value.link != null }
        until("the invite is listed on the page") { page.state.value.invites.isNotEmpty() }
    }

    /** Signs this Mac in; another account invites it, by its email, to its phone. Gives this account's uid and the phone. */
    private suspend fun invited(): Pair<String, String> {
        val cloud = app.cloud
        cloud.start()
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
}
