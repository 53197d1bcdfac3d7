package now.getlinked.devicesharing.application

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import now.getlinked.devicesharing.domain.GuestDevice
import now.getlinked.devicesharing.domain.PhonePerms
import now.getlinked.devicesharing.domain.ShareFeature
import now.getlinked.devicesharing.domain.ShareId
import now.getlinked.link.domain.Fingerprint

class DatabaseShareRecordsTest {
    private val id = ShareId("0123456789abcdef")

    private fun json(text: String): JsonElement = Json.parseToJsonElement(text)

    @Test
    fun aShareRecordGivesTheShareItsPermsAndTheGuestsDeviceKeys() {
        val share = DatabaseShareRecords.shareOf(
            id,
            json(
                """{"owner":"u1","guest":"u2","device":"aaaa","kind":"phone","perms":{"files":true,"sound":true},
                "ownerName":"Ann","guestName":"Bo","deviceName":"Pixel","host":{"name":"Pixel","kind":"phone","key":"hostkey"},
                "guestDevices":{"bbbb":{"name":"Mac","kind":"mac","key":"k1"},"cccc":{"name":"Old"}}}""",
            ),
        )!!
        assertEquals(Fingerprint("aaaa"), share.device)
        assertEquals("hostkey", share.deviceKey)
        assertEquals(PhonePerms(ring = true, sound = true, files = true), share.perms)
        assertEquals(listOf(ShareFeature.Files, ShareFeature.Sound, ShareFeature.Ring), share.perms.features)
        // A guest device without a key can't be sealed to, so it isn't listed.
        assertEquals(listOf(GuestDevice(Fingerprint("bbbb"), "k1", "mac")), share.guestDevices)
    }

    @Test
    fun aRecordWithoutKindOwnerOrGuestIsNoShare() {
        assertNull(DatabaseShareRecords.shareOf(id, json("""{"owner":"u1","guest":"u2","device":"aaaa"}""")))
        assertNull(DatabaseShareRecords.shareOf(id, json("""{"guest":"u2","device":"aaaa","kind":"tv"}""")))
    }
}
