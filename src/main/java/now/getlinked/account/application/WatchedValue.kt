/*
 * Streams the JSON value at a database path by keeping a local copy and applying each change event
 * to it. The loop fetches an ID token, watches the path, and emits the rebuilt value after every
 * Put, Patch or Cancelled event. When the watch ends or fails, it waits with a doubling back-off;
 * after a revoke it reconnects at once with a fresh token. Repeated equal values are dropped.
 */
package now.getlinked.account.application

import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.DatabaseChange
import now.getlinked.account.ports.RealtimeDatabase

val WATCH_RETRY = 2.seconds

val WATCH_RETRY_LAST = 2.minutes

fun watchValue(
    database: RealtimeDatabase,
    credentials: CloudCredentials,
    path: String,
    retry: Duration = WATCH_RETRY,
    retryLast: Duration = WATCH_RETRY_LAST
): Flow<JsonElement?> = flow {
    var value: JsonElement? = null
    var wait = retry
    while (true) {
        val token = credentials.idToken()
        // Without a token it waits the current delay without growing it.
        if (token == null) {
            delay(wait)
            continue
        }
        var revoked = false
        try {
            database.watch(path, token).collect { change ->
                when (change) {
                    is DatabaseChange.Put -> {
                        // A Put replaces the whole subtree at its path, and any successful event
                        // resets the back-off.
                        value = putAt(value, segments(change.path), change.data)
                        wait = retry
                        emit(value)
                    }
                    is DatabaseChange.Patch -> {
                        // A Patch key may itself contain slashes, so it is split and appended to
                        // the event path.
                        val at = segments(change.path)
                        (change.data as? JsonObject)?.forEach { (key, child) ->
                            value = putAt(value, at + segments(key), child)
                        }
                        wait = retry
                        emit(value)
                    }
                    DatabaseChange.Revoked -> revoked = true
                    DatabaseChange.Cancelled -> {
                        value = null
                        emit(null)
                    }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // the watch is retried below after a back-off
        }
        if (revoked) continue
        delay(wait)
        // With the defaults the waits run 2, 4, 8, 16, 32 and 64 seconds, then stay at 2 minutes.
        wait = minOf(wait * 2, retryLast)
    }
}.distinctUntilChanged()

/**
 * For example, "/a//b/" becomes [a, b], and an empty list addresses the root.
 */
private fun segments(path: String) = path.split('/').filter { it.isNotEmpty() }

private fun putAt(root: JsonElement?, at: List<String>, data: JsonElement?): JsonElement? {
    // Null, JsonNull and an empty object all mean deletion and return null.
    if (at.isEmpty()) return (data?.takeIf { it !is JsonNull && (it !is JsonObject || it.isNotEmpty()) })
    val children = ((root as? JsonObject)?.toMutableMap() ?: mutableMapOf())
    val child = putAt(children[at.first()], at.drop(1), data)
    if (child == null) children.remove(at.first()) else children[at.first()] = child
    // A parent left empty also returns null, so a deletion prunes its empty ancestors.
    return children.takeIf { it.isNotEmpty() }?.let(::JsonObject)
}
