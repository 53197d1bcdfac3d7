package now.getlinked.account.ports

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.JsonElement

/** The realtime database, reached with the account's id token. Paths are relative to the root. */
interface RealtimeDatabase {
    /** The value at [path], or null when nothing is stored there. */
    suspend fun get(path: String, idToken: String): JsonElement?

    /** The value at [path] filtered by the database's query parameters. */
    suspend fun query(path: String, idToken: String, query: Map<String, String>): JsonElement?

    suspend fun put(path: String, value: JsonElement, idToken: String)

    /** One multi-path update: each key is a path under [path]; a JSON null deletes it. */
    suspend fun update(path: String, values: Map<String, JsonElement>, idToken: String)

    suspend fun delete(path: String, idToken: String)

    /** The changes at [path] as the database streams them. */
    fun watch(path: String, idToken: String): Flow<DatabaseChange>
}

/** One event of a watched path. */
sealed interface DatabaseChange {
    /** [data] replaces the value at [path] (relative to the watched node). */
    data class Put(val path: String, val data: JsonElement) : DatabaseChange

    /** Each key of [data] replaces that child under [path]. */
    data class Patch(val path: String, val data: JsonElement) : DatabaseChange

    /** The id token no longer grants the read; watch again with a fresh one. */
    data object Revoked : DatabaseChange

    /** The read was cancelled for good (e.g. the rules took access away). */
    data object Cancelled : DatabaseChange
}
