/*
 * The Mac's side of the cloud: the account and its sign-in, this Mac's record among the account's
 * devices, its presence, the signalling through the realtime database, the Pro entitlement and the
 * remote flags, all built once over the cloud addresses the settings name. The windows and the link
 * stack read them from here.
 */
package now.getlinked.mac.account

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import now.getlinked.account.adapters.FirebaseRestAuth
import now.getlinked.account.adapters.FirebaseRestDatabase
import now.getlinked.account.adapters.defaultHttpEngine
import now.getlinked.account.application.AccountDevices
import now.getlinked.account.application.AccountPresence
import now.getlinked.account.application.AccountService
import now.getlinked.account.application.CloudClock
import now.getlinked.account.application.ComingBack
import now.getlinked.account.application.DropWaker
import now.getlinked.account.application.FirebaseSignaling
import now.getlinked.account.domain.AccountDeletionException
import now.getlinked.account.domain.AccountDeletionState
import now.getlinked.account.domain.AccountState
import now.getlinked.account.domain.SignInProvider
import now.getlinked.account.ports.AccountStore
import now.getlinked.account.ports.AppleSignIn
import now.getlinked.account.ports.GoogleSignIn
import now.getlinked.account.ports.HttpEngine
import now.getlinked.cloudapi.adapters.AccountsApi
import now.getlinked.cloudapi.adapters.DeviceReachApi
import now.getlinked.cloudapi.adapters.LinkApi
import now.getlinked.cloudapi.adapters.appleCodes
import now.getlinked.cloudapi.adapters.signInMethodRemoval
import now.getlinked.deck.application.DeckService
import now.getlinked.cloudapi.adapters.DeviceSharingApi
import now.getlinked.devicesharing.application.DatabaseShareRecords
import now.getlinked.devicesharing.application.DeviceShareLink
import now.getlinked.devicesharing.application.DeviceShares
import now.getlinked.features.application.AccountFeatures
import now.getlinked.features.application.FeatureAvailability
import now.getlinked.features.ports.FeatureStamps
import now.getlinked.features.ports.RunFeatureStamps
import now.getlinked.flags.application.RemoteFlags
import now.getlinked.flags.ports.FlagOverrideStore
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkProfile
import now.getlinked.link.domain.Reach
import now.getlinked.link.application.DeviceReach
import now.getlinked.link.application.OfferGate
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkCrypto
import now.getlinked.link.ports.PeerStore
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.domain.SessionMove
import now.getlinked.presence.domain.Presence
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.store.adapters.Ed25519Signatures
import now.getlinked.store.application.DatabaseEntitlementTokens
import now.getlinked.store.application.Entitlements
import now.getlinked.store.ports.EntitlementCache

