/*
 * Stand-in for the project's gateway (stubs/): the LinkApi paths, each doing its work on the
 * stand-in's stored data. Calls carry `Authorization: Bearer {idToken}`; a refusal is a 4xx with
 * `{"error": text}`. Pushes (wake "ready", "ring", "stop", "share", "deleted") go where a push
 * service would put them: the database node `pushes/{pushToken}/{id}` = `{alert, data}`, which
 * anyone holding the token may read (and delete) through the database paths, as a push service
 * delivers to whoever holds a device token. A device without a push token can't be woken.
 *
 * Records it keeps in the database:
 *   invites/{id}                        {owner, device, kind, email?, perms?, exp, at}  (gateway only)
 *   users/{owner}/invites/{id}          {device, kind, email?, perms?, exp, url}
 *   users/{guest}/invitesForMe/{id}     {device, deviceName, kind, owner, ownerName, exp, url}
 *   deviceShares/{share}                {owner, guest, device, kind, perms?, at, ownerName, guestName, deviceName,
 *                                        host: {name, kind, key} of the shared device,
 *                                        guestDevices: {fp: {name, kind, key}} of the guest's devices}
 *   users/{owner}/shares/{share}        {device, guest, kind}
 *   users/{owner}/shareNotices/{id}     {kind: joined, name, deviceName, share, at}
 *   users/{guest}/shared/{share}        {device, owner, kind}
 *   users/{uid}/shareDefaults/{device}/{kind}   perms
 * In memory: each device's ring under way, and the rung device's latest report on it (`devices/{d}/ring/report`).
 * And in the accounts tree (never served by the database paths):
 *   relay/{uid}                         {revokedBeforeMs}: relay logins issued before it are dead
 * Relay logins are TURN REST credentials for the stand-in's TURN addresses (`CloudStub.turnUrls`):
 * username "{expiry s}:{uid}", credential base64(HMAC-SHA1(the stand-in's secret, username)).
 * Refusal texts: "sign in first", "sign in again", "the last sign-in method", "too-many",
 * "unreachable", "paused", "no-push-token", "limit", "inactive", "not-found", "expired",
 * "full", "bad-email", "wrong-account", "not-shared".
 */
package now.getlinked.stubs.cloud

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

class Gateway(private val stub: CloudStub) {
    private val db get() = stub.state.db
    private val recent = mutableMapOf<String, MutableList<Long>>()
    private val rings = mutableMapOf<String, String>()
    private val reports = mutableMapOf<String, JsonObject>()

    fun handle(call: Call, path: List<String>) {
        val route = "${call.method} " + path.joinToString("/")
        if (route == "POST accounts/apple/callback") return appleCallback(call)
        val claims = call.header("Authorization")?.removePrefix("Bearer ")
            ?.let { stub.auth.sessionClaims(it) ?: throw Refused(401, "sign in again") }
            ?: throw Refused(401, "sign in first")
        val uid = claims.str("user_id")!!
        val body = call.jsonBody()
        val answer: JsonElement = synchronized(this) {
            when {
                route == "DELETE account" -> deleteAccount(uid, claims, body)
                route == "POST accounts/apple/token" -> appleToken(uid, body)
                path.size == 3 && route.startsWith("DELETE accounts/methods/") -> removeMethod(uid, claims, path[2])
                route == "POST plan/app-store/purchases" -> throw Refused(404, "the App Store doesn't know this transaction")
                route == "POST relay/login" -> relayLogin(uid)
                route == "GET relay/revoked" -> relayRevoked(uid)
                route == "POST plan/devices" -> chooseDevices(uid, body)
                route == "POST invites" -> createInvite(uid, body)
                path.firstOrNull() == "invites" && path.size >= 2 -> invite(uid, call.method, path[1], path.getOrNull(2), body)
                path.firstOrNull() == "devices" && path.size >= 3 -> device(uid, call.method, path[1], path.drop(2), body)
                else -> throw Refused(404, "no such path")
            }
        }
        call.json(200, answer)
    }

    // ---- relay (TURN) logins

