/*
 * Records and reads which state each of the account's devices is in. The tree sits under the
 * signed-in uid, with one leaf per device. say writes this device's leaf at its own fingerprint,
 * with the state and the [nowMs] stamp. read fetches the whole subtree and filters it through
 * seen. Both need a uid and an ID token first. A CloudException turns into false or an empty map,
 * while any other exception propagates.
 */
package now.getlinked.account.application

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

import now.getlinked.account.domain.CloudException
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.RealtimeDatabase
import now.getlinked.link.application.LinkSecrets
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.ports.LinkCrypto
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen

/**
 * Your own presence in an account: one subtree at `users/$uid/presence`, one leaf per device,
 * keyed by the device's own fingerprint. Plural: a laptop and a phone both say what they are.
 *
 * Each entry carries the writer's clock in `at`, as given by [nowMs].
 */
class AccountPresence(
    private val database: RealtimeDatabase,
    private val credentials: CloudCredentials,
    crypto: LinkCrypto,
    private val identity: () -> LinkKeyPair,
    // The clock stamped into `at`.
    private val nowMs: () -> Long,
) {
    private val secrets = LinkSecrets(crypto)
    /**
     * lazy means identity() runs on the first say, and that fingerprint is kept for the object's
     * lifetime. A key pair swapped in later is not picked up.
     */
    private val own by lazy { secrets.fingerprint(identity().publicKey) }

    /**
     * Say what this device is doing, in the account on the other end of [credentials]. A no-op
     * until sign-in. Returns whether the write went through.
     */
    suspend fun say(presence: Presence): Boolean {
        // Without a uid nothing is read or written, and the clock is not consulted.
        val uid = credentials.uid ?: return false
        return try {
            // The return inside try leaves say with false. A CloudException thrown by idToken or
            // put is caught below and also yields false.
            val token = credentials.idToken() ?: return false
            val value = buildJsonObject {
                put("state", presence.wire)
                put("at", nowMs())
            }
            // The path ends in this device's own fingerprint, so each device writes only its own
            // leaf.
            database.put("users/$uid/presence/$own", value, token)
            true
        } catch (e: CloudException) {
            false
        }
    }

    /** Every device's presence in this account, by fingerprint. */
    suspend fun read(): Map<Fingerprint, Presence> {
        val uid = credentials.uid ?: return emptyMap()
        val tree = try {
            val token = credentials.idToken() ?: return emptyMap()
            // Anything at the path that is not a JSON object reads as no devices at all.
            database.get("users/$uid/presence", token) as? JsonObject ?: return emptyMap()
        } catch (e: CloudException) {
            return emptyMap()
        }
        // The `at` stamps are dropped here, and only each device's state is returned.
        return seen(tree).mapValues { it.value.state }
    }

    companion object {
        /** Keys that can be a fingerprint: 16 lowercase hex digits. */
        private val FINGERPRINT = Regex("^[0-9a-f]{16}$")

        /** Every well-formed entry of a presence tree: what each device said, and when. */
        fun seen(tree: JsonObject?): Map<Fingerprint, Seen> =
            orEmpty(tree).mapNotNull { (fingerprint, leaf) ->
                val said = leaf as? JsonObject ?: return@mapNotNull null
                // An entry whose state Presence.of maps to null is skipped, as is a missing or
                // non-primitive `state`.
                val state = Presence.of((said["state"] as? JsonPrimitive)?.contentOrNull)
                    ?: return@mapNotNull null
                // `at` must parse as a whole number. For example, 17.5 or "soon" makes
                // toLongOrNull return null, and the entry is skipped.
                val at = (said["at"] as? JsonPrimitive)?.contentOrNull?.toLongOrNull()
                    ?: return@mapNotNull null
                // Keys not shaped like a fingerprint are not devices.
                val key = Fingerprint(fingerprint).takeIf { FINGERPRINT.matches(fingerprint) }
                    ?: return@mapNotNull null
                key to Seen(state, at)
            }.toMap()

        /**
         * A null tree becomes an empty object, so seen(null) returns an empty map.
         */
        private fun orEmpty(tree: JsonObject?): JsonObject = tree ?: JsonObject(emptyMap())
    }
}
