/*
 * The JSON a share's permissions and an invite's preview take on the gateway: permissions are an
 * object of flags by key; missing keys take the kind's defaults.
 */
package now.getlinked.devicesharing.application

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull
import now.getlinked.devicesharing.domain.InvitePreview
import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.devicesharing.domain.SharePerms

object DeviceShareJson {
    fun permsJson(perms: SharePerms): JsonObject = JsonObject(perms.values.mapValues { JsonPrimitive(it.value) })

    /** The permissions [json] holds for [kind]; flags that aren't booleans count as missing. */
    fun perms(kind: ShareKind, json: JsonElement?): SharePerms {
        val flags = (json as? JsonObject)?.mapNotNull { (key, on) -> (on as? JsonPrimitive)?.booleanOrNull?.let { key to it } }?.toMap()
        return flags?.let { SharePerms.of(kind, it) } ?: kind.defaults
    }

    /** An invite as the gateway shows it before it is taken, or null when it lacks its kind or expiry. */
    fun preview(json: JsonElement): InvitePreview? {
        val obj = json as? JsonObject ?: return null
        val kind = ShareKind.of(obj.text("kind")) ?: return null
        return InvitePreview(
            kind = kind,
            ownerName = obj.text("ownerName").orEmpty(),
            deviceName = obj.text("deviceName").orEmpty(),
            perms = perms(kind, obj["perms"]),
            expiresMs = (obj["exp"] as? JsonPrimitive)?.longOrNull ?: return null,
        )
    }

    private fun JsonObject.text(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull
}
