package now.getlinked.phone

import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import now.getlinked.devicesharing.presenters.JoinToastState
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.phone.PhoneSystem
import now.getlinked.stubs.signin.StandInBrowser

/** The account's invites reach the phone's shade once, and a guest joining a share is toasted and its notice dismissed. */
class PhoneSharingNoticesTest {
    private val stub = CloudStub(port = 0).start()
    private val app = stubbedPhone(stub, Files.createTempDirectory("phone-sharing").toFile())

    @AfterTest
    fun stop() {
        app.stop()
        stub.close()
    }

    @Test
    fun `an invite rings the shade once and a guest joining a share shows one toast`(): Unit = runBlocking {
        app.system.requestNotificationPermission()
        app.account.signIn()
        val uid = app.account.uid!!
        val share = "0123456789abcdef"
        val device = "00000000000000bb"
        val db = stub.state.db
        db.set(listOf("users", uid, "invitesForMe", "inv9"), buildJsonObject {
            put("kind", "tv"); put("ownerName", "Ann Lee"); put("deviceName", "Den TV"); put("exp", System.currentTimeMillis() + 3_600_000)
        })
        db.set(listOf("users", uid, "shares", share), buildJsonObject { put("device", device); put("guest", "guest-1"); put("kind", "phone") })
        db.set(listOf("deviceShares", share), buildJsonObject {
            put("kind", "phone"); put("device", device); put("guest", "guest-1"); put("guestName", "Bo Chen"); put("owner", uid); put("ownerName", "Alex Morgan")
        })
        db.set(listOf("users", uid, "shareNotices", "n1"), buildJsonObject { put("kind", "joined"); put("name", "Bo"); put("deviceName", "Pixel"); put("share", share); put("at", 1) })
        app.deviceShares.refresh()

        withTimeout(10_000) { app.inviteShade.shown.first { "inv9" in it } }
        assertEquals(JoinToastState("Bo", "Alex"), withTimeout(10_000) { app.joinToasts.toast.filterNotNull().first() })
        assertEquals(listOf("Bo Chen"), withTimeout(10_000) { app.shareOwner.entry(device).filterNotNull().first() }.sharedWith?.names)

        // Dismissed, the toast goes and so does the notice in the cloud; it is not toasted again.
        app.joinToasts.dismiss()
        withTimeout(10_000) { app.joinToasts.toast.first { it == null } }
        withTimeout(10_000) { while (db.get(listOf("users", uid, "shareNotices", "n1")) != null) kotlinx.coroutines.delay(50) }

        // An invite that leaves the list leaves the shade; one already posted is not posted again.
        db.set(listOf("users", uid, "invitesForMe", "inv9"), null)
        app.deviceShares.refresh()
        withTimeout(10_000) { app.inviteShade.shown.first { it.isEmpty() } }
        db.set(listOf("users", uid, "invitesForMe", "inv9"), buildJsonObject { put("kind", "tv"); put("ownerName", "Ann Lee"); put("deviceName", "Den TV"); put("exp", 1) })
        app.deviceShares.refresh()
        withTimeout(10_000) { app.deviceShares.invitesForMe.first { it.isNotEmpty() } }
        kotlinx.coroutines.delay(300)
        assertEquals(emptyMap(), app.inviteShade.shown.value)
    }
}
