/*
 * Stand-in for the phone OS's push service (Firebase Cloud Messaging): the app's push token is
 * made once and kept in the data folder; what the gateway pushes to it lands in the cloud's
 * database at `pushes/{token}/{id}` = `{alert, data}` (the cloud stand-in), read here as it comes
 * and taken off once delivered, each push handed to the app as the OS hands it a data message.
 */
package now.getlinked.stubs.phone

import java.io.File
import java.security.SecureRandom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import now.getlinked.account.application.watchValue
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.RealtimeDatabase
import now.getlinked.push.domain.ApnsPush

class PhonePushes(
    private val file: File,
    private val database: RealtimeDatabase,
) {
    /** This install's push token. */
    val token: String by lazy {
        file.takeIf { it.exists() }?.readText()?.trim()?.takeIf { it.isNotEmpty() }
            ?: ByteArray(32).also(SecureRandom()::nextBytes).toHexString().also { file.parentFile?.mkdirs(); file.writeText(it) }
    }

    private val mutableReceived = MutableStateFlow<List<ApnsPush>>(emptyList())

    /** The pushes delivered so far, oldest first. */
    val received: StateFlow<List<ApnsPush>> = mutableReceived.asStateFlow()

    /** Whoever holds the token reads its pushes: no account's sign-in goes with the reads. */
    private val holder = object : CloudCredentials {
        override val uid: String? = null
        override suspend fun idToken() = ""
    }

    /** Delivers each push to [onPush] as it lands, signed in or not. */
    fun receive(scope: CoroutineScope, onPush: (ApnsPush) -> Unit): Job = scope.launch {
        val delivered = mutableSetOf<String>()
        watchValue(database, holder, "pushes/$token").collect { value ->
            (value as? JsonObject)?.entries?.sortedBy { it.key }?.forEach { (id, body) ->
                if (!delivered.add(id)) return@forEach
                val data = ((body as? JsonObject)?.get("data") as? JsonObject).orEmpty()
                    .mapNotNull { (key, v) -> (v as? JsonPrimitive)?.content?.let { key to it } }.toMap()
                val push = ApnsPush(data, alert = ((body as? JsonObject)?.get("alert") as? JsonPrimitive)?.booleanOrNull == true)
                System.err.println("push: ${data["t"]}")
                mutableReceived.update { it + push }
                onPush(push)
                runCatching { database.delete("pushes/$token/$id", "") }
            }
        }
    }
}
