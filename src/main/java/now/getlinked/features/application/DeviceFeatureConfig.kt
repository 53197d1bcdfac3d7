/*
 * Keeps this device's published feature states in step with its linked devices and share guests,
 * and reads back what those devices publish to it. publish feeds the wanted flow. start launches a
 * write loop that combines wanted, the device list, hosted shares, unservable features and a retry
 * counter, waits for them to settle, then seals one stamped copy per reader and writes only the
 * changed copies into each cloud place. A read loop follows the signed-in account and the reading
 * switch, fetches the account's device tree and opens each linked device's copy addressed to this
 * device. The written and held caches spare unchanged readers a write and are dropped when the
 * account changes; results land in states, and write failures land in problem with a timed retry.
 */
package now.getlinked.features.application

import java.util.concurrent.CancellationException
import kotlin.io.encoding.Base64
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import now.getlinked.account.domain.AccountDevice
import now.getlinked.account.domain.CloudException
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.RealtimeDatabase
import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.devicesharing.domain.ShareFeature
import now.getlinked.devicesharing.domain.ShareState
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.PublishedState
import now.getlinked.features.ports.FeatureShares
import now.getlinked.features.ports.FeatureStamps
import now.getlinked.features.ports.RunFeatureStamps
import now.getlinked.link.application.LinkSecrets
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkException
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.ports.LinkCrypto

/**
 * The feature-config flow between linked devices and guests: fans this device's
 * published states out to the peers it is shared with. Every value crosses as one
 * stamped, sealed copy per reader, and a reader accepts each stamp once ([FeatureReplay]).
 *
 * The writer publishes per reader: into its own [FEATURES] place of the account when
 * this device belongs to it, for every other linked device, and into every share it
 * hosts, for each guest device, showing only the features the share grants.
 *
 * [states] reports what was last opened from other devices.
 *
 * [start] runs the write and the read.
 */
