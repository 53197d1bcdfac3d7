/*
 * Implements each sharing action as one signed-in request against the link API, built from a path
 * of segments and, for most actions, a JSON body carrying the share kind's wire value. Every
 * request goes through call, which checks sign-in first and turns a cloud rejection into a share
 * refusal. Replies are then read by the private invite reader, permsAnswer or DeviceShareJson, and
 * any reply shape that doesn't fit throws the Unknown refusal. Ringing and its stop are the actions
 * that skip call: they are delegated to the ring port, and a ring only has its errors translated.
 */
package now.getlinked.cloudapi.adapters

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import now.getlinked.account.domain.CloudException
import now.getlinked.devicesharing.application.DeviceShareJson
import now.getlinked.devicesharing.domain.InviteCode
import now.getlinked.devicesharing.domain.InvitePreview
import now.getlinked.devicesharing.domain.ShareId
import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.devicesharing.domain.SharePerms
import now.getlinked.devicesharing.domain.ShareRefusal
import now.getlinked.devicesharing.domain.ShareRefused
import now.getlinked.devicesharing.ports.CreatedInvite
import now.getlinked.devicesharing.ports.DeviceShareCloud
import now.getlinked.find.ports.CloudRing
import now.getlinked.find.ports.RingTooMany

/**
 * The mobile [DeviceShareCloud], riding the signed-in [LinkApi].
 *
 * Create, resend, cancel, peek at and accept invites; set one guest's permissions or
 * the device defaults; remove a guest, leave a share, sync, and ring a shared device
 * through [CloudRing].
 *
 * A cloud refusal is mapped via `ShareRefusal.of(...)` and thrown as `ShareRefused`;
 * an unexpected answer shape throws `ShareRefusal.Unknown`. While signed out no request
 * is made and `ShareRefusal.NotSignedIn` is thrown.
 */
