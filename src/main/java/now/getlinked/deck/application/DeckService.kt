/*
 * Keeps one shared content key for a deck library and writes decks and actions through
 * DeckRepository. syncKeys and rotateKey read per-device key entries, each a revision plus a
 * wrapped key. They open this device's own entry, then create, rotate or hand out the key, and
 * reseal stale content. Both hold a single mutex, so only one key change runs at a time. Deck and
 * action saves are checked with problem() before they are written. Deletes first clear what points
 * at the item, such as deck grids or device assignments, and only then remove it.
 */
package now.getlinked.deck.application

import kotlin.coroutines.cancellation.CancellationException
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import now.getlinked.account.domain.CloudException
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.RealtimeDatabase
import now.getlinked.deck.domain.Deck
import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.domain.DeckFailure
import now.getlinked.deck.domain.DeckGrid
import now.getlinked.deck.domain.DeckOrientation
import now.getlinked.deck.domain.DeckWrite
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkException
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.domain.toHex
import now.getlinked.link.ports.LinkCrypto
import now.getlinked.link.ports.PeerStore

/**
 * Manages the deck library and the content keys that seal it: which key
 * revision is current and which devices hold it wrapped for them.
 */
class DeckService(
    database: RealtimeDatabase,
    credentials: CloudCredentials,
    private val crypto: LinkCrypto,
    identity: () -> LinkKeyPair,
    private val peers: PeerStore,
    nowMs: () -> Long,
    maxTries: Int = 5,
) {
    val repository = DeckRepository(database, credentials, crypto, identity, peers, nowMs, maxTries)

    val own: Fingerprint get() = repository.own

    /**
     * Held only by syncKeys and rotateKey; deck and action writes do not take it.
     */
    private val keyLock = Mutex()

    fun watch(mac: Fingerprint = own) = repository.watch(mac)

    suspend fun read(mac: Fingerprint = own) = repository.read(mac)

    /**
     * Eight random bytes become a 16-character hex id.
     */
    fun newId() = crypto.randomBytes(8).toHex()

    /**
     * Reconciles the key entries with the current device list: creates a key when
     * ours can't be opened, rotates when a holder is no longer a peer, and
     * otherwise wraps the key for devices that lack it and reseals old content.
     */
    suspend fun syncKeys(): KeySync = keyLock.withLock {
        // Without a session nothing is read or written.
        val session = repository.session() ?: return@withLock KeySync.SignedOut
        try {
            val entries = repository.keyEntries(session, own)
            // Null both when there is no own entry and when openOwn fails to unwrap it.
            val mine = entries[own]?.let { (rev, wrapped) -> openOwn(rev, wrapped)?.let { rev to it } }
            val devices = devices()
            when {
                mine == null -> {
                    // One above the highest revision in any entry: revisions 3 and 4 give 5, and
                    // no entries give 1.
                    val rev = (entries.values.maxOfOrNull { it.first } ?: 0L) + 1L
                    newKey(session, rev, devices, entries.keys)
                    // No entries means this is the first key, so the result is Wrapped; otherwise
                    // an existing key was replaced.
                    if (entries.isEmpty()) KeySync.Wrapped else KeySync.Rotated
                }

                // A holder that is no longer a peer forces a rotation.
                entries.keys.any { it != own && !peers.holds(it) } -> {
                    // The rotation counts from the revision this device opened, so the new key
                    // lands at that revision plus one.
                    val (rev, _) = mine
                    rotate(session, rev, devices, entries.keys)
                }

                else -> {
                    val (rev, key) = mine
                    // Devices with no entry, or with an entry at another revision, get the current
                    // key wrapped for them; a device whose wrap fails is skipped.
                    val missing = devices
                        .filter { (fingerprint, _) -> entries[fingerprint]?.first != rev }
                        .mapNotNull { (fingerprint, pub) ->
                            wrapFor(key, pub, fingerprint, rev)?.let { fingerprint to (rev to it) }
                        }
                    if (missing.isNotEmpty()) repository.writeKeys(session, own, missing.toMap())
                    // Reseal anything still sealed under another revision.
                    val sealed = reseal(rev) ?: return@withLock KeySync.Offline
                    // Ready only when no wrap was written and nothing needed resealing.
                    if (missing.isEmpty() && sealed == 0) KeySync.Ready else KeySync.Wrapped
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not turned into Offline; only
            // CloudException maps to Offline, and other exceptions propagate.
            throw e
        } catch (e: CloudException) {
            KeySync.Offline
        }
    }

    /**
     * Result of a key operation, used by both syncKeys and rotateKey.
     */
    enum class KeySync { Ready, Wrapped, Rotated, SignedOut, Offline }

    /** Rotates the content key unconditionally. */
    suspend fun rotateKey(): KeySync = keyLock.withLock {
        val session = repository.session() ?: return@withLock KeySync.SignedOut
        try {
            val entries = repository.keyEntries(session, own)
            // The result is discarded; a successful unwrap still caches this device's current key
            // through hold.
            entries[own]?.let { (rev, wrapped) -> openOwn(rev, wrapped) }
            // Counts from the highest revision of any device: entries at 2 and 3 make rotate write
            // revision 4.
            val rev = entries.values.maxOfOrNull { it.first } ?: 0L
            rotate(session, rev, devices(), entries.keys)
        } catch (e: CancellationException) {
            throw e
        } catch (e: CloudException) {
            KeySync.Offline
        }
    }

    /** This device plus every paired peer that is neither a Mac nor shared and
        has a valid 32-byte identity key. */
    @OptIn(ExperimentalEncodingApi::class)
    private fun devices(): List<Pair<Fingerprint, ByteArray>> =
        peers.peers
            .filter { !it.isMac && !it.isShared }
            .mapNotNull { peer ->
                val pub = runCatching { Base64.decode(peer.identity) }.getOrNull()?.takeIf { it.size == 32 }
                // Peers whose identity does not decode, or does not decode to 32 bytes, are
                // dropped. This device always comes first, and `!!` throws if the repository has
                // no public key for it.
                pub?.let { peer.fingerprint to it }
            }
            .let { others -> listOf(own to repository.publicKeyOf(own)!!) + others }

    private fun openOwn(rev: Long, wrapped: String): ByteArray? {
        // A cached key for this revision skips the unwrap.
        repository.heldKey(own, rev)?.let { return it }
        // This device is both sender and recipient of its own wrap.
        val wrapKey = repository.wrapKeyWith(repository.publicKeyOf(own)!!)
        return try {
            // Caching the key lets later calls return early through heldKey.
            repository.cipher.unwrap(wrapped, wrapKey, own, own.value, rev).also { repository.hold(own, rev, it) }
        } catch (e: LinkException) {
            null
        }
    }

    private fun wrapFor(key: ByteArray, pub: ByteArray, device: Fingerprint, rev: Long) =
        try {
            // The wrap is bound to this device as sender, the target device and the revision; a
            // LinkException yields null so callers leave that device out.
            repository.cipher.wrap(key, repository.wrapKeyWith(pub), own, device.value, rev)
        } catch (e: LinkException) {
            null
        }

    /**
     * Rewrites every deck and action not sealed under [rev]. Null when the
     * library can't be read or some rewrite failed.
     */
    private suspend fun reseal(rev: Long): Int? {
        val library = read() ?: return null
        var resealed = 0
        var failed = false
        library.decks.forEach { (id, sealed) ->
            if (sealed.keyRev != rev) {
                // Writes the deck back with unchanged content; only a Saved result counts as
                // resealed, and any other result marks the pass failed but the loop continues.
                if (repository.change(own, "deck", id, Deck.serializer()) { it } is DeckWrite.Saved) resealed += 1 else failed = true
            }
        }
        library.actions.forEach { (id, sealed) ->
            if (sealed.keyRev != rev) {
                // Same rule as for decks, applied to actions.
                if (repository.change(own, "action", id, DeckAction.serializer()) { it } is DeckWrite.Saved) resealed += 1 else failed = true
            }
        }
        // For example, three stale items with one failed write return null, not 2.
        return if (failed) null else resealed
    }

    private suspend fun newKey(
        session: DeckRepository.Session,
        rev: Long,
        devices: List<Pair<Fingerprint, ByteArray>>,
        current: Set<Fingerprint>,
    ): ByteArray {
        val key = repository.cipher.newKey()
        // Devices whose wrap fails are left out; holders without a new wrap get
        // their slot cleared with null.
        val wraps = devices
            .mapNotNull { (fingerprint, pub) -> wrapFor(key, pub, fingerprint, rev)?.let { c -> fingerprint to (rev to c) } }
            .toMap()
        // With current holders {A, B, C} and wraps for {A, B}, the update writes A and B at the
        // new revision and sets C to null.
        val updates: Map<Fingerprint, Pair<Long, String>?> = wraps + (current - wraps.keys).associateWith { null }
        // The key is cached locally before the cloud write, so it stays held even if writeKeys
        // throws.
        repository.hold(own, rev, key)
        repository.writeKeys(session, own, updates)
        return key
    }

    /** Writes a new key at the next revision, unassigns devices outside the new
        audience, then reseals everything under the new revision. */
    private suspend fun rotate(
        session: DeckRepository.Session,
        old: Long,
        devices: List<Pair<Fingerprint, ByteArray>>,
        current: Set<Fingerprint>,
    ): KeySync {
        newKey(session, old + 1, devices, current)
        // The new key is already written when Offline is returned here.
        val library = read() ?: return KeySync.Offline
        // Devices outside the new audience lose their deck assignment.
        val audience = devices.map { it.first }.toSet()
        (library.assignments.keys - audience).forEach { repository.unassign(own, it) }
        // Any failed reseal reports Offline even though the key has already rotated.
        if (reseal(old + 1) == null) return KeySync.Offline
        return KeySync.Rotated
    }

    suspend fun saveAction(action: DeckAction): DeckWrite {
        // Invalid actions are rejected before any write.
        if (action.problem() != null) return DeckWrite.Failed(DeckFailure.Invalid)
        return repository.change(own, "action", action.id, DeckAction.serializer()) { action }
    }

    /** Pulls the action out of every deck that holds it before removing it. */
    suspend fun deleteAction(id: String): DeckWrite {
        // An unreadable library blocks the delete entirely.
        val library = read() ?: return DeckWrite.Failed(DeckFailure.Offline)
        // Stops at the first deck that fails to update and returns that failure; decks updated
        // earlier keep their change and the action is not removed.
        library.decks.values.filter { it.value.holds(id) }.forEach { deck ->
            (changeDeck(own, deck.value.id) { DeckGrid.without(it, id) } as? DeckWrite.Failed)?.let { return it }
        }
        return repository.remove(own, "action", id)
    }

    /**
     * Columns default to the first entry of the orientation's columns.
     */
    suspend fun newDeck(name: String, orientation: DeckOrientation = DeckOrientation.Portrait, columns: Int = orientation.columns.first): DeckWrite =
        saveDeck(Deck(newId(), name, orientation, columns))

    suspend fun saveDeck(deck: Deck): DeckWrite {
        if (deck.problem() != null) return DeckWrite.Failed(DeckFailure.Invalid)
        return repository.change(own, "deck", deck.id, Deck.serializer()) { deck }
    }

    /**
     * Writes to the library of the given mac fingerprint rather than always this device's.
     */
    suspend fun changeDeck(mac: Fingerprint, id: String, change: (Deck) -> Deck?): DeckWrite {
        var bad = false
        // A changed deck with a different id, or one that fails problem(), is not passed to the
        // repository; the bad flag records this.
        val result = repository.change(mac, "deck", id, Deck.serializer()) { current ->
            current?.let(change)?.let { next ->
                val valid = next.id == id && next.problem() == null
                if (!valid) bad = true
                next.takeIf { valid }
            }
        }
        // The bad flag overrides whatever the repository returned.
        return if (bad) DeckWrite.Failed(DeckFailure.Invalid) else result
    }

    /** Unassigns the deck from every device showing it before removing it. */
    suspend fun deleteDeck(id: String): DeckWrite {
        val library = read() ?: return DeckWrite.Failed(DeckFailure.Offline)
        // Stops at the first failed unassign and returns it, leaving the deck in place.
        library.devicesOn(id).forEach { device ->
            (repository.unassign(own, device) as? DeckWrite.Failed)?.let { return it }
        }
        return repository.remove(own, "deck", id)
    }

    /**
     * Passes straight through to the repository, with the library owner named by mac.
     */
    suspend fun assign(mac: Fingerprint, device: Fingerprint, deck: String) = repository.assign(mac, device, deck)

    suspend fun unassign(mac: Fingerprint, device: Fingerprint) = repository.unassign(mac, device)
}
