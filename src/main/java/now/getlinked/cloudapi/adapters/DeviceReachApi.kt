/*
 * Sends wake and ring requests for devices to the server through LinkApi and turns server refusals
 * into the errors the wake and find ports expect. Both wake calls share wakeAt, which maps any
 * Rejected message to a WakeRefusal and falls back to Unreachable when the message is not
 * recognised. Ringing returns the ring id the server answers with, and stop sends a delete to the
 * same ring path. The rung device's report goes to the ring's report path in the link's own form
 * (a find state), where the asker reads it.
 */
package now.getlinked.cloudapi.adapters

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import now.getlinked.account.domain.CloudException
import now.getlinked.find.domain.FindMessage
import now.getlinked.find.domain.FindMessages
import now.getlinked.find.domain.RingReport
import now.getlinked.find.ports.CloudRing
import now.getlinked.find.ports.RingTooMany
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.WakeNotSent
import now.getlinked.link.domain.WakeRefusal
import now.getlinked.link.ports.CloudWake

/**
 * Wakes and rings devices through the server.
 */
class DeviceReachApi(private val api: LinkApi) : CloudWake, CloudRing {
    override suspend fun wake(device: Fingerprint, asker: Fingerprint?) {
        // With no asker the body is null rather than an empty object.
        wakeAt(
            LinkApi.path("devices", device.value, "wake"),
            asker?.let { buildJsonObject { put("asker", it.value) } },
        )
    }

    override suspend fun wakeGuestDevice(device: Fingerprint, guest: String, guestDevice: Fingerprint) {
        wakeAt(LinkApi.path("devices", device.value, "guests", guest, "devices", guestDevice.value, "wake"))
    }

    private suspend fun wakeAt(path: String, body: kotlinx.serialization.json.JsonObject? = null) {
        try {
            api.post(path, body)
        } catch (refused: CloudException.Rejected) {
            // Unknown refusal messages count as an unreachable device.
            throw WakeNotSent(WakeRefusal.of(refused.message) ?: WakeRefusal.Unreachable)
        }
    }

    override suspend fun ring(device: String, asker: String?): String = try {
        val reply = api.post(
            LinkApi.path("devices", device, "ring"),
            asker?.let { buildJsonObject { put("asker", it) } },
        )
        // A reply that is not an object, lacks ringId or holds a non-string ringId ends in
        // Unreachable, so {"ringId": 5} is refused because isString is false.
        val ringId = (reply as? JsonObject)?.get("ringId") as? kotlinx.serialization.json.JsonPrimitive
        ringId?.takeIf { it.isString }?.contentOrNull
            ?: throw CloudException.Unreachable("no ring id in the answer")
    } catch (refused: CloudException.Rejected) {
        // Only the exact message "too-many" becomes RingTooMany, and any other refusal is rethrown
        // unchanged.
        throw if (refused.message == TOO_MANY) RingTooMany() else refused
    }

    override suspend fun stop(device: String) {
        api.delete(LinkApi.path("devices", device, "ring"))
    }

    override suspend fun report(device: String, report: RingReport) {
        api.post(LinkApi.path("devices", device, "ring", "report"), FindMessages.encode(FindMessages.state(report)).body)
    }

    override suspend fun report(device: String): RingReport? {
        val state = api.get(LinkApi.path("devices", device, "ring", "report")) as? JsonObject ?: return null
        return (FindMessages.decode(ControlMessage(FindMessages.STATE, state)) as? FindMessage.State)?.let(FindMessages::reportOf)
    }

    private companion object {
        const val TOO_MANY = "too-many"
    }
}
