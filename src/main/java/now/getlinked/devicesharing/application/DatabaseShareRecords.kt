/*
 * The device-sharing records as the cloud's realtime database holds them for the signed-in
 * account: the shares it owns (users/{uid}/shares) and is a guest of (users/{uid}/shared), each
 * share's full record (deviceShares/{id}), its open invites and those made to it, its default
 * permissions and its sharing notices. Changes under the account's share lists are watched.
 */
package now.getlinked.devicesharing.application

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.RealtimeDatabase
import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.devicesharing.domain.GuestDevice
import now.getlinked.devicesharing.domain.InviteForMe
import now.getlinked.devicesharing.domain.InviteKind
import now.getlinked.devicesharing.domain.ShareId
import now.getlinked.devicesharing.domain.ShareInvite
import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.devicesharing.domain.ShareNotice
import now.getlinked.devicesharing.domain.ShareNoticeKind
import now.getlinked.devicesharing.domain.SharePerms
import now.getlinked.devicesharing.domain.ShareState
import now.getlinked.devicesharing.ports.DeviceShareRecords
import now.getlinked.link.domain.Fingerprint
import now.getlinked.presence.domain.Seen
import now.getlinked.store.domain.Capability

class DatabaseShareRecords(
    private val db: RealtimeDatabase,
    private val credentials: CloudCredentials,
) : DeviceShareRecords {
    override val signedIn: Boolean get() = credentials.uid != null

    override suspend fun owned(): List<DeviceShare> = shares("shares")

    override suspend fun shared(): List<DeviceShare> = shares("shared")

    override suspend fun invites(): List<ShareInvite> = children("invites").mapNotNull { (id, record) ->
        val kind = ShareKind.of(record.text("kind")) ?: return@mapNotNull null
        ShareInvite(
            id = id,
            device = Fingerprint(record.text("device") ?: return@mapNotNull null),
            deviceKind = kind,
            kind = if (record.text("email") != null) InviteKind.Email else InviteKind.Link,
            email = record.text("email"),
            expiresMs = record.long("exp") ?: 0,
        )
    }

    override suspend fun invitesForMe(): List<InviteForMe> = children("invitesForMe").mapNotNull { (id, record) ->
        InviteForMe(
            id = id,
            kind = ShareKind.of(record.text("kind")) ?: return@mapNotNull null,
            ownerName = record.text("ownerName").orEmpty(),
            deviceName = record.text("deviceName").orEmpty(),
            expiresMs = record.long("exp") ?: 0,
            at = record.long("at") ?: 0,
        )
    }

    override suspend fun notices(): List<ShareNotice> = children("shareNotices").mapNotNull { (id, record) ->
        val kind = ShareNoticeKind.entries.firstOrNull { it.name.equals(record.text("kind"), ignoreCase = true) } ?: return@mapNotNull null
        ShareNotice(id, kind, record.text("name").orEmpty(), record.text("deviceName").orEmpty(), record.long("at") ?: 0, ShareId.of(record.text("share")))
    }

    override suspend fun dismiss(notice: String) {
        val (uid, token) = session() ?: return
        db.delete("users/$uid/shareNotices/$notice", token)
    }

    override suspend fun shareDefaults(): Map<Fingerprint, Map<String, Boolean>> =
        children("shareDefaults").associate { (device, kinds) ->
            // One set of defaults a device: the one of its kind (a device is a phone or a TV).
            val perms = (kinds as? JsonObject)?.values?.firstOrNull() as? JsonObject
            Fingerprint(device) to flags(perms)
        }

    override suspend fun setListens(share: ShareId, listens: Boolean) {
        val (uid, token) = session() ?: return
        db.put("users/$uid/shared/${share.value}/listens", JsonPrimitive(listens), token)
    }

    override suspend fun setSeen(share: ShareId, seen: Seen) {
        val (uid, token) = session() ?: return
        db.put("users/$uid/shared/${share.value}/seen", JsonPrimitive(seen.atMs), token)
    }

    override suspend fun rejectInvite(id: String) {
        val (uid, token) = session() ?: return
        db.delete("users/$uid/invitesForMe/$id", token)
    }

    /**
     * The lists' event streams; one the cloud drops, or that breaks otherwise (torn down while it
     * waits for the cloud's answer), is opened again after a pause, as a watched value is, while the
     * polling covers the gap.
     */
    override fun changes(): Flow<Unit> = flow {
        while (true) {
            val (uid, token) = session() ?: return@flow
            emitAll(
                merge(*WATCHED.map { db.watch("users/$uid/$it", token) }.toTypedArray()).map { }
                    .catch { dropped -> if (dropped is kotlinx.coroutines.CancellationException) throw dropped },
            )
            delay(now.getlinked.account.application.WATCH_RETRY)
        }
    }

    /** The shares listed under users/{uid}/[list], each read whole from deviceShares. */
    private suspend fun shares(list: String): List<DeviceShare> {
        val (_, token) = session() ?: return emptyList()
        return children(list).mapNotNull { (id, _) ->
            val shareId = ShareId.of(id) ?: return@mapNotNull null
            db.get("deviceShares/$id", token)?.let { shareOf(shareId, it) }
        }
    }

    private suspend fun children(node: String): List<Pair<String, JsonElement>> {
        val (uid, token) = session() ?: return emptyList()
        return (db.get("users/$uid/$node", token) as? JsonObject)?.toList().orEmpty()
    }

    private suspend fun session(): Pair<String, String>? {
        val uid = credentials.uid ?: return null
        val token = credentials.idToken() ?: return null
        return uid to token
    }

    companion object {
        private val WATCHED = listOf("shares", "shared", "invites", "invitesForMe", "shareNotices")

        /** A share's record as the database holds it; null when it lacks what a share must have. */
        fun shareOf(id: ShareId, record: JsonElement): DeviceShare? {
            val kind = ShareKind.of(record.text("kind")) ?: return null
            val perms = (record as? JsonObject)?.get("perms") as? JsonObject
            val host = (record as? JsonObject)?.get("host") as? JsonObject
            val guests = (record as? JsonObject)?.get("guestDevices") as? JsonObject
            return DeviceShare(
                id = id,
                kind = kind,
                device = Fingerprint(record.text("device") ?: return null),
                deviceKey = host?.text("key").orEmpty(),
                deviceName = record.text("deviceName") ?: host?.text("name").orEmpty(),
                guest = record.text("guest") ?: return null,
                guestName = record.text("guestName").orEmpty(),
                owner = record.text("owner") ?: return null,
                ownerName = record.text("ownerName").orEmpty(),
                perms = perms?.let { SharePerms.of(kind, flags(it)) } ?: kind.defaults,
                state = if (record.text("state") == "paused") ShareState.Paused else ShareState.Active,
                guestCaps = ((record as? JsonObject)?.get("caps") as? JsonObject)?.keys
                    ?.mapNotNull { Capability.of(it) }?.toSet().orEmpty(),
                guestDevices = guests?.mapNotNull { (fingerprint, device) ->
                    device.text("key")?.let { GuestDevice(Fingerprint(fingerprint), it, device.text("kind")) }
                }.orEmpty(),
                ownerPhoto = record.text("ownerPhoto"),
                guestPhoto = record.text("guestPhoto"),
                at = record.long("at") ?: 0,
            )
        }

        private fun flags(perms: JsonObject?): Map<String, Boolean> =
            perms?.mapNotNull { (key, on) -> (on as? JsonPrimitive)?.booleanOrNull?.let { key to it } }?.toMap().orEmpty()

        private fun JsonElement.text(key: String): String? = ((this as? JsonObject)?.get(key) as? JsonPrimitive)?.contentOrNull

        private fun JsonElement.long(key: String): Long? = ((this as? JsonObject)?.get(key) as? JsonPrimitive)?.longOrNull
    }
}