    /** A login for the stand-in's TURN addresses, valid for [RELAY_LOGIN_MS]; no servers when it has none. */
    private fun relayLogin(uid: String): JsonElement {
        val issued = stub.nowMs()
        val expires = issued + RELAY_LOGIN_MS
        val username = "${expires / 1000}:$uid"
        val credential = java.util.Base64.getEncoder().encodeToString(
            javax.crypto.Mac.getInstance("HmacSHA1").apply { init(javax.crypto.spec.SecretKeySpec(stub.state.secret, "HmacSHA1")) }
                .doFinal(username.encodeToByteArray()),
        )
        return buildJsonObject {
            putJsonArray("servers") {
                if (stub.turnUrls.isNotEmpty()) add(buildJsonObject {
                    putJsonArray("urls") { stub.turnUrls.forEach { add(JsonPrimitive(it)) } }
                    put("username", username)
                    put("credential", credential)
                })
            }
            put("issuedAtMs", issued)
            put("expiresAtMs", expires)
        }
    }

    /** When this account's relay logins were last ended; null when never. */
    private fun relayRevoked(uid: String): JsonElement = buildJsonObject {
        put("beforeMs", (stub.state.accounts.get(listOf("relay", uid, "revokedBeforeMs")) as? JsonPrimitive)?.longOrNull)
    }

    // ---- devices: wake, ring, guests, defaults

    private fun device(uid: String, method: String, device: String, rest: List<String>, body: JsonObject): JsonElement =
        when ("$method ${rest.joinToString("/")}") {
            "POST wake" -> {
                val (owner, share) = reachable(uid, device)
                wake(owner, device, buildMap {
                    body.str("asker")?.let { put("asker", it) }
                    share?.let { put("share", it) }
                })
                OK
            }
            "POST ring" -> {
                val (owner, share) = reachable(uid, device)
                if (!allow("ring:$device", RING_LIMIT, 60_000)) throw Refused(429, "too-many")
                val id = randomHex(8)
                rings[device] = id
                push(owner, listOf(device), buildMap {
                    put("t", "ring")
                    put("id", id)
                    put("name", nameOf(uid))
                    body.str("asker")?.let { put("asker", it) }
                    share?.let { put("share", it); put("by", uid) }
                }, alert = true)
                buildJsonObject { put("ringId", id) }
            }
            "DELETE ring" -> {
                val (owner, _) = reachable(uid, device)
                rings.remove(device)?.let { push(owner, listOf(device), mapOf("t" to "stop", "id" to it)) }
                OK
            }
            // The rung device's latest report on its ring, held for the asker when the link can't carry it.
            "POST ring/report" -> {
                owned(uid, device)
                reports[device] = body
                OK
            }
            "GET ring/report" -> {
                reachable(uid, device)
                reports[device] ?: JsonNull
            }
            "PUT share-defaults" -> {
                owned(uid, device)
                val kind = body.str("kind") ?: throw Refused(400, "no kind")
                val perms = body["perms"] ?: throw Refused(400, "no perms")
                db.set(listOf("users", uid, "shareDefaults", device, kind), perms)
                buildJsonObject { put("perms", perms) }
            }
            "DELETE guests/me" -> {
                val share = shares().entries.firstOrNull { it.value.str("device") == device && it.value.str("guest") == uid }
                    ?: throw Refused(404, "not-shared")
                removeShare(share.key, share.value)
                OK
            }
            else -> guests(uid, method, device, rest, body)
        }

    private fun guests(uid: String, method: String, device: String, rest: List<String>, body: JsonObject): JsonElement {
        if (rest.firstOrNull() != "guests" || rest.size < 2) throw Refused(404, "no such path")
        owned(uid, device)
        val (id, share) = shares().entries.firstOrNull { (id, s) -> s.str("device") == device && (s.str("guest") == rest[1] || id == rest[1]) }
            ?.toPair() ?: throw Refused(404, "not-shared")
        return when ("$method ${rest.drop(2).joinToString("/")}") {
            "PUT " -> {
                val perms = body["perms"] ?: throw Refused(400, "no perms")
                db.set(listOf("deviceShares", id, "perms"), perms)
                push(share.str("guest")!!, null, mapOf("t" to "share"))
                buildJsonObject { put("perms", perms) }
            }
            "DELETE " -> {
                removeShare(id, share)
                OK
            }
            "POST sync" -> {
                db.update(listOf("deviceShares", id), mapOf(
                    "ownerName" to JsonPrimitive(nameOf(uid)),
                    "deviceName" to JsonPrimitive(deviceName(uid, device)),
                ) + cards(uid, device, share.str("guest")!!))
                push(share.str("guest")!!, null, mapOf("t" to "share"))
                OK
            }
            else -> {
                // devices/{device}/guests/{guest}/devices/{guestDevice}/wake: the host wakes a guest's device.
                if (rest.size != 5 || rest[2] != "devices" || rest[4] != "wake" || method != "POST") throw Refused(404, "no such path")
                wake(share.str("guest")!!, rest[3], mapOf("share" to id, "guest" to share.str("guest")!!))
                OK
            }
        }
    }

