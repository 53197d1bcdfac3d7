/*
 * The sharing API's JSON: permissions as a flat object of flags, and an invite's preview.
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
    /** Every permission of [perms] by its key. */
    fun permsJson(perms: SharePerms): JsonObject = JsonObject(perms.values.mapValues { JsonPrimitive(it.value) })

    /** The [kind] permissions [json] holds; keys it lacks or doesn't hold as flags take the kind's defaults. */
    fun perms(kind: ShareKind, json: JsonElement): SharePerms {
        val flags = (json as? JsonObject)?.mapNotNull { (key, on) -> (on as? JsonPrimitive)?.booleanOrNull?.let { key to it } }
        return SharePerms.of(kind, flags?.toMap().orEmpty()) ?: kind.defaults
    }

    /** An invite as the cloud shows it before it is accepted; null without a kind or an expiry. */
    fun preview(json: JsonElement): InvitePreview? {
        val obj = json as? JsonObject ?: return null
        val kind = ShareKind.of(obj.text("kind")) ?: return null
        return InvitePreview(
            kind = kind,
            ownerName = obj.text("ownerName").orEmpty(),
            deviceName = obj.text("deviceName").orEmpty(),
            perms = obj["perms"]?.let { perms(kind, it) } ?: kind.defaults,
            expiresMs = (obj["exp"] as? JsonPrimitive)?.longOrNull ?: return null,
        )
    }

    private fun JsonObject.text(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull
}