class DeviceSharingApi(
    private val api: LinkApi,
    /** Defaults to the device-reach ring. */
    private val ring: CloudRing = DeviceReachApi(api),
) : DeviceShareCloud {

    override suspend fun createInvite(
        kind: ShareKind,
        device: String,
        email: String?,
        perms: SharePerms?,
    ): CreatedInvite {
        val result = call {
            api.post(
                LinkApi.path("invites"),
                buildJsonObject {
                    put("kind", kind.wire)
                    put("device", device)
                    if (email != null) put("email", email)
                    // Perms are sent only when their kind matches the invite's kind. Perms of
                    // another kind are dropped without error, and the body then has no perms
                    // field.
                    if (perms != null && perms.kind == kind) put("perms", DeviceShareJson.permsJson(perms))
                },
            )
        }
        return invite(result)
    }

    override suspend fun resendInvite(kind: ShareKind, inviteId: String): CreatedInvite {
        val result = call {
            api.post(
                LinkApi.path("invites", inviteId, "resend"),
                buildJsonObject { put("kind", kind.wire) },
            )
        }
        return invite(result)
    }

    override suspend fun cancelInvite(kind: ShareKind, inviteId: String) {
        call {
            api.delete(
                LinkApi.path("invites", inviteId),
                buildJsonObject { put("kind", kind.wire) },
            )
        }
    }

    override suspend fun peekInvite(code: String): InvitePreview {
        // invite(code) here is the String overload, so a pasted invite code is turned into an id
        // before it is placed in the path.
        val result = call { api.get(LinkApi.path("invites", invite(code))) }
        // A reply that DeviceShareJson.preview cannot read gives null, which becomes the Unknown
        // refusal.
        return DeviceShareJson.preview(result) ?: throw ShareRefused(ShareRefusal.Unknown)
    }

    override suspend fun acceptInvite(code: String): ShareId {
        val result = call { api.post(LinkApi.path("invites", invite(code), "accept")) }
        // The reply must be an object whose share field is a primitive with content. If any step
        // gives null, the Unknown refusal is thrown below.
        val encoded = ((result as? JsonObject)?.get("share") as? JsonPrimitive)
            ?.contentOrNull?.let { ShareId.of(it) }
        return encoded ?: throw ShareRefused(ShareRefusal.Unknown)
    }

    override suspend fun setPerms(
        kind: ShareKind,
        device: String,
        guest: String,
        perms: SharePerms,
    ): SharePerms {
        val result = call {
            api.put(
                LinkApi.path("devices", device, "guests", guest),
                buildJsonObject {
                    put("kind", kind.wire)
                    put("perms", DeviceShareJson.permsJson(perms))
                },
            )
        }
        return permsAnswer(kind, result)
    }

    override suspend fun setDefaults(device: String, perms: SharePerms): SharePerms {
        // There is no separate kind parameter, so the kind comes from the perms themselves. That
        // same kind is sent in the body and used to read the reply.
        val kind = perms.kind
        val result = call {
            api.put(
                LinkApi.path("devices", device, "share-defaults"),
                buildJsonObject {
                    put("kind", kind.wire)
                    put("perms", DeviceShareJson.permsJson(perms))
                },
            )
        }
        return permsAnswer(kind, result)
    }

    /** Read the `perms` answer of `setPerms` / `setDefaults`. */
    private fun permsAnswer(kind: ShareKind, result: JsonElement): SharePerms {
        // Both a non-object reply and a missing perms field throw Unknown. The perms are then
        // parsed with the kind that was asked for, not with any kind named in the reply.
        val obj = result as? JsonObject ?: throw ShareRefused(ShareRefusal.Unknown)
        val perms = obj["perms"] ?: throw ShareRefused(ShareRefusal.Unknown)
        return DeviceShareJson.perms(kind, perms)
    }

    override suspend fun removeGuest(kind: ShareKind, device: String, guest: String) {
        call {
            api.delete(
                LinkApi.path("devices", device, "guests", guest),
                buildJsonObject { put("kind", kind.wire) },
            )
        }
    }

    override suspend fun leave(device: String) {
        // Leaving sends no body and no kind. The guest segment is the literal me rather than a
        // guest id.
        call { api.delete(LinkApi.path("devices", device, "guests", "me")) }
    }

    override suspend fun sync(kind: ShareKind, device: String, guest: String) {
        call {
            api.post(
                LinkApi.path("devices", device, "guests", guest, "sync"),
                buildJsonObject { put("kind", kind.wire) },
            )
        }
    }

    /**
     * This skips call, so there is no signed-out check here. RingTooMany maps to TooMany, and a
     * rejection is mapped just as call maps it. Any other exception passes through unchanged.
     */
    override suspend fun ringShared(device: String): String = try {
        ring.ring(device)
    } catch (_: RingTooMany) {
        throw ShareRefused(ShareRefusal.TooMany)
    } catch (e: CloudException.Rejected) {
        throw ShareRefused(ShareRefusal.of(e.message))
    }

    override suspend fun stopShared(device: String) = ring.stop(device)

    private fun invite(result: JsonElement): CreatedInvite {
        val obj = result as? JsonObject ?: throw ShareRefused(ShareRefusal.Unknown)
        // The id, url and exp fields are required, and a missing or unreadable one throws Unknown.
        // For example, an inviteId of 42 fails the string check in inviteStr.
        val id = obj.inviteStr("inviteId") ?: throw ShareRefused(ShareRefusal.Unknown)
        val url = obj.inviteStr("url") ?: throw ShareRefused(ShareRefusal.Unknown)
        val exp = (obj["exp"] as? JsonPrimitive)?.longOrNull ?: throw ShareRefused(ShareRefusal.Unknown)
        // An emailed field that is absent or not a boolean counts as false instead of refusing.
        val emailed = (obj["emailed"] as? JsonPrimitive)?.booleanOrNull ?: false
        return CreatedInvite(id, url, exp, emailed)
    }

    /** Run one request while signed in, mapping a cloud refusal to [ShareRefused]. */
    private suspend fun call(request: suspend () -> JsonElement): JsonElement {
        // The check runs before request is invoked, so while signed out no request is made.
        if (api.idToken() == null) throw ShareRefused(ShareRefusal.NotSignedIn)
        return try {
            // Only CloudException.Rejected is translated. Other failures from the request reach
            // the caller as they are.
            request()
        } catch (e: CloudException.Rejected) {
            throw ShareRefused(ShareRefusal.of(e.message))
        }
    }

    /** Resolve a pasted invite code to its id; anything else passes as-is. */
    private fun invite(ref: String): String = InviteCode.forMeId(ref) ?: ref

    /**
     * Only JSON strings are accepted. A number or boolean under the key gives null, just as a
     * missing key does.
     */
    private fun JsonObject.inviteStr(key: String): String? =
        (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull
}