    /** The owner of [device] as [uid] may reach it: its own device, or one shared with it. */
    private fun reachable(uid: String, device: String): Pair<String, String?> {
        if (db.get(listOf("users", uid, "devices", device)) != null) return uid to null
        val share = shares().entries.firstOrNull { it.value.str("device") == device && it.value.str("guest") == uid }
            ?: throw Refused(404, "unreachable")
        return share.value.str("owner")!! to share.key
    }

    // ---- plan: the devices kept under the plan's limit; the account's others are paused

    private fun chooseDevices(uid: String, body: JsonObject): JsonElement {
        val keep = (body["keep"] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.content }?.toSet().orEmpty()
        if (keep.isEmpty()) throw Refused(400, "no devices")
        keep.forEach { owned(uid, it) }
        val devices = (db.get(listOf("users", uid, "devices")) as? JsonObject)?.keys.orEmpty()
        db.set(listOf("users", uid, "chosenDevices"), buildJsonObject {
            put("devices", buildJsonObject { keep.forEach { put(it, true) } })
            put("at", stub.nowMs())
        })
        db.set(listOf("users", uid, "paused"), buildJsonObject { (devices - keep).forEach { put(it, true) } })
        return JsonObject(emptyMap())
    }

    private fun owned(uid: String, device: String) {
        if (db.get(listOf("users", uid, "devices", device)) == null) throw Refused(404, "not-found")
    }

    private fun wake(owner: String, device: String, data: Map<String, String>) {
        val record = db.get(listOf("users", owner, "devices", device)) ?: throw Refused(404, "unreachable")
        if (db.get(listOf("users", owner, "paused", device)) != null) throw Refused(403, "paused")
        val lastSeen = ((record as? JsonObject)?.get("lastSeen") as? JsonPrimitive)?.longOrNull
        if (lastSeen != null && stub.nowMs() - lastSeen > INACTIVE_MS) throw Refused(410, "inactive")
        if (record.str("push").isNullOrEmpty()) throw Refused(409, "no push token")
        if (!allow("wake:$device", WAKE_LIMIT, 3_600_000)) throw Refused(429, "limit")
        push(owner, listOf(device), data + ("t" to "ready") + ("at" to stub.nowMs().toString()))
    }

    /** Sends [data] to the push tokens of [devices] of [uid] (all of its devices when null); how many got it. */
    private fun push(uid: String, devices: List<String>?, data: Map<String, String>, alert: Boolean = false): Int {
        val all = db.get(listOf("users", uid, "devices")) as? JsonObject ?: return 0
        val tokens = all.filterKeys { devices == null || it in devices }.values.mapNotNull { it.str("push")?.takeIf(String::isNotEmpty) }
        tokens.forEach { pushTo(it, data, alert) }
        return tokens.size
    }

    private fun pushTo(token: String, data: Map<String, String>, alert: Boolean) {
        db.set(listOf("pushes", token, PushIds.next(stub.nowMs())), buildJsonObject {
            put("alert", alert)
            put("data", JsonObject(data.mapValues { JsonPrimitive(it.value) }))
        })
    }

    /** Counts one use of [key]; false when more than [limit] fell within the last [windowMs]. */
    private fun allow(key: String, limit: Int, windowMs: Long): Boolean {
        val now = stub.nowMs()
        val uses = recent.getOrPut(key) { mutableListOf() }
        uses.removeAll { it < now - windowMs }
        if (uses.size >= limit) return false
        uses += now
        return true
    }

