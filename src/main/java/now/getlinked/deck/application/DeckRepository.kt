/*
 * Reads and writes a user's per-scanner deck data in a realtime database, sealing each deck and
 * action record with a symmetric key that is wrapped per device under a `keys` subtree. Reads
 * fetch the scanner root and pass it to open, which first unwraps this device's key into an
 * in-memory cache and only then unseals records, so unwrapping must happen before any record can
 * be decoded. Writes go through change for sealed records, or through write for plain deletions
 * and assignment slots; both turn cloud errors into DeckWrite failures and rethrow cancellation.
 * The held key cache is the only state shared between reads and writes.
 */
package now.getlinked.deck.application

import java.util.concurrent.CancellationException
import kotlin.io.encoding.Base64
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import now.getlinked.account.application.watchValue
import now.getlinked.account.domain.CloudException
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.RealtimeDatabase
import now.getlinked.deck.domain.Deck
import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.domain.DeckAssignment
import now.getlinked.deck.domain.DeckFailure
import now.getlinked.deck.domain.DeckIds
import now.getlinked.deck.domain.DeckLibrary
import now.getlinked.deck.domain.DeckWrite
import now.getlinked.deck.domain.Revised
import now.getlinked.link.application.LinkSecrets
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkException
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.ports.LinkCrypto
import now.getlinked.link.ports.PeerStore

/**
 * The cloud side of the user's decks: one root per scanner, `users/<uid>/deck/<scanner>`, holding
 * the wrapped keys, that scanner's sealed [Deck]s and [DeckAction]s, and its per-device assignments.
 *
 * The library of one scanner is read from its root. [change] is a read-modify-write that bumps the
 * record's `rev`; [assign] only writes the given device's slot.
 */
