/*
 * Keeps this device's record in an account-wide device registry stored under users/<uid> in a
 * realtime database, and shows the registry through StateFlows. Every public change takes one
 * mutex, gets the uid and ID token from auth, reads or writes the tree, and updates the local
 * flows. Reconciliation is done in syncLocked: it reads the whole user tree, applies tombstones,
 * retires older entries for the same device model, publishes or refreshes this record, syncs the
 * peer store and rebuilds the device list. The flags left, seenTree, pushToken and listens are
 * shared between calls and are only changed under the lock. Callbacks for removal or account
 * deletion run after the lock is released.
 */
package now.getlinked.account.application

import java.util.concurrent.CancellationException
import kotlin.io.encoding.Base64
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import now.getlinked.account.domain.AccountDevice
import now.getlinked.account.domain.CloudException
import now.getlinked.account.domain.DeviceNames
import now.getlinked.account.domain.SignedOutDevices
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.RealtimeDatabase
import now.getlinked.link.application.LinkSecrets
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkProfile
import now.getlinked.link.ports.CloudWake
import now.getlinked.link.ports.LinkCrypto
import now.getlinked.link.ports.PeerStore
import now.getlinked.nearby.domain.NearbyToken
import now.getlinked.store.domain.DeviceLimit

/**
 * Profile and identity are read again on every write, so a changed profile shows up at the next
 * publish. The removedElsewhere and accountGone callbacks run from after(), outside the lock.
 */