@Suppress("LongParameterList")
class MacCloud(
    settings: CloudSettings,
    google: GoogleSignIn,
    apple: AppleSignIn?,
    /** The Sign in with Apple services id the Apple code is relayed for. */
    appleClient: String,
    accountStore: AccountStore,
    val crypto: LinkCrypto,
    identity: () -> LinkKeyPair,
    val peers: PeerStore,
    profile: () -> LinkProfile,
    private val scope: CoroutineScope,
    private val write: (String) -> Unit,
    entitlementCache: EntitlementCache,
    flagStore: FlagOverrideStore,
    /** Flags the start forces over the remote ones. */
    forcedFlags: Map<String, Boolean> = emptyMap(),
    /** Whether dropped devices are called back and offers answered without a person asking. */
    autoConnect: () -> Boolean = { true },
    /** Which devices' offers this Mac answers by itself, and which the person held off. */
    val offers: OfferGate,
    /** The link the devices this Mac calls connect to. */
    private val link: () -> LinkChannel,
    /** Whether this Mac reaches the internet. */
    private val online: () -> Boolean = { true },
    /** The newest feature stamp read from each device. */
    featureStamps: FeatureStamps = RunFeatureStamps(),
    /** Whether a wired route carries features to a device. */
    wired: (Fingerprint) -> Boolean = { false },
    http: HttpEngine = defaultHttpEngine(),
    /** Where the cloud's blocking work runs. */
    val background: CoroutineContext = Dispatchers.IO,
) {
    /** No cloud is named in the settings: nothing is read from or written to one. */
    val off: Boolean = settings.databaseUrl.isBlank()

    /** The cloud's time, learnt from its answers' `Date` headers. */
    val clock = CloudClock()

    val database = FirebaseRestDatabase(settings.databaseUrl, http, clock)

    private val auth = FirebaseRestAuth(
        apiKey = settings.apiKey,
        engine = http,
        identityUrl = settings.authUrl,
        // A cloud named by the settings answers both auth APIs under one base.
        secureTokenUrl = if (settings.authUrl == FirebaseRestAuth.IDENTITY) FirebaseRestAuth.SECURE_TOKEN else settings.authUrl,
    )

    val account: AccountService = AccountService(
        google = google,
        auth = auth,
        store = accountStore,
        nowMs = System::currentTimeMillis,
        apple = apple,
        appleCodes = appleCodes(appleClient) { api },
        removal = signInMethodRemoval { api },
    )

    /** The gateway, called with the account's id token. */
    val api = LinkApi(settings.gatewayUrl, account)

    private val reach = DeviceReachApi(api)

    val devices = AccountDevices(
        database = database,
        credentials = account,
        crypto = crypto,
        identity = identity,
        profile = profile,
        peers = peers,
        nowMs = clock::nowMs,
        reach = reach,
        removedElsewhere = { account.signOut(removed = true) },
        accountGone = { account.accountDeleted(note = true) },
    )

    val presence = AccountPresence(database, account, crypto, identity, clock::nowMs)

    /** This Mac's pushes (the push stand-in reads them from the cloud): its token is this Mac's in the account's devices. */
    val pushes = now.getlinked.stubs.phone.PhonePushes(now.getlinked.mac.platform.adapters.DataFolder.file("push-token"), database)

    val signaling = FirebaseSignaling(
        database = database,
        credentials = account,
        crypto = crypto,
        identity = identity,
        peers = peers,
        scope = scope,
        nowMs = clock::nowMs,
        reach = reach,
        seen = LastSeenOf(this),
        log = ::log,
        clock = clock,
    )

    /** The Pro entitlement: only a token signed by a known key, for this account and unexpired, counts. */
    val entitlements = Entitlements(
        cloud = DatabaseEntitlementTokens(database, account),
        signatures = Ed25519Signatures,
        uid = { account.uid },
        clock = clock::nowMs,
        cache = entitlementCache,
    )

    val flags = RemoteFlags(flagStore, { account.uid }, forced = forcedFlags)

    /** The devices this account shares and those shared with it, with their invites. */
    val deviceShares = DeviceShares(DeviceSharingApi(api), DatabaseShareRecords(database, account), scope)

    /** The features the account's devices publish, read while the app runs. */
    private val accountFeatures = AccountFeatures(
        database = database,
        credentials = account,
        crypto = crypto,
        identity = identity,
        devices = devices.devices,
        shares = deviceShares,
        shareLink = DeviceShareLink(MutableStateFlow(emptySet())),
        allows = { entitlements.current.value.allows(it) },
        nowMs = clock::nowMs,
        scope = scope,
        reading = MutableStateFlow(true),
        stamps = featureStamps,
        wired = wired,
    )

    /** Which features each device has published as ready, under this Mac's plan. */
    val features: FeatureAvailability get() = accountFeatures.availability

    /** Says which of this Mac's own features are ready, for the account's devices to read. */
    fun publishFeatures(states: Map<now.getlinked.features.domain.FeatureId, now.getlinked.features.domain.PublishedState>) =
        accountFeatures.publish(states)

    /** The deck pages' keys and pages in the cloud. */
    val deck = DeckService(database, account, crypto, identity, peers, System::currentTimeMillis)

    /** The grace window after a device drops, before it counts as gone. */
    val comingBack = ComingBack(scope)

    /** Calls a dropped device back, at most once a minute. */
    val waker = DropWaker(
        call = { device -> signaling.call(device, byUser = false) },
        nowMs = clock::nowMs,
        autoConnect = autoConnect,
        held = offers::isHeld,
        dropped = comingBack::dropped,
    )

    /** Calls a device through the cloud and waits for it to connect to the link. */
    private val reachDevice by lazy {
        DeviceReach(link(), { device -> signaling.call(device, byUser = true) }, signaling, online)
    }

    private val mutableDeletion = MutableStateFlow<AccountDeletionState>(AccountDeletionState.Idle)

    /** Where deleting the account stands. */
    val deletion: StateFlow<AccountDeletionState> = mutableDeletion.asStateFlow()

    private var signingIn: Job? = null
    private var methodWork: Job? = null

    /** The uid while signed in, else null. */
    val uid: StateFlow<String?> = MutableStateFlow<String?>(null).also { uid ->
        scope.launch { AccountUidFlow(account.state).collect { uid.value = it } }
    }.asStateFlow()

    fun log(text: String) = write(text)

    /** Restores the saved account; each sign-in then publishes this Mac and reads the plan. */
    /** Rings this Mac when a linked device looks for it, and tells that device how the ring went. */
    val homeRinger: now.getlinked.find.application.DeviceRingLink by lazy {
        val outputs = now.getlinked.mac.find.adapters.BeepRingOutputs(scope)
        now.getlinked.find.application.DeviceRingLink(
            link = link(),
            // A report the link cannot carry has no other way back: it is written to the log.
            reports = object : now.getlinked.find.ports.RingReports {
                override suspend fun say(report: now.getlinked.find.domain.RingReport) = log("ring ${report.id}: no link to report on")
            },
            outputs = outputs,
            restore = outputs,
            scope = scope,
            nowMs = System::currentTimeMillis,
        )
    }

    fun start() {
        if (off) {
            log("cloud: off (no database named)")
            return
        }
        account.start()
        deviceShares.start()
        accountFeatures.start()
        scope.launch {
            account.state.map { (it as? AccountState.SignedIn)?.account?.uid }.distinctUntilChanged().collect { uid ->
                withContext(background) {
                    if (uid != null) {
                        runCatching { devices.publish() }.onFailure { log("cloud: devices not published: ${it.message}") }
                        // The record carries this Mac's push token, so the cloud can tell it of shares and of the account's deletion.
                        runCatching { devices.pushTokenChanged(pushes.token) }.onFailure { log("cloud: push token not published: ${it.message}") }
                        runCatching { presence.say(Presence.Awake) }
                        signaling.listen()
                    } else {
                        signaling.stopListening()
                    }
                    entitlements.refresh()
                }
            }
        }
        pushes.receive(scope) { push ->
            when (now.getlinked.push.domain.PushPayload.parse(push)) {
                now.getlinked.push.domain.PushMessage.Share -> deviceShares.pushed()
                now.getlinked.push.domain.PushMessage.Deleted -> scope.launch(background) { account.accountDeleted(note = true); devices.leave() }
                else -> Unit
            }
        }
        // A device that signs in to the account later is read as its record appears, so its link is taken.
        scope.launch {
            uid.collectLatest { uid ->
                if (uid != null) now.getlinked.account.application.watchValue(database, account, "users/$uid/devices")
                    .map { (it as? kotlinx.serialization.json.JsonObject)?.keys }.distinctUntilChanged()
                    .collect { withContext(background) { runCatching { devices.refresh() } } }
            }
        }
        // "Awake" counts for a while only (DevicePresence.ONLINE_FOR_MS): it is said again within it while
        // signed in and awake; the devices' presence is read again as it changes.
        scope.launch {
            uid.collectLatest { uid ->
                while (uid != null) {
                    delay(now.getlinked.presence.domain.DevicePresence.ONLINE_FOR_MS / 3)
                    if (!asleep) withContext(background) { runCatching { presence.say(Presence.Awake) } }
                }
            }
        }
        // So are the devices the plan pauses (a choice made on any device).
        for (watched in listOf("presence", "paused")) scope.launch {
            uid.collectLatest { uid ->
                if (uid != null) now.getlinked.account.application.watchValue(database, account, "users/$uid/$watched").distinctUntilChanged()
                    .collect { withContext(background) { runCatching { devices.refresh() } } }
            }
        }
        // A lapse or an expiry takes effect within a minute; the token is fetched again now and then.
        scope.launch(background) { entitlements.keepRead() }
        // Devices that drop get a grace window and are called back; a device that closed by itself is not.
        scope.launch { ConnectedFlowCollect(link().connected, this@MacCloud).run() }
        ReconnectOpenAll(link().connected.value.map { it.fingerprint }, this).run()
        link().observeSessions(object : SessionListener {
            override fun opened(peer: LinkPeer) = ReconnectOpened(this@MacCloud, peer).run()
            override fun closed(peer: LinkPeer, reason: String) = ReconnectClosed(this@MacCloud, peer, reason).run()
            override fun moved(peer: LinkPeer, move: SessionMove) {}
        })
        // The deck's keys follow the account's devices.
        val syncer = DeckKeySyncer(this, scope)
        scope.launch {
            combine(uid, DeviceFingerprintFlow(devices.devices), PairUidWithFingerprints()::invoke).collect { syncer(it) }
        }
    }

    /** Signs in with [provider]; a sign-in still running is cancelled first. */
    fun signIn(provider: SignInProvider = SignInProvider.Google): Job {
        val run = SignInRun(signingIn, { account.signIn(provider) }, this)
        return scope.launch { run() }.also { signingIn = it }
    }

    /** Stops a sign-in that is still waiting for the person. */
    fun cancelSignIn() {
        signingIn?.cancel()
    }

    /** Adds [provider] as another way to sign in to the account. */
    fun addSignInMethod(provider: SignInProvider): Job {
        val before = methodWork
        return scope.launch {
            before?.cancelAndJoinQuietly()
            account.link(provider)
        }.also { methodWork = it }
    }

    /** Removes [provider] from the account's sign-in methods. */
    fun removeSignInMethod(provider: SignInProvider): Job {
        val before = methodWork
        return scope.launch {
            before?.cancelAndJoinQuietly()
            account.unlink(provider)
        }.also { methodWork = it }
    }

    /** Signs in again to finish removing a sign-in method. */
    fun signInAgainToRemove(): Job {
        val before = methodWork
        return scope.launch {
            before?.cancelAndJoinQuietly()
            account.continueUnlink()
        }.also { methodWork = it }
    }

    /** Takes this Mac off the account and signs out. */
    fun signOut(): Job = scope.launch(background) {
        devices.leave()
        account.signOut()
        entitlements.refresh()
    }

    /** Deletes the account, telling the account's other devices. */
    fun deleteAccount(): Job = scope.launch(background) {
        mutableDeletion.value = AccountDeletionState.Deleting
        val notified = devices.devices.value.map { it.fingerprint }.filter { it != own() }
        mutableDeletion.value = try {
            val receipt = account.deleteAccount(AccountsApi(api), notified)
            runCatching { devices.leave() }
            runCatching { account.signOut() }
            entitlements.refresh()
            AccountDeletionState.Done(receipt, signedOutNow = true)
        } catch (_: AccountDeletionException.NeedsSignIn) {
            AccountDeletionState.NeedsSignIn
        } catch (_: AccountDeletionException.Unreachable) {
            AccountDeletionState.Failed(AccountDeletionState.Reason.Unreachable)
        } catch (_: AccountDeletionException.Rejected) {
            AccountDeletionState.Failed(AccountDeletionState.Reason.Rejected)
        } catch (_: java.io.IOException) {
            AccountDeletionState.Failed(AccountDeletionState.Reason.Unreachable)
        }
    }

    fun dismissDeletion() {
        mutableDeletion.value = AccountDeletionState.Idle
    }

    /** Whether the Mac sleeps now: its presence is not said again meanwhile. */
    @Volatile
    private var asleep = false

    /** The Mac goes to sleep: its presence says so. */
    fun sleeping() {
        if (off) return
        asleep = true
        scope.launch(background) { runCatching { presence.say(Presence.Asleep) } }
    }

    /** The Mac woke: it says so and calls back the devices that dropped while it slept. */
    fun awaken() {
        if (off) return
        asleep = false
        scope.launch(background) { runCatching { presence.say(Presence.Awake) } }
        signaling.networkChanged()
        waker.awoke(peers.peers.map { it.fingerprint })
    }

    /** While the linking page is open, new devices of the account are read at once and heard quickly. */
    fun linking(on: Boolean) {
        if (off) return
        if (on) {
            signaling.hearPeers()
            scope.launch(background) { runCatching { devices.refresh() } }
        } else {
            signaling.stopHearingPeers()
        }
    }

    /** A linked device was seen nearby: it is called unless it is connected already. */
    suspend fun nearby(peer: Fingerprint) {
        waker.nearby(peer)
    }

    /** The person disconnected [device]: it is held off and not waited for or called back. */
    fun disconnect(device: Fingerprint) {
        offers.disconnected(device)
        comingBack.cancel(device)
    }

    /** Asks [device] to connect and waits for it; true once it is connected. */
    suspend fun connect(device: Fingerprint): Boolean = reachDevice.open(device) is Reach.Reached

    /** Whether the account lists [peer] as a TV. */
    fun isTv(peer: Fingerprint): Boolean = devices.devices.value.any { it.fingerprint == peer && it.tv }

    /** The form of [peer], from its account record where there is one. */
    fun formOf(peer: LinkPeer): DeviceForm {
        val device = devices.devices.value.firstOrNull { it.fingerprint == peer.fingerprint }
        return DeviceForm.of(device?.form, peer.kind, tv = device?.tv == true)
    }

    private fun own(): Fingerprint? = devices.devices.value.firstOrNull { it.state == now.getlinked.account.domain.AccountDevice.State.ThisDevice }?.fingerprint

    private suspend fun Job.cancelAndJoinQuietly() {
        cancel()
        join()
    }

    /** The names the account's devices go by: this Mac's own face, and the other devices' names. */
    val identity = CloudIdentity(devices.devices)
}

/** A device's name as the account shows it. */
data class AccountFace(val memberId: Fingerprint, val displayName: String)

/** The account's names: [faceChanged] for this Mac's own record, [peerNames] (fingerprint, name) for the others. */
class CloudIdentity(devices: kotlinx.coroutines.flow.Flow<List<now.getlinked.account.domain.AccountDevice>>) {
    val faceChanged: kotlinx.coroutines.flow.Flow<AccountFace> = kotlinx.coroutines.flow.flow {
        devices.collect { all ->
            all.firstOrNull { it.state == now.getlinked.account.domain.AccountDevice.State.ThisDevice }
                ?.let { emit(AccountFace(it.fingerprint, it.name)) }
        }
    }.distinctUntilChanged()

    val peerNames: kotlinx.coroutines.flow.Flow<Pair<String, String>> = kotlinx.coroutines.flow.flow {
        devices.collect { all ->
            all.filter { it.state != now.getlinked.account.domain.AccountDevice.State.ThisDevice }
                .forEach { emit(it.fingerprint.value to it.name) }
        }
    }
}