class DeckRepository(
    private val database: RealtimeDatabase,
    private val credentials: CloudCredentials,
    crypto: LinkCrypto,
    private val identity: () -> LinkKeyPair,
    private val peers: PeerStore,
    private val nowMs: () -> Long,
    private val maxTries: Int = MAX_TRIES,
) {
    /**
     * Seals, opens, wraps and unwraps with the injected crypto; shared by reads and writes so both
     * use the same record format.
     */
    val cipher = DeckCipher(crypto)
    private val secrets = LinkSecrets(crypto)

    /** Sign-in state for this repository: who is reading, and with what token. */
    class Session(val uid: String, val token: String)

    /**
     * Lazy so the identity key pair is only requested the first time a fingerprint is needed.
     */
    val own: Fingerprint by lazy { secrets.fingerprint(identity().publicKey) }

    /** Keys unwrapped this session, as `(carrier, keyRev) -> key`. In memory only, so later reads skip the unwrap. */
    @Volatile
    private var held: Map<Pair<Fingerprint, Long>, ByteArray> = emptyMap()

    /**
     * Null when there is no uid or no token; callers map this to SignedOut or to an absent
     * library.
     */
    internal suspend fun session(): Session? {
        val uid = credentials.uid ?: return null
        val token = credentials.idToken() ?: return null
        return Session(uid, token)
    }

    internal fun root(uid: String, mac: Fingerprint) = "users/$uid/deck/${mac.value}"

    /** Read one scanner's root once and open it with [own] as reader. */
    suspend fun read(mac: Fingerprint): DeckLibrary? {
        // A CloudException during the fetch yields null, the same as being signed out, so callers
        // cannot tell the two apart.
        val who = session() ?: return null
        val tree = try {
            database.get(root(who.uid, mac), who.token)
        } catch (_: CloudException) {
            return null
        }
        return open(mac, tree)
    }

    /** Open an already-fetched tree, so the live watch shares the read path. */
    fun open(mac: Fingerprint, tree: JsonElement?): DeckLibrary {
        // Anything other than an object, including a null tree, yields an empty library for the
        // scanner.
        val root = tree as? JsonObject
            ?: return DeckLibrary(mac)

        // holders lists every fingerprint with a numeric keyRev, whether or not its wrap can be
        // opened here.
        val keys = root.obj(KEYS)
        val holders = keys.mapNotNull { (fingerprint, element) ->
            val keyRev = (element as? JsonObject)?.number(KEY_REV) ?: return@mapNotNull null
            Fingerprint(fingerprint) to keyRev
        }.toMap()
        // This must run before records below: unwrapOwn puts the key into held, and openRecord
        // only opens records whose keyRev is already held. ownKey is null when our entry is
        // missing or does not open.
        val ownKey = (keys[own.value] as? JsonObject)?.takeIf { unwrapOwn(mac, it) != null }
            ?.number(KEY_REV)

        // Counts records that were dropped as unreadable, so the library can report how many were
        // lost.
        var lost = 0

        fun <T : Any> records(section: String, kind: String, serializer: KSerializer<T>, id: (T) -> String): Map<String, Revised<T>> =
            root.obj(section).mapNotNull { (recordId, element) ->
                val sealed = SealedRecord.of(element)
                // A record that does not parse, does not open, or whose inner id differs from its
                // key counts as unreadable.
                val value = sealed?.let { openRecord(mac, kind, recordId, it, serializer) }
                    ?.takeIf { id(it) == recordId }
                // Both a malformed envelope and a record that fails to open increment lost;
                // neither stops the rest of the section from loading.
                if (sealed == null || value == null) { lost++; return@mapNotNull null }
                // Keeps the stored rev, updatedAt and keyRev beside the value, so a later change
                // can build on the revision that was read.
                recordId to Revised(value, sealed.rev, sealed.updatedAt, sealed.keyRev)
            }.toMap()

        val decks = records(DECKS, "deck", Deck.serializer()) { it.id }
        val actions = records(ACTIONS, "action", DeckAction.serializer()) { it.id }

        // Assignment slots are plain JSON, not sealed, so they are read whether or not a key is
        // held.
        val assignments = root.obj(ASSIGN).mapNotNull { (device, element) ->
            val entry = element as? JsonObject ?: return@mapNotNull null
            // An entry whose deck value is missing, is not a string or fails DeckIds.isId is
            // dropped silently and is not counted in lost.
            val deck = (entry["deck"] as? JsonPrimitive)?.contentOrNull?.takeIf { DeckIds.isId(it) }
                ?: return@mapNotNull null
            Fingerprint(device) to DeckAssignment(Fingerprint(device), deck, entry.number(UPDATED_AT) ?: 0L)
        }.toMap()

        return DeckLibrary(mac, ownKey, decks, actions, assignments, lost, holders)
    }

    /**
     * Watch one scanner's root and re-emit the opened library as it changes. While signed out, an
     * empty library is emitted once and sign-in is polled every [SIGN_IN_POLL_MS].
     */
    fun watch(mac: Fingerprint): Flow<DeckLibrary> = flow {
        var uid = credentials.uid
        // Emitted only when signed out at collection time, so the collector is not left without a
        // value while polling.
        if (uid == null) emit(DeckLibrary(mac))
        while (uid == null) {
            delay(SIGN_IN_POLL_MS)
            uid = credentials.uid
        }
        // The root path is fixed to the first uid seen; every tree the watch delivers goes through
        // the same open path as read.
        emitAll(watchValue(database, credentials, root(uid, mac)).map { tree -> open(mac, tree) })
    }

    /**
     * One read-modify-write of a sealed record, tried up to [maxTries] times. [transform] sees the
     * current value (null when there is none); returning null leaves the record untouched.
     */
    internal suspend fun <T> change(
        mac: Fingerprint,
        kind: String,
        id: String,
        serializer: KSerializer<T>,
        transform: (T?) -> T?,
    ): DeckWrite {
        // Any kind other than DECK is stored under the actions section.
        val section = if (kind == DECK) DECKS else ACTIONS
        repeat(maxTries) {
            // The session is fetched again on each attempt, so a token refreshed between tries is
            // picked up.
            val who = session() ?: return DeckWrite.Failed(DeckFailure.SignedOut)
            val path = "${root(who.uid, mac)}/$section/$id"
            try {
                // Fails with NoKey before reading the record if our key entry is missing, is at
                // another keyRev than the carrier's, or does not unwrap.
                val (keyRev, key) = currentKey(mac, who) ?: return DeckWrite.Failed(DeckFailure.NoKey)
                val existing = database.get(path, who.token)
                val parsed = existing?.let(SealedRecord::of)
                // A record that exists but will not open is reported as NoKey rather than
                // overwritten. A record whose envelope does not parse counts as absent and is
                // replaced.
                val current = parsed?.let { openRecord(mac, kind, id, it, serializer)
                    ?: return DeckWrite.Failed(DeckFailure.NoKey) }

                // Returning null from transform ends the attempt without a write, and Unchanged is
                // returned.
                val value = transform(current) ?: return DeckWrite.Unchanged
                // Example: stored rev 3 gives rev 4; an absent record gives rev 1. The rev goes
                // into the seal, so opening a body under a different rev fails.
                val rev = (parsed?.rev ?: 0L) + 1L
                val body = cipher.seal(key, mac, kind, id, rev, JSON.encodeToString(serializer, value))
                // The limit applies to the sealed body string, not to the plain JSON, and nothing
                // is written when it is exceeded.
                if (body.length > MAX_BODY) return DeckWrite.Failed(DeckFailure.TooBig)

                val written = buildJsonObject {
                    put(REV, rev)
                    put(UPDATED_AT, nowMs())
                    put(KEY_REV, keyRev)
                    put(BODY, body)
                }
                // The whole record is replaced; no database-side check ties the write to the rev
                // that was read.
                database.put(path, written, who.token)
                return DeckWrite.Saved(id, rev)
            } catch (e: CancellationException) {
                throw e
            } catch (_: CloudException.Rejected) {
                // A rejected write is retried from a fresh read.
            } catch (_: CloudException) {
                // Any other cloud error stops retrying at once and is reported as Offline.
                return DeckWrite.Failed(DeckFailure.Offline)
            }
        }
        // Reached only after maxTries rejected writes in a row.
        return DeckWrite.Failed(DeckFailure.Conflict)
    }

    internal suspend fun remove(mac: Fingerprint, kind: String, id: String): DeckWrite =
        write { who ->
            val section = if (kind == DECK) DECKS else ACTIONS
            // Deletes the record outright; errors are mapped by write.
            database.delete("${root(who.uid, mac)}/$section/$id", who.token)
            DeckWrite.Saved(id)
        }

    /** Point [device]'s slot at [deck]. Only that device's own field is touched. */
    internal suspend fun assign(mac: Fingerprint, device: Fingerprint, deck: String): DeckWrite =
        write { who ->
            val value = buildJsonObject {
                // The deck id is written as given, without the DeckIds.isId check that open
                // applies when reading.
                put("deck", deck)
                put(UPDATED_AT, nowMs())
            }
            try {
                // Only this device's slot path is written, so assignments for other devices under
                // the same scanner are left as they are.
                database.put("${root(who.uid, mac)}/$ASSIGN/${device.value}", value, who.token)
                DeckWrite.Saved(deck)
            } catch (_: CloudException.Rejected) {
                // A rejected assignment is reported as the slot being gone.
                DeckWrite.Failed(DeckFailure.Gone)
            }
        }

    /** Drop [device]'s slot, leaving its sibling intact. */
    internal suspend fun unassign(mac: Fingerprint, device: Fingerprint): DeckWrite =
        write { who ->
            database.delete("${root(who.uid, mac)}/$ASSIGN/${device.value}", who.token)
            // Reports the device fingerprint as the saved id, since no deck is involved.
            DeckWrite.Saved(device.value)
        }

    /**
     * Read the `keys` subtree of [mac]'s root directly, as `fingerprint -> (keyRev, wrapped)`.
     */
    internal suspend fun keyEntries(
        who: Session,
        mac: Fingerprint,
    ): Map<Fingerprint, Pair<Long, String>> {
        // A missing or non-object subtree gives an empty map; entries without a numeric keyRev or
        // a string wrap are skipped.
        val keys = database.get("${root(who.uid, mac)}/$KEYS", who.token) as? JsonObject ?: return emptyMap()
        return keys.mapNotNull { (fingerprint, element) ->
            val entry = element as? JsonObject ?: return@mapNotNull null
            val keyRev = entry.number(KEY_REV) ?: return@mapNotNull null
            val wrapped = (entry[WRAPPED] as? JsonPrimitive)?.contentOrNull ?: return@mapNotNull null
            Fingerprint(fingerprint) to (keyRev to wrapped)
        }.toMap()
    }

    /**
     * Write a set of wraps into one scanner root's `keys` in a single map update; a null entry
     * clears that device's wrap.
     */
    internal suspend fun writeKeys(who: Session, mac: Fingerprint, entries: Map<Fingerprint, Pair<Long, String>?>) {
        // Skips the network call entirely when there is nothing to write.
        if (entries.isEmpty()) return
        // Keys are turned from fingerprints into their string values so they form child names
        // under keys.
        val entriesNode: Map<String, JsonElement> = entries.mapValues { (_, pair) ->
            pair?.let {
                buildJsonObject {
                    put(KEY_REV, it.first)
                    put(WRAPPED, it.second)
                }
            } ?: JsonNull
        }.mapKeys { (k, _) -> k.value }
        // A single update call, so all the wraps in the map are sent in one request.
        database.update("${root(who.uid, mac)}/$KEYS", entriesNode, who.token)
    }

    /** Hold an unwrapped key for this session so subsequent reads skip the agreement. */
    internal fun hold(mac: Fingerprint, keyRev: Long, key: ByteArray) {
        // Builds a new map and swaps the volatile reference, so readers always see a complete map.
        synchronized(this) { held = held + ((mac to keyRev) to key) }
    }

    /** The cached key for (carrier, keyRev), or null when not yet unwrapped this session. */
    internal fun heldKey(mac: Fingerprint, keyRev: Long): ByteArray? = held[mac to keyRev]

    /** Derive our wrap key against [peerPublic]. */
    internal fun wrapKeyWith(peerPublic: ByteArray): ByteArray = cipher.wrapKey(identity().privateKey, peerPublic)

    /**
     * The 32-byte public key for [mac], or null if unknown. [own] resolves through [identity]; a
     * paired, non-shared peer resolves through [peers].
     */
    internal fun publicKeyOf(mac: Fingerprint): ByteArray? {
        // Our own root resolves without consulting the peer store.
        if (mac == own) return identity().publicKey
        // Shared peers are excluded, as are peers with a different fingerprint.
        val peer = peers.peers.firstOrNull { it.fingerprint == mac && !it.isShared } ?: return null
        // A non-Base64 identity gives null instead of throwing, as does a decoded key of any
        // length other than 32 bytes.
        return runCatching { Base64.decode(peer.identity) }
            .getOrNull()?.takeIf { it.size == 32 }
    }

    /**
     * Our current key for [mac] with its keyRev, or null when our entry is missing, the scanner's
     * own entry is at another keyRev, or our wrap does not open.
     */
    private suspend fun currentKey(mac: Fingerprint, who: Session): Pair<Long, ByteArray>? {
        // Reads only our own entry instead of the whole root, keeping the per-attempt read small.
        val existing = database.get("${root(who.uid, mac)}/$KEYS/${own.value}", who.token) as? JsonObject
        if (existing != null) {
            val keyRev = existing.number(KEY_REV) ?: return null
            // When the root is not our own, its carrier's entry must be at the same keyRev.
            if (mac != own) {
                // A string-typed or missing keyRev for the carrier makes this null, which change
                // reports as NoKey.
                val reader = (database.get("${root(who.uid, mac)}/$KEYS/${mac.value}/$KEY_REV", who.token) as? JsonPrimitive)
                    ?.takeIf { !it.isString }?.longOrNull ?: return null
                // Example: our entry at keyRev 2 while the carrier's is at 3 returns null, so
                // nothing is sealed under the older key.
                if (reader != keyRev) return null
            }
            // The keyRev is returned with the key so change can stamp it into the written record.
            return keyRev to (unwrapOwn(mac, existing) ?: return null)
        }
        return null
    }

    /** Unwrap our own entry and hold it for this session. Null when the wrap does not open. */
    private fun unwrapOwn(mac: Fingerprint, entry: JsonObject): ByteArray? {
        val keyRev = entry.number(KEY_REV) ?: return null
        // A held key for this keyRev is reused, so the key agreement runs at most once per
        // (carrier, keyRev) per session.
        heldKey(mac, keyRev)?.let { return it }
        val wrapped = (entry[WRAPPED] as? JsonPrimitive)?.contentOrNull ?: return null
        // The wrap is agreed against the carrier's public key; an unknown carrier makes the entry
        // unopenable.
        val carrierPublic = publicKeyOf(mac) ?: return null
        return try {
            // The carrier, our fingerprint and keyRev are passed alongside the wrap, so a wrap is
            // only accepted for this combination. LinkException from a wrap that does not open
            // maps to null.
            val key = cipher.unwrap(wrapped, wrapKeyWith(carrierPublic), mac, own.value, keyRev)
            hold(mac, keyRev, key)
            key
        } catch (_: LinkException) {
            null
        }
    }

    /** Open one sealed record into a [T], or null when no key is held for it, it does not unseal or it does not decode. */
    private fun <T> openRecord(
        mac: Fingerprint,
        kind: String,
        id: String,
        record: SealedRecord,
        serializer: KSerializer<T>,
    ): T? {
        // Records at a keyRev never unwrapped this session stay unreadable, even if their wrap is
        // present.
        val key = heldKey(mac, record.keyRev) ?: return null
        return try {
            // Any exception from unsealing or decoding gives null, but cancellation is rethrown so
            // coroutine cancellation still propagates.
            JSON.decodeFromString(serializer, cipher.open(key, mac, kind, id, record.rev, record.body))
        } catch (e: kotlin.coroutines.cancellation.CancellationException) {
            throw e
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Shared wrapper for the simple writes: checks sign-in first, turns cloud errors into Offline
     * and rethrows cancellation.
     */
    private suspend fun write(block: suspend (Session) -> DeckWrite): DeckWrite {
        val who = session() ?: return DeckWrite.Failed(DeckFailure.SignedOut)
        return try {
            block(who)
        } catch (e: CancellationException) {
            throw e
        } catch (_: CloudException) {
            DeckWrite.Failed(DeckFailure.Offline)
        }
    }

    /** A record as stored: its revision, update time, key revision and sealed body. */
    private class SealedRecord(val rev: Long, val updatedAt: Long, val keyRev: Long, val body: String) {
        companion object {
            /**
             * rev, keyRev and body are required; updatedAt defaults to 0 when absent.
             */
            fun of(element: JsonElement): SealedRecord? {
                val record = element as? JsonObject ?: return null
                val rev = record.number(REV) ?: return null
                val updatedAt = record.number(UPDATED_AT) ?: 0L
                val keyRev = record.number(KEY_REV) ?: return null
                val body = (record[BODY] as? JsonPrimitive)?.contentOrNull ?: return null
                return SealedRecord(rev, updatedAt, keyRev, body)
            }
        }
    }

    companion object {
        const val KEYS = "keys"
        const val DECKS = "decks"
        const val ACTIONS = "actions"
        const val ASSIGN = "assign"
        const val REV = "rev"
        const val UPDATED_AT = "updatedAt"
        const val KEY_REV = "keyRev"
        const val BODY = "body"
        const val WRAPPED = "wrapped"
        const val DECK = "deck"

        /**
         * Tolerant of unknown keys so stored records carrying extra fields still decode; defaults
         * are encoded so every field is stored.
         */
        val JSON: Json = Json { ignoreUnknownKeys = true; explicitNulls = false; encodeDefaults = true }

        /** The limit [change] enforces on the sealed record body. */
        const val MAX_BODY = 64 * 1024

        const val MAX_WRAPPED = 128

        /** How long to wait between sign-in checks when there is nobody to read for. */
        const val SIGN_IN_POLL_MS = 5_000L

        /** Default number of attempts for [change]. */
        const val MAX_TRIES = 5

        /**
         * A missing or non-object child reads as an empty object, so callers can iterate without
         * null checks.
         */
        private fun JsonObject.obj(key: String): JsonObject = this[key] as? JsonObject ?: JsonObject(emptyMap())

        /**
         * Reads only JSON numbers: a quoted value such as "5" yields null.
         */
        private fun JsonObject.number(key: String): Long? {
            val primitive = this[key] as? JsonPrimitive ?: return null
            if (primitive.isString) return null
            // Fractional numbers are truncated, so 12.7 reads as 12.
            return primitive.longOrNull ?: primitive.doubleOrNull?.toLong()
        }

    }
}