class AccountDevices(
    private val database: RealtimeDatabase,
    private val credentials: CloudCredentials,
    private val crypto: LinkCrypto,
    private val identity: () -> LinkKeyPair,
    private val profile: () -> LinkProfile,
    private val peers: PeerStore,
    private val nowMs: () -> Long,
    private val reach: CloudWake,
    private val removedElsewhere: suspend () -> Unit = {},
    private val accountGone: suspend () -> Unit = {},
    private val homeCamera: () -> Boolean = { false },
) {
    // Filled by syncLocked with this device first, then the rest by lowercase name. It is emptied
    // on leave, removal or account deletion, and patched in place by remove and rename until the
    // next read.
    private val mutableDevices = MutableStateFlow<List<AccountDevice>>(emptyList())
    val devices: StateFlow<List<AccountDevice>> = mutableDevices.asStateFlow()

    // The keys of the tree's "paused" object, replaced on every successful reconcile.
    private val mutablePaused = MutableStateFlow<Set<String>>(emptySet())
    val paused: StateFlow<Set<String>> = mutablePaused.asStateFlow()

    // Null when chosenDevices is missing or has no devices object.
    private val mutableChosen = MutableStateFlow<DeviceLimit.Chosen?>(null)
    val chosen: StateFlow<DeviceLimit.Chosen?> = mutableChosen.asStateFlow()

    // Null when primaryTv is missing or has no fingerprint text.
    private val mutablePrimaryTv = MutableStateFlow<DeviceLimit.Primary?>(null)
    val primaryTv: StateFlow<DeviceLimit.Primary?> = mutablePrimaryTv.asStateFlow()

    /** Whether this device is among the paused ones. */
    fun ownPaused(): Boolean = own.hex in mutablePaused.value

    /** True while this device should be asked for a name. */
    private val mutableNaming = MutableStateFlow(false)
    // Set only during a sign-in reconcile. It is cleared by renaming or keeping this device's
    // name, by leave, and by removal from elsewhere.
    val naming: StateFlow<Boolean> = mutableNaming.asStateFlow()

    /** Serialises the registry changes. */
    private val lock = Mutex()
    // Turns public keys into fingerprints, both for this device and to check that a stored key
    // matches the path it is stored under.
    private val secrets = LinkSecrets(crypto)

    /** This device's fingerprint; registry entries are keyed by fingerprint. */
    private val own by lazy { secrets.fingerprint(identity().publicKey) }

    // Null until pushTokenChanged. While it is null, write leaves "push" out of the entry, so the
    // WRITTEN fan-out clears any older value.
    private var pushToken: String? = null
    // The last value given to listensChanged, carried into every full write.
    private var listens = false
    // Set by leave, by removal from elsewhere and by account deletion. Sync and listensChanged
    // skip the cloud while it is set, and signedIn clears it.
    private var left = false

    /** Whether a registry tree has been read since sign-in; a missing tree after that means
     *  the account is gone. */
    private var seenTree = false

    /** Set when the last guarded change failed; cleared by the next one that goes through. */
    private val mutableProblem = MutableStateFlow<String?>(null)
    // Holds the message of the last CloudException, or null after a guarded change succeeds.
    val problem: StateFlow<String?> = mutableProblem.asStateFlow()

    /** Publish this device's record into the registry. */
    suspend fun publish() = sync(publish = true)

    /** Store the new push token and re-publish. */
    suspend fun pushTokenChanged(token: String) {
        // The lock is released before sync is called, because a coroutine Mutex is not reentrant
        // and sync takes the same lock again.
        lock.withLock { pushToken = token }
        sync(publish = true)
    }

    /** Write this device's `listens` flag. */
    suspend fun listensChanged(listening: Boolean) {
        // The flag is stored before the auth and left checks, so a later full write still carries
        // it even if this cloud write is skipped.
        guarded(Unit) {
            listens = listening
            val (uid, idToken) = auth() ?: return@guarded
            if (left) return@guarded
            // Writes only the one field, so the rest of the record and its updatedAt stay as they
            // are.
            database.put("users/$uid/devices/${own.hex}/listens", JsonPrimitive(listening), idToken)
        }
    }

    /** Re-read the registry: pick up devices added, reset or removed elsewhere. */
    suspend fun refresh() = sync(publish = false)

    /** Clear this device's own tombstone, then reconcile and publish as a sign-in. */
    suspend fun signedIn() {
        // Falls back to Synced on failure, so a failed sign-in triggers no callback.
        val outcome = guarded(Outcome.Synced) {
            left = false
            // Resetting seenTree means a missing tree at this first read starts a fresh registry
            // instead of being taken as account deletion.
            seenTree = false
            val (uid, idToken) = auth() ?: return@guarded Outcome.Synced
            // The tombstone is cleared before the read, so one left by another device does not
            // send this sign-in straight back out through the Removed path.
            database.delete("users/$uid/removed/${own.hex}", idToken)
            // Build the peer list afresh from this read.
            peers.startAfresh()
            // signingIn makes the reconcile decide the naming prompt and ignore a missing tree.
            syncLocked(uid, idToken, publish = true, signingIn = true)
        }
        // Runs after the lock is released, so the callbacks may call back into this class.
        after(outcome)
    }

    /**
     * Remove another device: forget it locally, tombstone it, wake it, then clear its
     * registry entry and its signals.
     */
    suspend fun remove(device: Fingerprint) {
        // A null result, from failure or no credentials, ends the method before the wake.
        val removed = guarded(null) {
            val (uid, idToken) = auth() ?: return@guarded null
            // Forget the peer before anything slow, so it stays forgotten even if the cloud
            // write below fails.
            peers.forget(device)
            mutableDevices.value = mutableDevices.value.filter { it.fingerprint != device }

            // The tombstone is written before the wake, so the woken device finds it on its next
            // read.
            database.put("users/$uid/removed/$device", tombstone(), idToken)
            uid to idToken
        } ?: return
        // The wake is best effort and runs without the lock. Cancellation is rethrown so the
        // calling coroutine still stops, and every other failure is ignored.
        try { reach.wake(device) } catch (e: CancellationException) { throw e } catch (_: Exception) {}
        // Takes the lock again and re-reads the tree, so the signal pairs deleted are the ones
        // present now.
        guarded(Unit) {
            val (uid, idToken) = auth() ?: return@guarded
            val tree = database.get("users/$uid", idToken) as? JsonObject
            // One multi-path update, where each null value deletes that path under users/<uid>.
            database.update("users/$uid", records(device, tree), idToken)
        }
    }

    /** Rename a device in the registry. */
    suspend fun rename(device: Fingerprint, name: String) {
        // A name that DeviceNames.clean rejects (null) writes nothing and only closes the prompt
        // for this device.
        val clean = DeviceNames.clean(name) ?: run {
            // Still tidy, so the prompt does not ask again for no reason.
            keepName(device)
            return
        }
        guarded(Unit) {
            val (uid, idToken) = auth() ?: return@guarded
            // Only the name field is written; the local list is patched to match without a
            // re-read.
            database.put("users/$uid/devices/$device/name", JsonPrimitive(clean), idToken)
            mutableDevices.value = mutableDevices.value.map {
                if (it.fingerprint == device) it.copy(name = clean) else it
            }
            // The prompt belongs to this device only, so renaming another device leaves it as it
            // is.
            if (device == own) mutableNaming.value = false
        }
    }

    /** Name this device from the prompt. */
    suspend fun nameThisDevice(name: String) = rename(own, name)

    /** Dismiss the prompt, leaving the name in place. Local only. */
    fun keepName(device: Fingerprint = own) {
        // Has no effect for other devices.
        if (device == own) mutableNaming.value = false
    }

    /**
     * Sign this device out of the account: reset the local state, tombstone it and clear
     * its records. Cloud failures are ignored.
     */
    suspend fun leave() {
        // Uses the lock directly instead of guarded, so problem is never changed here and cloud
        // errors are swallowed.
        lock.withLock {
            left = true
            seenTree = false
            mutableNaming.value = false
            peers.startAfresh()
            mutableDevices.value = emptyList()
            // The local reset above happens first, so leaving while signed out still clears the
            // local state.
            val (uid, idToken) = auth() ?: return@withLock // already signed out: nothing left to say
            try {
                // The tombstone's by field is this device, which syncLocked treats as self-made
                // and clears instead of treating as removal.
                database.put("users/$uid/removed/${own.hex}", tombstone(), idToken)
                val tree = database.get("users/$uid", idToken) as? JsonObject
                database.update("users/$uid", records(own, tree), idToken)
            } catch (_: CloudException) {
                // Best effort.
            }
        }
    }

    // Shared by publish and refresh; the only difference is whether a full record write is forced.
    private suspend fun sync(publish: Boolean) {
        val outcome = guarded(Outcome.Synced) {
            // After leave or removal, nothing is read or written until signedIn clears the flag.
            if (left) return@guarded Outcome.Synced // signed out: nothing to reconcile
            val (uid, idToken) = auth() ?: return@guarded Outcome.Synced
            syncLocked(uid, idToken, publish)
        }
        after(outcome)
    }

    // Turns a reconcile outcome into the matching callback. It is always called after guarded has
    // released the lock.
    private suspend fun after(outcome: Outcome) = when (outcome) {
        Outcome.Synced -> Unit
        Outcome.Removed -> removedElsewhere()
        Outcome.Gone -> accountGone()
    }

    // The result of a reconcile, handed from syncLocked to after().
    private enum class Outcome {
        /** Nothing for the caller to do. */
        Synced,
        /** This device was removed from elsewhere. */
        Removed,
        /** The account no longer exists. */
        Gone,
    }

    // Callers must hold the lock. Steps run in order: account-gone check, own tombstone,
    // predecessors, publish or lastSeen refresh, peer pruning, then the device list. A
    // CloudException from any write ends it part way, leaving the earlier writes in place.
    private suspend fun syncLocked(uid: String, idToken: String, publish: Boolean, signingIn: Boolean = false): Outcome {
        // Anything that is not an object, including a missing tree, becomes null.
        val tree = database.get("users/$uid", idToken) as? JsonObject

        // A tree that was read before and is now missing means the account was deleted.
        if (tree == null && seenTree && !signingIn) {
            // The same local reset as leave, but with no cloud writes, since there is no tree left
            // to clean.
            left = true
            seenTree = false
            peers.startAfresh()
            mutableDevices.value = emptyList()
            return Outcome.Gone
        }

        // Missing sections are treated as empty, so a brand-new account reads as no devices and no
        // tombstones.
        var devices = orEmpty(tree?.get("devices") as? JsonObject)
        var tombstones = orEmpty(tree?.get("removed") as? JsonObject)
        // A tombstone for this device is a JSON object whose by field names the device that wrote
        // it.
        val ownTombstone = tombstones[own.hex] as? JsonObject
        if (ownTombstone != null) {
            // Removed by another device: leave instead of publishing the record back.
            if (text(ownTombstone, BY) != own.hex) {
                // Stops here, so this device never publishes its record back after another device
                // removed it.
                removedHere(uid, idToken, tree)
                return Outcome.Removed
            }
            // This device's own tombstone: clear it and start the peers afresh.
            database.delete("users/$uid/removed/${own.hex}", idToken)
            // The peers are cleared because a self-made tombstone means this device left before.
            peers.startAfresh()
            // Dropping it from the local copy keeps this device out of the tombstone filters
            // below.
            tombstones = JsonObject(tombstones - own.hex)
        }

        // For example, if this profile's device is X and an untombstoned entry abc also has device
        // X, abc is tombstoned, cleared and forgotten as a peer.
        val predecessors = predecessors(devices, tombstones)
        for (hex in predecessors.keys) {
            // Tombstone first, then clear its records and stop trusting it.
            database.put("users/$uid/removed/$hex", tombstone(), idToken)
            // Uses the tree read at the start, so the signals removed are those present at that
            // read.
            database.update("users/$uid", records(Fingerprint(hex), tree), idToken)
            peers.forget(Fingerprint(hex))
        }
        // Adds fresh tombstones locally, so these entries drop out of the list and the peer
        // pruning without a re-read.
        tombstones = JsonObject(tombstones + predecessors.mapValues { tombstone() })

        // This device's own entry, or else the newest predecessor by updatedAt (missing counts as
        // 0). For example, predecessors stamped 100 and 200 give the 200 one, whose name then
        // carries over.
        val previous = (devices[own.hex] ?: predecessors.values.maxByOrNull { number(it, UPDATED_AT) ?: 0L }) as? JsonObject
        // The prompt is shown only when no earlier published record (one with a key) exists to take
        // a name from; a bare entry, such as this device's features written just before, is none.
        if (signingIn) mutableNaming.value = previous?.let { text(it, "key") } == null

        // The record counts as published only when it has a key field.
        val current = devices[own.hex] as? JsonObject
        // A refresh with a published record skips the full write. A publish, or a record without a
        // key, always rewrites it.
        if (!publish && current?.let { text(it, "key") } != null) {
            // Already published: only refresh a stale lastSeen stamp.
            if ((devices[own.hex]?.let { number(it, LAST_SEEN) } ?: 0L) < nowMs() - LAST_SEEN_EVERY_MS) {
                // A missing stamp counts as 0, so it is always refreshed. With LAST_SEEN_EVERY_MS
                // at 86,400,000 ms, a stamp more than a day old is rewritten.
                database.put("users/$uid/devices/${own.hex}/lastSeen", JsonPrimitive(nowMs()), idToken)
            }
        } else {
            // The returned entry replaces the local copy, so the list below shows the new record.
            devices = JsonObject(devices + (own.hex to write(uid, idToken, previous)))
        }

        // Only set once the tree has been handled, so a failed read does not arm the account-gone
        // check.
        seenTree = true
        // Any local peer whose fingerprint is tombstoned is forgotten, including retired
        // predecessors.
        peers.peers.filter { it.fingerprint.hex in tombstones }.forEach { peers.forget(it.fingerprint) }

        // Presence stamps are matched to devices by fingerprint below.
        val stamps = AccountPresence.seen(tree?.get("presence") as? JsonObject)
        val paused = orEmpty(tree?.get("paused") as? JsonObject).keys
        mutablePaused.value = paused
        mutableChosen.value = chosenOf(tree?.get("chosenDevices"))
        mutablePrimaryTv.value = primaryOf(tree?.get("primaryTv"))
        // Tombstoned entries are left out, and device() drops malformed ones or ones whose key
        // does not match their path.
        val listed = devices.filterKeys { it !in tombstones }.mapNotNull { (hex, value) ->
            device(hex, value)?.let {
                it.copy(
                    seen = stamps[it.fingerprint],
                    paused = hex in paused,
                )
            }
        }
        // Linked devices not yet kept as peers are saved as peers.
        val kept = peers.peers.map { it.fingerprint }.toSet()
        // Only Linked devices not already kept are saved; this device has state ThisDevice and is
        // never saved as a peer.
        for (d in listed.filter { it.state == AccountDevice.State.Linked && it.fingerprint !in kept }) {
            peers.save(LinkPeer(d.key, d.name, d.kind, emptyList(), d.fingerprint))
        }
        // SignedOutDevices.mark gets the current time. The sort puts ThisDevice first (false sorts
        // before true), then orders by lowercase name.
        mutableDevices.value = SignedOutDevices.mark(listed, nowMs())
            .sortedWith(compareBy({ it.state != AccountDevice.State.ThisDevice }, { it.name.lowercase() }))
        return Outcome.Synced
    }

    /**
     * Registry entries, other than this device's own and those already tombstoned, published
     * under the same device as this one.
     */
    private fun predecessors(
        devices: JsonObject,
        tombstones: JsonObject,
    ): Map<String, JsonObject> {
        // Without a device value in the profile, nothing is matched as a predecessor.
        val model = profile().device ?: return emptyMap()
        return devices.filterKeys { it != own.hex && it !in tombstones }.mapNotNull { (hex, value) ->
            val entry = value as? JsonObject ?: return@mapNotNull null
            // An entry matches only if its device text equals this profile's device exactly.
            hex.takeIf { text(entry, DEVICE) == model }?.let { it to entry }
        }.toMap()
    }

    /** Removed from elsewhere: wipe the local link, forget the peers, and stop publishing. */
    private suspend fun removedHere(uid: String, idToken: String, tree: JsonObject?) {
        // Sets left first, so later syncs stop even if the cloud update below fails.
        left = true
        mutableNaming.value = false
        // Built before startAfresh empties the peers, so signal pairs with local peers are still
        // included.
        val records = records(own, tree)
        peers.startAfresh()
        mutableDevices.value = emptyList()
        // A failure here throws out to guarded, but the local reset above has already happened.
        database.update("users/$uid", records, idToken)
    }

    /**
     * Fan-out update that deletes a device's registry and presence entries and its signals
     * under every pair it shares with a device known from the tree or from the local peers.
     */
    private fun records(device: Fingerprint, tree: JsonObject?): Map<String, JsonElement> {
        // Includes tombstoned devices and local peers, so pairs with devices no longer registered
        // are cleaned too.
        val known = buildList {
            for (section in listOf("devices", "removed")) {
                addAll(orEmpty(tree?.get(section) as? JsonObject).keys)
            }
            addAll(peers.peers.map { it.fingerprint.hex })
        }
        val signals = orEmpty(tree?.get("signals") as? JsonObject)
        // One pair path per other known device; toSet drops duplicates and the device itself is
        // excluded.
        val paths = known.toSet().filter { it != device.hex }.map { FirebaseSignaling.pairPath(crypto, device, Fingerprint(it)) }
        // Keys are relative to users/<uid>. Only the signal entries present in the given tree are
        // deleted.
        return buildMap {
            put("devices/${device.hex}", JsonNull)
            put("presence/${device.hex}", JsonNull)
            for (path in paths) {
                for ((fromHex, entries) in orEmpty(signals[path] as? JsonObject)) {
                    for (key in orEmpty(entries as? JsonObject).keys) {
                        put("signals/$path/$fromHex/$key", JsonNull)
                    }
                }
            }
        }
    }

    // Null when there is no uid or no ID token, which callers treat as signed out.
    private suspend fun auth(): Pair<String, String>? {
        val uid = credentials.uid ?: return null
        val token = credentials.idToken() ?: return null
        return uid to token
    }

    /**
     * Publish this device's record. Called only while holding the lock.
     */
    private suspend fun write(uid: String, idToken: String, previous: JsonObject?): JsonObject {
        // A previously published name is cleaned before it is kept.
        val profile = profile()
        val entry = buildJsonObject {
            // A previous name is kept only if DeviceNames.clean accepts it; otherwise the profile
            // name is used.
            put("name", previous?.let { text(it, "name") }?.let { DeviceNames.clean(it) } ?: profile.name)
            put("kind", profile.kind ?: "")
            put("key", Base64.encode(identity().publicKey))
            profile.device?.let { put("device", it) }
            pushToken?.let { put("push", it) }
            // Written as 1. device() treats any numeric tv value as TV capable.
            if ("tv" in (profile.features ?: emptyList())) put("tv", 1)
            put("listens", listens)
            profile.form?.let { put("form", it) }
            // The model is only published for iOS forms.
            profile.model?.takeIf { DeviceForm.fromWire(profile.form)?.isIos() == true }?.let { put("model", it) }
            // Only written when true.
            if (homeCamera()) put("homeCamera", true)
            profile.install?.let { put("install", it) }
            // Derived from the private identity key. device() accepts a nearby value only if it
            // decodes to 32 bytes.
            put("nearby", Base64.encode(NearbyToken.secretOf(crypto, identity().privateKey)))
            put("updatedAt", nowMs())
            put("lastSeen", nowMs())
        }
        // Every key in WRITTEN is sent, so one the builder does not set is cleared.
        database.update("users/$uid/devices/${own.hex}", WRITTEN.associateWith { entry[it] ?: JsonNull }, idToken)
        // The entry is returned without the null-filled keys, for use in the local device list.
        return entry
    }

    // A fresh tombstone stamped now and signed with this device's fingerprint. syncLocked compares
    // by with its own fingerprint to tell self-made tombstones from removals.
    private fun tombstone(): JsonObject =
        buildJsonObject {
            put(AT, nowMs())
            put(BY, own.hex)
        }

    // Null for a non-object entry, a key that fails LinkPeer.isIdentityKey, or a key whose
    // fingerprint differs from the entry's path.
    private fun device(hex: String, value: JsonElement): AccountDevice? {
        val entry = value as? JsonObject ?: return null
        val key = text(entry, "key")?.takeIf(LinkPeer::isIdentityKey) ?: return null
        val fingerprint = secrets.fingerprint(Base64.decode(key))
        if (fingerprint.hex != hex) return null // the key must match the path it is stored under
        // Entries that are not this device are listed as Linked; SignedOutDevices.mark gets the
        // list afterwards.
        val state = if (fingerprint == own) AccountDevice.State.ThisDevice else AccountDevice.State.Linked
        return AccountDevice(
            fingerprint = fingerprint,
            name = text(entry, "name") ?: "",
            kind = text(entry, "kind") ?: "",
            key = key,
            state = state,
            wakeable = text(entry, "push")?.isNotEmpty() == true,
            tv = number(entry, "tv") != null,
            listens = bool(entry, "listens") == true,
            form = text(entry, "form"),
            model = text(entry, "model"),
            install = text(entry, "install"),
            // Only a secret that decodes to 32 bytes is accepted.
            nearby = text(entry, "nearby")?.takeIf { runCatching { Base64.decode(it).size == 32 }.getOrDefault(false) },
            lastSeenMs = number(entry, "lastSeen"),
        )
    }

    // A missing at stamp becomes 0.
    private fun chosenOf(node: JsonElement?): DeviceLimit.Chosen? {
        val entry = node as? JsonObject ?: return null
        val devices = (entry["devices"] as? JsonObject)?.keys ?: return null
        return DeviceLimit.Chosen(devices, number(entry, "at") ?: 0L)
    }

    // Both a missing or non-text fingerprint yields null; a missing at becomes 0.
    private fun primaryOf(node: JsonElement?): DeviceLimit.Primary? {
        val entry = node as? JsonObject ?: return null
        return DeviceLimit.Primary(text(entry, "fingerprint") ?: return null, number(entry, "at") ?: 0L)
    }

    // Returns the content of any primitive, so a number comes back as its text. A JSON null or a
    // non-primitive gives null.
    private fun text(entry: JsonObject, field: String): String? =
        (entry[field] as? JsonPrimitive)?.contentOrNull

    /** Only an unquoted boolean counts, so `"false"` is not read as a value. */
    private fun bool(entry: JsonObject, field: String): Boolean? =
        (entry[field] as? JsonPrimitive)?.takeIf { !it.isString }?.booleanOrNull

    // Parses the primitive's content, so both 5 and "5" give 5L. Text that is not an integer, or a
    // non-object entry, gives null.
    private fun number(entry: JsonElement, field: String): Long? =
        ((entry as? JsonObject)?.get(field) as? JsonPrimitive)?.contentOrNull?.toLongOrNull()

    // Lets missing sections be iterated and looked up like empty ones.
    private fun orEmpty(node: JsonObject?): JsonObject = node ?: JsonObject(emptyMap())

    /**
     * Run a change under the lock. On a [CloudException] the reason is recorded in [problem]
     * and [failed] is returned; a success clears the problem.
     */
    private suspend fun <T> guarded(failed: T, block: suspend () -> T): T = lock.withLock {
        // Exceptions other than CloudException propagate, and withLock still releases the lock.
        try {
            block().also { mutableProblem.value = null }
        } catch (e: CloudException) {
            // Falls back to a fixed message when the exception has none.
            mutableProblem.value = e.message ?: "the account couldn't be reached"
            failed
        }
    }

    // Field names shared by the record writer, the tombstones and the readers.
    private companion object {
        const val AT = "at"
        const val BY = "by"
        const val DEVICE = "device"
        const val UPDATED_AT = "updatedAt"
        const val PUSH = "push"
        const val TV = "tv"
        const val LISTENS = "listens"
        const val FORM = "form"
        const val MODEL = "model"
        const val HOME_CAMERA = "homeCamera"
        const val INSTALL = "install"
        const val NEARBY = "nearby"
        const val HOME = "home"

        /** Every key a record may carry; any the builder leaves out is written as null. */
        val WRITTEN = listOf(
            "name", "kind", "key", DEVICE, PUSH, TV, LISTENS, FORM, MODEL, HOME_CAMERA, INSTALL, NEARBY,
            UPDATED_AT, LAST_SEEN, HOME,
        )
        /**
         * Declared after WRITTEN but still usable there, because it is a compile-time constant.
         */
        const val LAST_SEEN = "lastSeen"
        /** How old the lastSeen stamp may get before it is refreshed. */
        const val LAST_SEEN_EVERY_MS = 86_400_000L
    }
}
