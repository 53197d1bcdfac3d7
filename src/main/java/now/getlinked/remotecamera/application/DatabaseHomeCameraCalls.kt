/*
 * Reads and writes per-call records under the signed-in user's node for this device's fingerprint,
 * so this phone can hand out viewer offers, answer or reject them, and wait for teardown. Each
 * operation resolves the uid first, and one-shot reads and writes also fetch an id token. A record
 * counts as open only while it has an offer and none of answer, closed or end. `waiting` streams
 * the open call ids that are also under thirty seconds old.
 */
package now.getlinked.remotecamera.application

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull
import now.getlinked.account.application.watchValue
import now.getlinked.account.domain.CloudException
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.RealtimeDatabase
import now.getlinked.remotecamera.ports.HomeCameraCalls

/**
 * A phone engages another phone's camera over the account's realtime database:
 * `offer` is a viewer's SDP offer, `answer` a camera's, `closed` a rejection,
 * `end` a teardown, `at` the viewer's clock.
 *
 * @param fingerprint this device's, re-read on every path build
 * @param clock milliseconds since the epoch
 */
class DatabaseHomeCameraCalls(
    private val database: RealtimeDatabase,
    private val credentials: CloudCredentials,
    private val fingerprint: () -> String?,
    private val clock: () -> Long,
) : HomeCameraCalls {

    /**
     * A null fingerprint throws. With no call, the path is the device node holding every call, for
     * example uid u and fingerprint f give users/u/homeCameras/f.
     */
    private fun path(uid: String, call: String? = null): String =
        "users/$uid/homeCameras/${fingerprint() ?: throw CloudException.Rejected("this device's fingerprint can't be read")}" +
            call?.let { "/$it" }.orEmpty()

    /**
     * The uid is checked before the token is requested. A missing uid or a missing token raises
     * the same rejection.
     */
    private suspend fun signedIn(): Pair<String, String> =
        credentials.uid?.let { it to (credentials.idToken() ?: throw CloudException.Rejected("signed out")) }
            ?: throw CloudException.Rejected("signed out")

    override suspend fun offer(call: String): String? {
        // Malformed ids return null before any sign-in check or database read.
        if (!isCall(call)) return null
        val (uid, token) = signedIn()
        val record = database.get(path(uid, call), token) as? JsonObject ?: return null
        // A record that is not an object, or whose offer is not a JSON string, also yields null.
        return if (!has(record, END) && !has(record, CLOSED) && !has(record, ANSWER)) text(record, OFFER) else null
    }

    override suspend fun answer(call: String, sdp: String) {
        val (uid, token) = signedIn()
        database.put("${path(uid, call)}/$ANSWER", JsonPrimitive(sdp), token)
    }

    override suspend fun close(call: String, reason: String) {
        val (uid, token) = signedIn()
        // Rejection reasons are cut to their first 64 characters.
        database.put("${path(uid, call)}/$CLOSED", JsonPrimitive(reason.take(64)), token)
    }

    override suspend fun ended(call: String) {
        // Being signed out returns at once instead of waiting.
        val uid = credentials.uid ?: return
        // This suspends until the record disappears or is no longer an object, or until it gains a
        // non-null end.
        watchValue(database, credentials, path(uid, call)).first { it !is JsonObject || has(it, END) }
    }

    fun waiting(uid: String): Flow<Set<String>> =
        watchValue(database, credentials, path(uid)).map { waitingIn(it) }

    /**
     * The offers young enough to hand to a camera. A record with no `at` does
     * not qualify.
     */
    internal fun waitingIn(value: JsonElement?): Set<String> {
        val calls = value as? JsonObject ?: return emptySet()
        val now = clock()
        return calls.filter { (call, record) ->
            val fields = record as? JsonObject ?: return@filter false
            val created = (fields[AT] as? JsonPrimitive)?.longOrNull
            // With now at 100000, an `at` of 75000 is 25000 old and kept, while 65000 is 35000 old
            // and dropped. A future `at` gives a negative age and passes.
            isCall(call) && text(fields, OFFER) != null && !has(fields, ANSWER) && !has(fields, END) &&
                !has(fields, CLOSED) && created != null && now - created <= FRESH_MS
        }.keys
    }

    private fun text(obj: JsonObject, name: String): String? = (obj[name] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull

    /**
     * An explicit JSON null counts as absent.
     */
    private fun has(obj: JsonObject, name: String): Boolean = obj[name].let { it != null && it !is JsonNull }

    companion object {
        const val OFFER = "offer"

        const val ANSWER = "answer"
        const val CLOSED = "closed"
        const val END = "end"
        const val AT = "at"

        /** How old, in milliseconds, an offer may be and still count as waiting. */
        const val FRESH_MS = 30_000L

        /** A call id is exactly sixteen lowercase hex digits. */
        fun isCall(call: String): Boolean = CALL.matches(call)

        /**
         * `matches` needs the whole string to fit, so uppercase hex or a seventeenth digit fails.
         */
        private val CALL = Regex("[0-9a-f]{16}")
    }
}