internal class DeviceFeatureConfig(
    internal val database: RealtimeDatabase,
    internal val credentials: CloudCredentials,
    private val crypto: LinkCrypto,
    private val identity: () -> LinkKeyPair,
    internal val devices: StateFlow<List<AccountDevice>>,
    internal val shares: FeatureShares,
    private val nowMs: () -> Long,
    private val scope: CoroutineScope,
    /** Whether what other devices publish is read at all. */
    private val reading: StateFlow<Boolean>,
    private val stamps: FeatureStamps = RunFeatureStamps(),
    private val settle: Duration = SETTLE,
    private val retry: Duration = RETRY,
) {

    /** What this device currently publishes; null until the first [publish]. */
    private val wanted = MutableStateFlow<Map<FeatureId, PublishedState>?>(null)

    /**
     * Set together with wanted in publish, but it starts as an empty map, so observers of own
     * never see null.
     */
    private val mutableOwn = MutableStateFlow<Map<FeatureId, PublishedState>>(emptyMap())
    /** What this device last published, as given to [publish]. */
    val own: StateFlow<Map<FeatureId, PublishedState>> = mutableOwn.asStateFlow()

    /**
     * Rebuilt wholesale by said from fromShares and fromAccount, and always under the taking lock.
     */
    private val mutableStates =
        MutableStateFlow<Map<Fingerprint, Map<FeatureId, PublishedState>>>(emptyMap())
    /** What each other device was last seen to publish, keyed by its fingerprint. */
    val states: StateFlow<Map<Fingerprint, Map<FeatureId, PublishedState>>> =
        mutableStates.asStateFlow()

    /**
     * Written once at the end of each write pass; when several places fail, it holds the message
     * of the last one that failed.
     */
    private val mutableProblem = MutableStateFlow<String?>(null)
    /** Why the last write stopped short, or null when it went through. */
    val problem: StateFlow<String?> = mutableProblem.asStateFlow()

    /**
     * Its value is ignored; each increment from writeAgain makes the combine in write emit again
     * with otherwise identical inputs, which forces another pass.
     */
    private val again = MutableStateFlow(0)

    /** The pending write retry, if any. */
    private var retrying: Job? = null
    /**
     * Parent of both loops; cancelling it stops the write and the read together.
     */
    private var running: Job? = null

    /** The account the cloud was last written as, so a change of account starts over. */
    private var writtenAs: String? = null
    /** The copies last written, per place and reader. */
    private val written = mutableMapOf<String, Map<String, Copy>>()
    /** The readers each place is known to hold. */
    private val held = mutableMapOf<String, Set<String>>()

    /** The outgoing stamp clock, with the identity it was made for. */
    private var stamp: Pair<Fingerprint, FeatureStamp>? = null

    /** Guards the two slices below, which the account read and a per-share read fill
     * from different coroutines. */
    internal val taking = Mutex()
    /**
     * Replaced wholesale on every account read, so a device that is no longer linked drops out.
     */
    private var fromAccount: Map<Fingerprint, Taken> = emptyMap()
    /**
     * Keyed by the device that publishes into a share; updated one device at a time.
     */
    internal var fromShares: Map<Fingerprint, Taken> = emptyMap()

    /**
     * Used here only to derive fingerprints from public keys.
     */
    private val secrets = LinkSecrets(crypto)

    /**
     * Recomputed from identity() on every access, so it follows a change of identity; callers copy
     * it into a local once per pass.
     */
    internal val me: Fingerprint get() = secrets.fingerprint(identity().publicKey)

    /** Registers what this device publishes; the write picks it up. */
    fun publish(states: Map<FeatureId, PublishedState>) {
        mutableOwn.value = states
        // Setting wanted makes the write loop's combine emit; StateFlow skips an equal map, so
        // publishing the same states again triggers no write.
        wanted.value = states
    }

    /** Starts the write and the read together, unless they are already running. */
    fun start() {
        // A null job and a finished job both fall through, so start can relaunch after the loops
        // end.
        if (running?.isActive == true) return
        running = scope.launch {
            launch { write() }
            launch { read() }
        }
    }

    internal suspend fun write() {
        // With collectLatest, an emission that arrives during the settle delay cancels the pending
        // one, so a burst of changes produces a single write.
        combine(wanted, devices, shares.hosted, shares.unservable, again) { states, devices, hosted, unservable, _ ->
            Told(states, devices, hosted, unservable)
        }
            .collectLatest { told ->
                // Waits for the inputs to settle before writing.
                delay(settle)
                // NonCancellable keeps a newer emission from cutting a pass off midway and leaving
                // written and held out of step with the cloud; the next block waits for this one
                // to finish.
                withContext(NonCancellable) { write(told) }
            }
    }

    /**
     * Writes [told]'s whole configuration and answers in the problem flow; a failed
     * write is retried after [retry] rather than waiting on an unrelated change.
     */
    internal suspend fun write(told: Told) {
        // Nothing is written until publish has been called once, because wanted starts as null.
        val states = told.states ?: return
        var failure: String? = null
        try {
            val uid = credentials.uid
            val token = uid?.let { credentials.idToken() }
            // Being signed out is not a failure: the caches are dropped, problem is cleared, and
            // nothing is written.
            if (uid == null || token == null) {
                forget()
                mutableProblem.value = null
                return
            }
            // The caches describe another account's places, so they are cleared and every place is
            // read again from the cloud.
            if (uid != writtenAs) forget()
            writtenAs = uid
            val me = this.me
            // The account place is written only when the list contains this device marked
            // ThisDevice.
            if (told.devices.any { it.state == AccountDevice.State.ThisDevice }) {
                // The account copy goes to every other linked device of the account.
                val readers = told.devices
                    .filter { it.state == AccountDevice.State.Linked && it.fingerprint != me }
                    .associate { it.fingerprint.value to Copy(it.key, states) }
                // Example: with linked devices A and B besides this one, readers is {A: Copy(keyA,
                // states), B: Copy(keyB, states)}. The trailing ?: failure keeps an earlier
                // failure when this place succeeds.
                failure = place("users/$uid/devices/${me.value}/features", readers, token) ?: failure
            }
            val mine = told.hosted.filter { it.device == me }
            val places = mine.map { placeOf(it.id.value) }.toSet()
            // Cache entries for share places no longer hosted here are dropped. Account places do
            // not start with SHARES, so they are kept.
            written.keys.retainAll { !it.startsWith(SHARES) || it in places }
            held.keys.retainAll { !it.startsWith(SHARES) || it in places }
            for (share in mine) {
                // Only an active share grants anything.
                val granted = if (share.state == ShareState.Active) {
                    GuestFeatures.of(share.perms, told.unservable)
                } else {
                    emptySet()
                }
                // Example: published {X, Y, Z} with granted {X, Z} shows {X, Z}; a feature that is
                // granted but not published is simply absent.
                val shown = states.filterKeys(granted::contains)
                // An inactive share gets no readers, so place clears every reader the share held
                // or was written, which withdraws all guest copies.
                val readers: Map<String, Copy> = if (share.state != ShareState.Active) {
                    emptyMap()
                } else {
                    share.guestDevices
                        .filter { it.fingerprint != me }
                        .associate { it.fingerprint.value to Copy(it.key, shown) }
                }
                failure = place(placeOf(share.id.value), readers, token) ?: failure
            }
        } catch (e: CancellationException) {
            // Rethrown ahead of the generic catch so that cancellation is not reported as a
            // problem.
            throw e
        } catch (e: Exception) {
            // Any other exception ends the pass, and places later in the order are not written
            // this time.
            failure = e.message ?: UNREACHABLE
        }
        mutableProblem.value = failure
        // A failed pass schedules a retry even when no input changes.
        if (failure != null) writeAgain()
    }

    /**
     * Writes the changed copies of [readers] into [place] and clears the readers that
     * are gone; answers why the cloud refused, or null.
     */
    private suspend fun place(place: String, readers: Map<String, Copy>, token: String): String? =
        try {
            // The cloud is read only on the first visit to a place, or after forget. The reader
            // set is the key set of the stored JSON object; an absent value or a non-object counts
            // as empty.
            val there = held[place]
                ?: ((database.get(place, token) as? JsonObject)?.keys ?: emptySet()).also { held[place] = it }
            val before = written[place] ?: emptyMap()
            // Only a reader whose copy changed is sealed again, so an unchanged copy
            // spends no stamp.
            val sealed = readers
                .filter { (reader, copy) -> before[reader] != copy }
                .mapNotNull { (reader, copy) -> seal(copy)?.let { reader to it } }
                .toMap()
            // Example: there {A, B}, before {A}, readers {A, C} gives gone {B}, so B's entry is
            // cleared.
            val gone = (there + before.keys).filter { it !in readers }
            // When nothing changed, no request is sent at all.
            if (sealed.isNotEmpty() || gone.isNotEmpty()) {
                // One update both sets the new sealed strings and clears departed readers with
                // JsonNull.
                database.update(
                    place,
                    sealed.mapValues { JsonPrimitive(it.value) } + gone.associateWith { JsonNull },
                    token,
                )
            }
            // A reader whose copy could not be sealed is not remembered as written.
            written[place] = readers.filterKeys { it in sealed || before[it] == readers[it] }
            // held takes every current reader, including ones whose seal failed, so those readers
            // are not cleared next pass; written leaves them out, so sealing is tried again.
            held[place] = readers.keys
            null
        } catch (e: CloudException) {
            // Only CloudException becomes an answer; written and held for this place keep their
            // earlier values, so the next pass retries. Other exceptions reach write's catch.
            e.message ?: UNREACHABLE
        }

    /**
     * Seals [copy] for its reader with the next stamp, or null when its key is not a
     * usable link key.
     */
    private fun seal(copy: Copy): String? {
        val keys = identity()
        val holder = secrets.fingerprint(keys.publicKey)
        // The clock is reused while the identity's fingerprint stays the same. Otherwise a new one
        // starts from stamps.last(holder), persists through stamps.keep, and replaces the cached
        // pair.
        val clock = stamp?.takeIf { it.first == holder }?.second ?: FeatureStamp(
            stamps.last(holder),
        ) { stamps.keep(holder, it) }.also { stamp = holder to it }
        // clock.next runs only when sealWith returns a pairing, so a bad key spends no stamp.
        val stamped = sealWith(keys, copy.key)?.seal(copy.features, clock.next(nowMs()))
            ?: return null
        return FeatureSeal.value(stamped)
    }

    /** A pairing from keys already in hand, or null when [peerKey] is not a link key. */
    private fun sealWith(keys: LinkKeyPair, peerKey: String): FeatureSeal? =
        try {
            // The peer key arrives as Base64 text and is decoded to raw bytes here.
            FeatureSeal(crypto, keys.privateKey, keys.publicKey, Base64.decode(peerKey))
        } catch (e: IllegalArgumentException) {
            null // The key is not valid Base64.
        } catch (e: LinkException) {
            null // The key is not accepted as a link key.
        }

    /** Forgets what this session wrote, so a different account starts over. */
    private fun forget() {
        writtenAs = null
        written.clear()
        held.clear()
    }

    /** Runs the write again after [retry] by nudging its inputs. */
    private fun writeAgain() {
        // Keeps at most one retry pending; failures that arrive meanwhile share it.
        if (retrying?.isActive == true) return
        retrying = scope.launch {
            delay(retry)
            again.update { it + 1 }
        }
    }

    /**
     * Follows what other devices publish here for the signed-in account while reading
     * is on, and clears everything taken once signed out.
     */
    internal suspend fun read() {
        // The uid is sampled each time devices emits and deduplicated, so a change of account is
        // noticed when the device list next emits.
        val account = devices.map { credentials.uid }.distinctUntilChanged()
        // A change of account or of reading cancels the inner device loop for the previous pair.
        combine(account, reading) { uid, on -> uid to on }.collectLatest { (uid, reading) ->
                if (uid == null) {
                    // On sign-out, both slices are cleared under the lock and states becomes
                    // empty.
                    taking.withLock {
                        fromAccount = emptyMap()
                        fromShares = emptyMap()
                        said()
                    }
                } else if (reading) {
                    // When reading is off, nothing is fetched, and states keeps its last values.
                    // The account's device tree and the shares this device is a guest of are
                    // followed together.
                    coroutineScope { readUidAndShares(this@DeviceFeatureConfig, uid) }
                }
            }
    }

    /**
     * For each other linked device, that device's copy for this device lies at
     * tree[fingerprint].features[me]; take opens it against the device's previous Taken.
     */
    internal suspend fun account(tree: JsonObject?, list: List<AccountDevice>) {
        taking.withLock {
            val me = this.me
            fromAccount = list
                .filter { it.state == AccountDevice.State.Linked && it.fingerprint != me }
                .mapNotNull { device ->
                    val copy = ((tree?.get(device.fingerprint.value) as? JsonObject)
                        ?.get("features") as? JsonObject)
                        ?.get(me.value)
                    // Passing the previous entry lets a copy that cannot be opened keep what was
                    // last accepted.
                    take(device.fingerprint, device.key, copy, fromAccount[device.fingerprint])
                        ?.let { device.fingerprint to it }
                }.toMap()
            said()
        }
    }

    internal suspend fun shared(shared: Guested, value: JsonElement?) {
        taking.withLock {
            val taken = take(shared.device, shared.key, value, fromShares[shared.device])
            // A null from take removes this device's share entry; otherwise it replaces it.
            fromShares = if (taken == null) fromShares - shared.device
                else fromShares + (shared.device to taken)
            said()
        }
    }

    /**
     * Opens [copy] for its publisher. No copy means nothing is published to this device;
     * text that cannot be opened, or a stamp already passed, leaves [before] in place.
     */
    private fun take(
        writer: Fingerprint,
        key: String,
        copy: JsonElement?,
        before: Taken?,
    ): Taken? {
        // Null or JsonNull means the writer has cleared this device's copy, so the entry is
        // dropped.
        if (copy is JsonNull || copy == null) return null
        val value = copy.text() ?: return before
        // The same text as last time is returned without being opened, so re-reading a copy is not
        // rejected as a replay of its own stamp.
        if (before?.value == value) return before
        val bytes = FeatureSeal.bytes(value) ?: return before
        val seal = sealWith(identity(), key) ?: return before
        val opened = try {
            seal.open(bytes)
        } catch (e: LinkException) {
            return before
        }
        // The replay check starts from the writer's last stored stamp and persists each accepted
        // stamp through stamps.keep.
        val accepted = FeatureReplay(stamps.last(writer)) {
            stamps.keep(writer, it)
        }.accept(opened)
        // A stamp that was already passed leaves the earlier values in place.
        if (!accepted) return before
        return Taken(value, opened.features)
    }

    /** Publishes everything taken; an account copy wins over a share copy from the same device. */
    internal fun said() {
        // Map plus lets the right operand win. Example: fromShares {A→s1, B→s2} and fromAccount
        // {A→a1} give {A→a1.features, B→s2.features}.
        mutableStates.value = (fromShares + fromAccount).mapValues { it.value.features }
    }

    /** The content of a JSON string, or null for anything else. */
    private fun JsonElement.text(): String? =
        (this as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull

    /** One reader's copy: its key and the features it is shown. */
    private data class Copy(val key: String, val features: Map<FeatureId, PublishedState>)

    /** A watched share: the share, the device that publishes into it, and its key. */
    internal data class Guested(val share: String, val device: Fingerprint, val key: String)

    /** The last thing taken from one writer's place, kept verbatim so a republish that
     * carries it again changes nothing. */
    internal data class Taken(val value: String, val features: Map<FeatureId, PublishedState>)

    /** One sync's worth of input. */
    internal data class Told(
        val states: Map<FeatureId, PublishedState>?,
        val devices: List<AccountDevice>,
        val hosted: List<DeviceShare>,
        val unservable: Set<ShareFeature>,
    )

    companion object {

        /** The place the account carries every reader's copy, keyed by reader fingerprint. */
        const val FEATURES = "features"

        /** The prefix of every share's place. */
        private const val SHARES = "deviceShares/"
        /**
         * Used as the problem text when an exception carries no message.
         */
        private const val UNREACHABLE = "the account couldn't be reached"

        /** @return the place [share] carries its sealed map under. */
        internal fun placeOf(share: String): String = "$SHARES$share/$FEATURES"

        /** How long the inputs have to stay unchanged before the write reflects them. */
        val SETTLE = 1.seconds

        /** How long a write that failed waits before it is retried. */
        val RETRY = 30.seconds
    }
}
