/*
 * Stand-in for the realtime database's REST API (stubs/): `{base}/{path}.json?auth={idToken}`
 * with GET (and its query parameters: shallow, orderBy, startAt, ...), PUT, DELETE, POST as a
 * push, PATCH or POST with `X-HTTP-Method-Override: PATCH` as a multi-path update where null
 * deletes, `print=silent` (204, no body), and GET with `Accept: text/event-stream` as a live
 * watch (`put`/`patch` events, `keep-alive` while quiet, `auth_revoked` when the token runs out).
 * Access rules: `users/{uid}/…` is the signed-in account's own (what the cloud keeps there, such as
 * `entitlement`, `paused`, `shares`, only to read); `deviceShares/{share}/…` is
 * readable by the share's owner and guest, who may write below it except the share's own
 * fields; `storeCatalogue` and `entitlementKeys` are readable by every account; `pushes/{pushToken}/…` is read and cleared by whoever holds the token (see Gateway);
 * the rest (invites, the gateway's records) is the gateway's alone.
 */
package now.getlinked.stubs.cloud

import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class Database(private val stub: CloudStub) {
    private val tree get() = stub.state.db
    private val streams = java.util.Collections.synchronizedSet(mutableSetOf<Call>())

    fun handle(call: Call, rest: String) {
        if (!rest.endsWith(".json")) throw Refused(404, "Not found: paths end in .json")
        val path = JsonTree.segments(rest.removeSuffix(".json"))
        require(path.none { s -> s.any { it in FORBIDDEN } }) { "Invalid path: $rest" }
        // An empty auth is none: a push token's holder reads without a sign-in.
        val token = call.query["auth"]?.ifEmpty { null }
        val claims = stub.auth.sessionClaims(token)
        if (claims == null && token != null) throw Refused(401, "Auth token is expired")
        val uid = claims?.str("user_id")
        val silent = call.query["print"] == "silent"
        val method = call.header("X-HTTP-Method-Override")?.uppercase() ?: call.method
        when {
            method == "GET" && call.header("Accept")?.contains("text/event-stream") == true -> {
                check(uid, path, write = false)
                stream(call, path, token)
            }
            method == "GET" -> {
                check(uid, path, write = false)
                val value = tree.get(path)
                val answer = when {
                    call.query["shallow"] == "true" -> JsonTree.shallow(value)
                    else -> JsonTree.presented(JsonTree.query(value, call.query) { JSON.parseToJsonElement(it) })
                }
                call.json(200, answer)
            }
            method == "PUT" -> {
                val value = parse(call.body)
                check(uid, path, write = true, deleting = value is JsonNull)
                tree.set(path, value)
                if (silent) call.noContent() else call.json(200, value)
            }
            method == "PATCH" -> {
                val values = parse(call.body) as? JsonObject ?: throw Refused(400, "Invalid data; couldn't parse JSON object")
                values.keys.forEach { key ->
                    val segments = JsonTree.segments(key)
                    require(segments.isNotEmpty() && segments.none { s -> s.any { it in FORBIDDEN } }) { "Invalid key: $key" }
                    check(uid, path + segments, write = true, deleting = values[key] is JsonNull)
                }
                tree.update(path, values.mapValues { (_, v) -> v.takeUnless { it is JsonNull } })
                if (silent) call.noContent() else call.json(200, values)
            }
            method == "POST" -> {
                val id = PushIds.next(stub.nowMs())
                check(uid, path + id, write = true)
                tree.set(path + id, parse(call.body))
                if (silent) call.noContent() else call.json(200, buildJsonObject { put("name", id) })
            }
            method == "DELETE" -> {
                check(uid, path, write = true, deleting = true)
                tree.set(path, null)
                if (silent) call.noContent() else call.json(200, JsonNull)
            }
            else -> throw Refused(405, "Method not allowed")
        }
    }

    /** Ends every open event stream, as the server going away does. */
    fun closeStreams() = synchronized(streams) { streams.toList() }.forEach { runCatching { it.close() } }

    private fun parse(body: String): JsonElement =
        runCatching { JSON.parseToJsonElement(body) }.getOrElse { throw Refused(400, "Invalid data; couldn't parse JSON object, array, or value.") }

    private fun check(uid: String?, path: List<String>, write: Boolean, deleting: Boolean = false) {
        // A push token is its own key: whoever holds it reads and clears what was pushed to it.
        if (path.firstOrNull() == "pushes" && path.size >= 2 && (!write || deleting)) return
        if (uid == null || !allowed(uid, path, write)) throw Refused(401, "Permission denied")
    }

    private fun allowed(uid: String, path: List<String>, write: Boolean): Boolean = when (path.firstOrNull()) {
        // The account's own, except what the cloud keeps there: readable, written by the gateway only.
        "users" -> path.size >= 2 && path[1] == uid && (!write || (path.size >= 3 && path[2] !in CLOUD_KEPT))
        "deviceShares" -> path.size >= 2 && tree.get(path.take(2)).let { share ->
            (share.str("owner") == uid || share.str("guest") == uid) &&
                (!write || (path.size >= 3 && path[2] !in SHARE_FIELDS))
        }
        // The store's catalogue is the cloud's to write and every account's to read.
        "storeCatalogue", "entitlementKeys" -> !write
        else -> false
    }

    private fun stream(call: Call, path: List<String>, token: String?) {
        val queue = LinkedBlockingQueue<TreeEvent>()
        val out: OutputStream = call.startStream()
        streams += call
        val stop = tree.watch(path) { queue.put(it) }
        try {
            while (true) {
                val event = queue.poll(KEEP_ALIVE_MS, TimeUnit.MILLISECONDS)
                when {
                    token != null && stub.auth.sessionClaims(token) == null -> {
                        write(out, "auth_revoked", "\"credential is no longer valid\"")
                        break
                    }
                    event == null -> write(out, "keep-alive", "null")
                    else -> write(out, event.kind, buildJsonObject {
                        put("path", event.path)
                        put("data", JsonTree.presented(event.data) ?: JsonNull)
                    }.toString())
                }
            }
        } catch (_: IOException) {
            // The watcher went away.
        } catch (_: InterruptedException) {
        } finally {
            stop()
            streams -= call
            runCatching { call.close() }
        }
    }

    private fun write(out: OutputStream, event: String, data: String) {
        out.write("event: $event\ndata: $data\n\n".encodeToByteArray())
        out.flush()
    }

    companion object {
        const val FORBIDDEN = ".#$[]"
        const val KEEP_ALIVE_MS = 25_000L
        private val CLOUD_KEPT = setOf("entitlement", "paused", "chosenDevices", "primaryTv", "invites", "shares", "shared")
        private val SHARE_FIELDS = setOf("owner", "guest", "device", "kind", "perms", "at", "ownerName", "guestName", "deviceName", "host", "guestDevices")
    }
}

/** The database's push ids: 8 time characters then 12 random ones, so they sort by time. */
object PushIds {
    private const val CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"

    @Synchronized
    fun next(nowMs: Long): String = buildString {
        var t = nowMs
        val time = CharArray(8)
        for (i in 7 downTo 0) { time[i] = CHARS[(t % 64).toInt()]; t /= 64 }
        append(time)
        repeat(12) { append(CHARS[java.util.concurrent.ThreadLocalRandom.current().nextInt(64)]) }
    }
}