    // ---- account

    private fun recentSignIn(claims: JsonObject) {
        val authTime = (claims["auth_time"] as? JsonPrimitive)?.longOrNull ?: 0
        if (stub.nowMs() - authTime * 1000 > RECENT_MS) throw Refused(401, "sign in again")
    }

    private fun deleteAccount(uid: String, claims: JsonObject, body: JsonObject): JsonElement {
        recentSignIn(claims)
        val notified = (body["notified"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.content }
        val tokens = notified.mapNotNull { db.get(listOf("users", uid, "devices", it, "push")).let { p -> (p as? JsonPrimitive)?.content } }
        shares().filter { it.value.str("owner") == uid || it.value.str("guest") == uid }.forEach { (id, s) -> removeShare(id, s) }
        invites().filter { it.value.str("owner") == uid }.forEach { (id, i) -> dropInvite(id, i) }
        db.set(listOf("users", uid), null)
        stub.auth.delete(uid)
        tokens.forEach { pushTo(it, mapOf("t" to "deleted"), alert = false) }
        return buildJsonObject {
            put("receiptId", randomHex(12))
            put("completedAtMs", stub.nowMs())
            putJsonArray("pending") {}
            put("pushed", tokens.size)
            put("emailed", false)
        }
    }

    private fun removeMethod(uid: String, claims: JsonObject, providerId: String): JsonElement {
        recentSignIn(claims)
        val methods = stub.auth.providersOf(uid).map(Auth::unkey)
        if (providerId !in methods) throw Refused(404, "not a sign-in method of this account")
        if (methods.size == 1) throw Refused(409, "the last sign-in method")
        stub.auth.unlink(uid, providerId)
        // The sessions of the method taken away end, and with them every relay login issued so far.
        stub.state.accounts.set(listOf("relay", uid, "revokedBeforeMs"), JsonPrimitive(stub.nowMs()))
        return buildJsonObject { putJsonArray("methods") { (methods - providerId).forEach { add(JsonPrimitive(it)) } } }
    }

    /** Takes the Apple authorization code for the account's Apple sign-in (kept to revoke it on deletion). */
    private fun appleToken(uid: String, body: JsonObject): JsonElement {
        val (client, email) = stub.idp.appleCodes.remove(body.str("code").orEmpty()) ?: throw Refused(400, "invalid_grant")
        if (client != body.str("client")) throw Refused(400, "invalid_client")
        val apple = (stub.auth.account(uid)?.get("providers") as? JsonObject)?.get(Auth.key(Idp.APPLE))
        if (apple.str("sub") != stub.idp.subOf(email)) throw Refused(403, "wrong-account")
        stub.state.accounts.set(listOf("accounts", uid, "appleRefresh"), JsonPrimitive("r" + randomHex(24)))
        return OK
    }

    /** Apple's form post: passed on to the Mac's loopback listener named in the state ("mac.{port}.…"). */
    private fun appleCallback(call: Call) {
        val form = call.form()
        val state = form["state"].orEmpty()
        val port = state.split('.').takeIf { it.size >= 3 && it[0] == "mac" }?.get(1)?.toIntOrNull()
            ?: throw Refused(400, "the state names no app")
        val name = form["user"]?.let { runCatching { JSON.parseToJsonElement(it) }.getOrNull() }
            ?.let { (it as? JsonObject)?.get("name") }
            ?.let { listOfNotNull(it.str("firstName"), it.str("lastName")).joinToString(" ").trim() }
        val fields = if (form["error"] != null) {
            listOf("state" to state, "error" to if (form["error"] == "user_cancelled_authorize") "cancelled" else form["error"]!!)
        } else {
            listOfNotNull("state" to state, "code" to form["code"].orEmpty(), "id_token" to form["id_token"].orEmpty(), name?.let { "name" to it })
        }
        call.redirect("http://127.0.0.1:$port/apple?" + Idp.form(*fields.toTypedArray()))
    }

    // ---- invites and shares

    private fun createInvite(uid: String, body: JsonObject): JsonElement {
        val device = body.str("device") ?: throw Refused(400, "no device")
        val kind = body.str("kind") ?: throw Refused(400, "no kind")
        owned(uid, device)
        val email = body.str("email")
        if (email != null && !EMAIL.matches(email)) throw Refused(400, "bad-email")
        val seats = shares().count { it.value.str("device") == device } + invites().count { it.value.str("device") == device }
        if (seats >= SEATS) throw Refused(409, "full")
        if (!allow("invite:$uid", INVITE_LIMIT, 3_600_000)) throw Refused(429, "too-many")
        val id = randomId(12)
        db.set(listOf("invites", id), buildJsonObject {
            put("owner", uid)
            put("device", device)
            put("kind", kind)
            email?.let { put("email", it) }
            body["perms"]?.let { put("perms", it) }
            put("at", stub.nowMs())
        })
        return issue(id)
    }

    private fun invite(uid: String, method: String, id: String, action: String?, body: JsonObject): JsonElement {
        val invite = db.get(listOf("invites", id)) as? JsonObject ?: throw Refused(404, "not-found")
        val owner = invite.str("owner")!!
        return when ("$method ${action.orEmpty()}") {
            "POST resend" -> {
                if (owner != uid) throw Refused(404, "not-found")
                issue(id)
            }
            "DELETE " -> {
                if (owner != uid) throw Refused(404, "not-found")
                dropInvite(id, invite)
                OK
            }
            "GET " -> {
                expiry(invite)
                buildJsonObject {
                    put("inviteId", id)
                    put("kind", invite.str("kind"))
                    put("device", invite.str("device"))
                    put("deviceName", deviceName(owner, invite.str("device")!!))
                    put("owner", owner)
                    put("ownerName", nameOf(owner))
                    put("ownerEmail", stub.auth.account(owner).str("email"))
                    invite.str("email")?.let { put("email", it) }
                    invite["perms"]?.let { put("perms", it) }
                    put("exp", invite["exp"] ?: JsonNull)
                }
            }
            "POST accept" -> {
                expiry(invite)
                val email = invite.str("email")
                if (owner == uid || (email != null && !email.equals(stub.auth.account(uid).str("email"), ignoreCase = true))) {
                    throw Refused(403, "wrong-account")
                }
                val device = invite.str("device")!!
                val share = randomHex(8) // a share id is 16 lowercase hex digits
                val kind = invite.str("kind")!!
                dropInvite(id, invite)
                db.update(emptyList(), mapOf(
                    "deviceShares/$share" to buildJsonObject {
                        put("owner", owner)
                        put("guest", uid)
                        put("device", device)
                        put("kind", kind)
                        (invite["perms"] ?: db.get(listOf("users", owner, "shareDefaults", device, kind)))?.let { put("perms", it) }
                        put("at", stub.nowMs())
                        put("ownerName", nameOf(owner))
                        put("guestName", nameOf(uid))
                        put("deviceName", deviceName(owner, device))
                        cards(owner, device, uid).forEach { (k, v) -> v?.let { put(k, it) } }
                    },
                    "users/$owner/shares/$share" to buildJsonObject { put("device", device); put("guest", uid); put("kind", kind) },
                    "users/$uid/shared/$share" to buildJsonObject { put("device", device); put("owner", owner); put("kind", kind) },
                    // The owner is told who joined.
                    "users/$owner/shareNotices/${randomHex(8)}" to buildJsonObject {
                        put("kind", "joined"); put("name", nameOf(uid)); put("deviceName", deviceName(owner, device)); put("share", share); put("at", stub.nowMs())
                    },
                ))
                push(owner, null, mapOf("t" to "share"))
                buildJsonObject { put("share", share) }
            }
            else -> throw Refused(404, "no such path")
        }
    }

    /** (Re)issues invite [id]: a fresh expiry, the owner's list entry and the invitee's, if known. */
    private fun issue(id: String): JsonElement {
        val exp = stub.nowMs() + INVITE_LIFETIME_MS
        db.set(listOf("invites", id, "exp"), JsonPrimitive(exp))
        val invite = db.get(listOf("invites", id)) as JsonObject
        val owner = invite.str("owner")!!
        val url = "${stub.baseUrl}/join/$id"
        val listed = JsonObject(invite.filterKeys { it in setOf("device", "kind", "email", "perms", "exp") } + ("url" to JsonPrimitive(url)))
        val writes = mutableMapOf<String, JsonElement?>("users/$owner/invites/$id" to listed)
        val invitee = invite.str("email")?.let { e ->
            (stub.state.accounts.get(listOf("accounts")) as? JsonObject).orEmpty().entries.firstOrNull { it.value.str("email").equals(e, ignoreCase = true) }?.key
        }
        if (invitee != null) {
            writes["users/$invitee/invitesForMe/$id"] = buildJsonObject {
                put("device", invite.str("device"))
                put("deviceName", deviceName(owner, invite.str("device")!!))
                put("kind", invite.str("kind"))
                put("owner", owner)
                put("ownerName", nameOf(owner))
                put("exp", exp)
                put("url", url)
            }
        }
        db.update(emptyList(), writes)
        invitee?.let { push(it, null, mapOf("t" to "share")) }
        return buildJsonObject {
            put("inviteId", id)
            put("url", url)
            put("exp", exp)
            put("emailed", false)
        }
    }

    private fun expiry(invite: JsonObject) {
        if (((invite["exp"] as? JsonPrimitive)?.longOrNull ?: 0) < stub.nowMs()) throw Refused(410, "expired")
    }

    private fun dropInvite(id: String, invite: JsonElement) {
        val gone = mutableListOf("invites/$id", "users/${invite.str("owner")}/invites/$id")
        (stub.state.accounts.get(listOf("accounts")) as? JsonObject).orEmpty().keys.forEach { uid ->
            if (db.get(listOf("users", uid, "invitesForMe", id)) != null) gone += "users/$uid/invitesForMe/$id"
        }
        db.update(emptyList(), gone.associateWith { null })
    }

    private fun removeShare(id: String, share: JsonElement) {
        val owner = share.str("owner")!!
        val guest = share.str("guest")!!
        db.update(emptyList(), listOf("deviceShares/$id", "users/$owner/shares/$id", "users/$guest/shared/$id").associateWith { null })
        push(owner, null, mapOf("t" to "share"))
        push(guest, null, mapOf("t" to "share"))
    }

    /** The share's copies of the devices on both sides: what each needs to link to the other. */
    private fun cards(owner: String, device: String, guest: String): Map<String, JsonElement?> {
        fun card(record: JsonElement?) = (record as? JsonObject)?.filterKeys { it in CARD }?.let(::JsonObject)
        val guests = (db.get(listOf("users", guest, "devices")) as? JsonObject).orEmpty().mapNotNull { (fp, r) -> card(r)?.let { fp to it } }
        return mapOf(
            "host" to card(db.get(listOf("users", owner, "devices", device))),
            "guestDevices" to JsonObject(guests.toMap()),
        )
    }

    private fun shares(): Map<String, JsonElement> = (db.get(listOf("deviceShares")) as? JsonObject).orEmpty()

    private fun invites(): Map<String, JsonElement> = (db.get(listOf("invites")) as? JsonObject).orEmpty()

    private fun nameOf(uid: String) = stub.auth.account(uid).str("displayName").orEmpty()

    private fun deviceName(uid: String, device: String) = db.get(listOf("users", uid, "devices", device, "name")).let { (it as? JsonPrimitive)?.content.orEmpty() }

    companion object {
        private val OK = JsonObject(emptyMap())
        private val CARD = setOf("name", "kind", "key")
        private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
        const val RECENT_MS = 15 * 60_000L
        const val INACTIVE_MS = 60L * 24 * 3_600_000
        const val WAKE_LIMIT = 120
        const val RING_LIMIT = 5
        const val RELAY_LOGIN_MS = 12 * 3_600_000L
        const val INVITE_LIMIT = 20
        const val SEATS = 5
        const val INVITE_LIFETIME_MS = 7L * 24 * 3_600_000
    }
}

private fun Map<String, JsonElement>?.orEmpty(): Map<String, JsonElement> = this ?: emptyMap()
private fun List<JsonElement>?.orEmpty(): List<JsonElement> = this ?: emptyList()
