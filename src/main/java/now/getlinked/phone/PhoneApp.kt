/*
 * The phone app's composition root: the navigator, the presenters and the link client, built once
 * at the start and shared by the root page. What leaves the app (the website, mail, the store's
 * subscriptions, the file picker, the notification permission) goes to the phone OS stand-in.
 */
package now.getlinked.phone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import now.getlinked.app.ScreenNavigator
import now.getlinked.clipboard.application.ClipboardSync
import now.getlinked.clipboard.ports.ClipboardSettings
import now.getlinked.find.application.DeviceRingLink
import now.getlinked.find.domain.RingReport
import now.getlinked.find.ports.RingReports
import now.getlinked.find.presenters.RingThisDevicePresenter
import now.getlinked.history.domain.SharedDirection
import now.getlinked.history.domain.SharedItem
import now.getlinked.history.domain.SharedKind
import now.getlinked.link.adapters.JvmLinkCrypto
import now.getlinked.link.application.DeviceLinkClient
import now.getlinked.link.application.LinkSecrets
import now.getlinked.link.application.UsbPeer
import now.getlinked.link.application.WiredTransport
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkProfile
import now.getlinked.link.domain.reachedOrNull
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.link.ports.LinkDiscovery
import now.getlinked.link.presenters.PhoneHomePresenter
import now.getlinked.messages.presenters.TextsPresenter
import now.getlinked.notifications.presenters.NotificationAccessPresenter
import now.getlinked.push.application.NotificationGate
import now.getlinked.settings.ports.LinkSettingsStore
import now.getlinked.store.application.ProGate
import now.getlinked.store.domain.Entitlement
import now.getlinked.stubs.cable.LoopbackCables
import now.getlinked.stubs.phone.NoRadio
import now.getlinked.stubs.phone.PhoneRingOutputs
import now.getlinked.stubs.phone.PhoneSystem
import now.getlinked.stubs.phone.PhoneTexts
import org.jetbrains.compose.resources.decodeToImageBitmap

/** Everything the phone app runs on, built from [config]. */
class PhoneApp(
    val config: PhoneConfig,
    /** The phone's OS services. */
    val system: PhoneSystem = PhoneSystem(grants = config.dataDir.resolve("os-grants")),
    private val clock: () -> Long = System::currentTimeMillis,
    /** The phone's path over the air where the caller hands one in (a test's); else [Radio] picks WebRTC or none. */
    private val radio: now.getlinked.link.ports.LinkTransport? = null,
) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** What the plan grants. Free until the store or the cloud says otherwise. */
    private val mutableEntitlement = MutableStateFlow(Entitlement.Free)
    val entitlement: StateFlow<Entitlement> = mutableEntitlement

    /** A Pro feature the gate refused, for the store's sheet to offer; cleared once the sheet has it. */
    val proRefused = MutableStateFlow<now.getlinked.store.domain.Capability?>(null)

    /** The phone's pages and tabs. A refused Pro feature opens the plan page, with the store's sheet for it. */
    val navigator: ScreenNavigator = ScreenNavigator(
        onNotificationPermission = system::requestNotificationPermission,
        onWebsite = system::openWebsite,
        onLeaveApp = system::leaveApp,
        onEmailAuthor = system::emailAuthor,
        onPlaySubscriptions = system::openSubscriptions,
        onPickFiles = { device -> sendFiles(device, system.pickFiles(device)) },
        gate = ProGate(
            allows = { entitlement.value.atOrFree(clock()).allows(it) },
            refused = {
                navigator.showPlan()
                proRefused.value = it
            },
        ),
    )

    /** The phone's link settings. */
    val linkSettings: LinkSettingsStore = HeldLinkSettings(config.dataDir.resolve("link-settings.json"))

    /** The notification access page. */
    val notificationAccess = NotificationAccessPresenter(
        settings = linkSettings,
        openSystemScreen = system::openAccessScreen,
        installedFromPlay = { system.installedFromStore },
        scope = scope,
    )

    /** The account's names of its devices by fingerprint, and this phone's own: start reads them from the account's list. */
    val accountNames = MutableStateFlow<Map<String, String>>(emptyMap())
    private val ownName = MutableStateFlow(config.deviceName)

    /** The "ring this device" card: its switch (the Find pick), and the notification permission ringing needs. */
    val ring = RingThisDevicePresenter(
        switch = StoredRingSwitch(now.getlinked.features.application.SettingsFeaturePicks(linkSettings, traits()), scope),
        permission = system,
        gate = NotificationGate(system),
        openSettings = system::openNotificationSettings,
        scope = scope,
        device = ownName,
    )

    /** The link to the Macs: the phone's key and peers in the data folder, the cable, and no radio path here. */
    val crypto = JvmLinkCrypto()
    val identityStore = FileIdentity(config.dataDir.resolve("identity"), crypto)
    /** The peers the device shares add to the account's: its guests' devices where this device is shared, the devices shared with the account. */
    val sharedPeers = now.getlinked.devicesharing.application.SharedPeers()
    val peerStore = now.getlinked.link.application.CombinedPeers(FilePeers(config.dataDir.resolve("peers.json")), sharedPeers::peers, now.getlinked.link.adapters.FileSignalCounters(config.dataDir.resolve("shared-signals")))
    val fingerprint: Fingerprint by lazy { LinkSecrets(crypto).fingerprint(identityStore.identityKey().publicKey) }

    /** The account's devices the plan's device limit pauses (by fingerprint), as this phone last read them. */
    private val limitPaused = MutableStateFlow<Set<String>>(emptySet())
    private fun unlimited() = entitlement.value.atOrFree(clock()).allows(now.getlinked.store.domain.Capability.ManyDevices)

    /** This phone paused by the device limit, as its home and plan page say; a plan with no limit pauses nothing. */
    val thisPaused: StateFlow<now.getlinked.link.ui.ThisDevicePaused?> = kotlinx.coroutines.flow.combine(limitPaused, entitlement) { off, _ ->
        now.getlinked.link.ui.ThisDevicePaused().takeIf { fingerprint.value in off && !unlimited() }
    }.stateIn(scope, SharingStarted.Eagerly, null)

    /** The plans the guests' devices sent (guest.plan), each checked as its guest's own entitlement: what a shared TV serves a guest. */
    private val guestPlans = java.util.concurrent.ConcurrentHashMap<Fingerprint, Set<now.getlinked.store.domain.Capability>>()

    val cable = WiredTransport(Radio(), scope)
    val link: DeviceLinkClient = DeviceLinkClient(
        transport = cable,
        // The Macs this phone is linked with are the ones it looks for.
        discovery = object : LinkDiscovery {
            override suspend fun macs() = peerStore.peers.filter(LinkPeer::isMac).map(LinkPeer::fingerprint)
        },
        identityStore = identityStore,
        // The paused devices are no peers, none while this phone is paused, unless the plan has no limit.
        peerStore = now.getlinked.account.application.LimitedPeers(peerStore, limitPaused::value, { fingerprint.value in limitPaused.value }, ::unlimited),
        // The same words go to the account's other devices over their peer links (a phone's Clipboard tile sends only to a device that offers it).
        profile = LinkProfile(config.deviceName, kind = config.kind, features = helloWords(), peerFeatures = helloWords()),
        crypto = crypto,
        scope = scope,
        // A shared peer is spoken to under its share's permissions.
        filter = now.getlinked.devicesharing.application.GuestPolicy(
            shares = { now.getlinked.devicesharing.application.SharedPeers.byScope(deviceShares) },
            ownerCovered = { entitlement.value.atOrFree(clock()).allows(now.getlinked.store.domain.Capability.ShareDevices) },
            guestPlan = { peer, share -> guestPlans[peer.fingerprint] ?: share.guestCaps },
        ),
    )

    /** Rings this phone when a Mac asks; the ring's reports go back over the link, else through the cloud. */
    val ringOutputs = PhoneRingOutputs()
    val ringLink = DeviceRingLink(
        link = link,
        // A report the link cannot carry goes through the cloud, where the asking Mac reads it.
        reports = object : RingReports {
            override suspend fun say(report: RingReport) {
                runCatching { now.getlinked.cloudapi.adapters.DeviceReachApi(api).report(fingerprint.value, report) }
                    .onFailure { System.err.println("ring ${report.id}: no link to report on, and the cloud did not take it: ${it.message}") }
            }
        },
        outputs = ringOutputs,
        restore = ringOutputs,
        scope = scope,
        nowMs = clock,
    )

    /** The clipboard, sent to the linked Macs while the setting is on. */
    val clipboard = ClipboardSync(
        link = link,
        // A clip a Mac sends goes on the phone's clipboard and on the Shared tab.
        pasteboard = object : now.getlinked.clipboard.ports.Pasteboard by system {
            override fun write(clip: now.getlinked.clipboard.domain.Clip) = system.write(clip).also { clipShared(clip, SharedDirection.Received) }
        },
        settings = object : ClipboardSettings {
            override val syncClipboard get() = linkSettings.settings.value.syncClipboard
        },
        ready = { true },
    )

    /** What was shared with the Macs, newest first. */
    val sharedHistory = MutableStateFlow<List<SharedItem>>(emptyList())

    /** How each Mac is reached. */
    val connections = MutableStateFlow<Map<String, ConnectionLabel>>(emptyMap())

    /** The texts page: reading and sending texts for the Macs, on the phone OS's texting side. */
    val phoneTexts = PhoneTexts(installedFromStore = system.installedFromStore, file = config.dataDir.resolve("texts"))
    val texts = TextsPresenter(
        reading = phoneTexts.reading,
        sending = phoneTexts.sending,
        sim = phoneTexts.sim,
        desk = phoneTexts.desk,
        actions = phoneTexts,
        scope = scope,
        background = Dispatchers.IO,
    )

    /** The phone's texts on the Macs while reading them is on: a Mac's ask answered, each new text told. */
    val textsLink = now.getlinked.messages.application.PhoneTextsLink(link, { phoneTexts.texts.value }, { phoneTexts.reading.value })

    /** The invites for this account that wait for an answer, as home lists them. */
    private val homeInvites = MutableStateFlow(now.getlinked.devicesharing.ui.InvitesSectionUiState())

    /** The account's TVs as home lists them, from [tvLinks]. */
    private val tvTargets = MutableStateFlow<List<now.getlinked.tvremote.ui.TvTarget>>(emptyList())

    /** The link as the pages read it: the Macs go by the account's names, so a rename shows (the link knows the name a Mac said hello with). */
    private val namedLink = now.getlinked.link.presenters.NamedDeviceLink(link, accountNames, scope)

    /** The connected Macs that offer their screen and a terminal, as the account's devices publish them ([offered]). */
    private val canControl = MutableStateFlow<Set<Fingerprint>>(emptySet())
    private val canTerminal = MutableStateFlow<Set<Fingerprint>>(emptySet())

    /** The Devices and Shared tabs. */
    val home = PhoneHomePresenter(
        link = namedLink,
        settings = linkSettings,
        recent = sharedHistory,
        notificationAccess = system.notificationAccess,
        // Only a clip that went is listed as sent (with Clipboard off it stays on the phone).
        sendClipboard = ::sendClip,
        // A card's Copy puts its text back on the phone's clipboard.
        copyAgain = { system.write(now.getlinked.clipboard.domain.Clip.Text(it)) },
        // A received file's row opens the file where it landed in the inbox, with the phone OS.
        openFile = { _, location -> system.openFile(location) },
        navigator = navigator,
        connections = connections,
        tvs = tvTargets,
        now = clock,
        scope = scope,
        connect = { link.connectNow(byUser = true) },
        cancelConnect = link::cancelConnect,
        connectMac = link::connectNow,
        startConnecting = link::connectNow,
        disconnectMac = link::disconnect,
        cancelReconnect = link::cancelReconnect,
        toFinish = texts.toFinish,
        // The Mac card's Remote screen and Terminal tiles: open for a Mac that offers them (past the Pro gate).
        canControl = canControl,
        canTerminal = canTerminal,
        openTerminal = { terminal.open(it) },
        controlMac = { remoteClient.open(it) },
        manageDevices = ::showAccountDevices,
        // An invite is joined on the join page of its code, or turned down.
        invites = homeInvites,
        onInvites = { event ->
            when (event) {
                is now.getlinked.devicesharing.ui.InvitesSectionEvent.Accept -> navigator.showJoin(event.invite.id)
                is now.getlinked.devicesharing.ui.InvitesSectionEvent.Ignore -> scope.launch { deviceShares.rejectInvite(event.invite.id) }
            }
        },
        gated = navigator::gated,
        paused = thisPaused,
        choose = ::openChooseDevices,
    )

    /** The account's devices (its Macs, phones and TVs), as the Devices tab lists them. */
    fun showAccountDevices() {
        navigator.showHome()
        navigator.showTab(now.getlinked.link.ui.PhoneTab.Devices)
    }

    /**
     * What this phone refuses the Macs, told to each Mac on its sessions and on every change: its
     * screen while "Share screen" is off. A Mac's ask goes to the phone's access prompts.
     */
    val accessPrompts = now.getlinked.access.presenters.AccessPrompts(
        // A Mac's ask is posted on the shade, which brings the app forward; it comes down once nothing is asked.
        bringForward = { mac -> inviteShade.alert("$mac asks for access") },
        withdrawNotice = { inviteShade.withdrawAlert() },
        // A permission granted in the OS's settings: notification access on its own page, the others on the Features page.
        openSettings = { permission ->
            if (permission == now.getlinked.access.domain.DevicePermission.NotificationAccess) navigator.showNotificationAccess()
            else deviceSettings.onEvent(now.getlinked.settings.ui.DeviceSettingsEvent.OpenSection(now.getlinked.settings.ui.DeviceSettingsSection.Features))
        },
    )
    val featureAccess = now.getlinked.access.application.DeviceFeatureAccess(link, accessPrompts) { _, feature ->
        now.getlinked.access.domain.FeatureBlock.Disabled
            .takeIf { feature == now.getlinked.access.domain.DeviceFeature.Mirror && !linkSettings.settings.value.shareScreen }
    }.also { accessPrompts.access = it }

    // The onboarding, account and Google Home pages.
    /**
     * How each Mac is reached, into [connections] as the Macs' links come and go: the route the
     * link takes now (the cable reads as USB), which the home card's foot and the device rows name.
     */
    private val reached = scope.launch {
        link.connected.collectLatest { peers ->
            connections.value = peers.mapNotNull { peer ->
                link.pathStats(peer.fingerprint)?.let { ConnectionLabel.of(it.route, it.network) }?.let { peer.fingerprint.value to it }
            }.toMap()
        }
    }

    /**
     * The account: Google sign-in through the phone's account picker (with `getlinked.idpUrl` set,
     * the cloud stand-in's sign-in page), the cloud's auth API the settings name, and the signed-in
     * account kept in the data folder and restored at once.
     */
    val account = now.getlinked.account.application.AccountService(
        google = now.getlinked.stubs.phone.PhoneGoogleSignIn(System.getProperty(now.getlinked.stubs.signin.StandInBrowser.IDP_URL)),
        auth = now.getlinked.account.adapters.FirebaseRestAuth(
            apiKey = config.cloud.apiKey,
            identityUrl = config.cloud.authUrl,
            // A cloud named by the settings answers both auth APIs under one base.
            secureTokenUrl = config.cloud.authUrl.takeUnless { it == now.getlinked.account.adapters.FirebaseRestAuth.IDENTITY }
                ?: now.getlinked.account.adapters.FirebaseRestAuth.SECURE_TOKEN,
        ),
        store = now.getlinked.stubs.phone.PhoneAccountStore(java.io.File(config.dataDir, "account.json")),
        nowMs = clock,
    ).also { it.start() }

    /** The cloud's database the settings name, on the cloud's time. */
    private val cloudClock = now.getlinked.account.application.CloudClock()
    val database = now.getlinked.account.adapters.FirebaseRestDatabase(config.cloud.databaseUrl, clock = cloudClock)

    /** The gateway, called with the account's id token. */
    val api = now.getlinked.cloudapi.adapters.LinkApi(config.cloud.gatewayUrl, account)

    /** The Pro entitlement, read from the cloud as the Mac reads it: only a token signed by a known key, for this account and unexpired, counts. */
    val entitlements = now.getlinked.store.application.Entitlements(
        cloud = now.getlinked.store.application.DatabaseEntitlementTokens(database, account),
        signatures = now.getlinked.store.adapters.Ed25519Signatures,
        uid = { account.uid },
        clock = cloudClock::nowMs,
    )

    /** Buying and restoring Pro in the store (its stand-in takes no payment): the gateway confirms each purchase, then the plan is read again. */
    val purchases = now.getlinked.store.application.Purchases(
        storefront = now.getlinked.stubs.store.UnpaidAppStore,
        verifier = now.getlinked.cloudapi.adapters.AppStorePurchaseVerifier(api),
        accountId = { account.uid },
        refresh = entitlements::refresh,
    )

    /** This phone's record among the account's devices; the Macs listed there become its peers. */
    val devices = now.getlinked.account.application.AccountDevices(
        database = database,
        credentials = account,
        crypto = crypto,
        identity = identityStore::identityKey,
        // A TV's record says it is one ("tv"), so the account's Macs offer its remote. The device it
        // runs on is named by the settings: an earlier install there (another data folder) is this
        // phone's predecessor, whose record is retired as this one publishes.
        profile = { now.getlinked.link.domain.LinkProfile(config.deviceName, kind = config.kind, features = listOf(config.kind).filter { it == LinkPeer.TV }, device = config.deviceName) },
        peers = peerStore,
        nowMs = clock,
        reach = now.getlinked.cloudapi.adapters.DeviceReachApi(api),
        removedElsewhere = { account.signOut(removed = true) },
        accountGone = { account.accountDeleted(note = true) },
    )

    /** The home's search for the account's devices nearby (Find nearby): heard over the phone's Bluetooth (the stand-in hears none), a device found dialled. */
    val nearby = now.getlinked.offline.presenters.OfflineHomePresenter(
        watch = now.getlinked.offline.application.OfflineNearbyWatch(
            // No internet check on the phone: it counts as online, so a search is one asked for.
            online = kotlinx.coroutines.flow.flowOf(true),
            access = { if (linkSettings.settings.value.nearby) now.getlinked.nearby.domain.NearbyAccess.Ready else now.getlinked.nearby.domain.NearbyAccess.NotAllowed },
            heard = now.getlinked.stubs.phone.PhoneNearby.heard,
            dial = { link.connectNow(it) },
            scope = scope,
        ),
        devices = devices.devices,
        connect = { link.connectNow(it) },
        turnOnBluetooth = {},
        allowNearby = { linkSettings.update { it.copy(nearby = true) } },
        turnOnNearby = { linkSettings.update { it.copy(nearby = true) } },
        scope = scope,
    )

    /** The phone OS's pushes (the stand-in reads them from the cloud): its token is this phone's in the account's devices. */
    val pushes = now.getlinked.stubs.phone.PhonePushes(java.io.File(config.dataDir, "push-token"), database)

    /** Whether this phone is awake, as the account's other devices read it. */
    val presence = now.getlinked.account.application.AccountPresence(database, account, crypto, identityStore::identityKey, clock)

    /** Where deleting the account stands, as the account sheet shows it. */
    private val deletion = MutableStateFlow<now.getlinked.account.domain.AccountDeletionState>(now.getlinked.account.domain.AccountDeletionState.Idle)

    /** A sign-in started from the account pages, so that it can be cancelled. */
    @Volatile
    private var signingIn: kotlinx.coroutines.Job? = null

    /** Runs account work off the main thread; a failure is reported and the page stays as it was. */
    private fun accountWork(work: suspend () -> Unit) {
        scope.launch(Dispatchers.IO) { runCatching { work() }.onFailure { System.err.println("account: ${it.message}") } }
    }

    /** What the account pages ask for, carried out on the account, this phone's record and the gateway. */
    private val accountActions = object : now.getlinked.account.presenters.AccountPresenter.Actions {
        override fun signIn() {
            signingIn = scope.launch(Dispatchers.IO) { account.signIn() }
        }

        override fun cancelSignIn() {
            signingIn?.cancel()
        }

        override fun refreshSignInMethods() = accountWork { account.refreshMethods() }

        override fun addSignInMethod(provider: now.getlinked.account.domain.SignInProvider) = accountWork { account.link(provider) }

        override fun removeSignInMethod(provider: now.getlinked.account.domain.SignInProvider) = accountWork { account.unlink(provider) }

        override fun signInAgainToRemove() = accountWork { account.continueUnlink() }

        override fun cancelRemoval() = account.dropUnlink()

        override fun dismissDeletedNote() = account.acknowledgeDeleted()

        override fun dismissSignInMethodNote() = account.dismissMethodFailure()

        override fun continueLinking() = accountWork { account.continueLink() }

        override fun cancelLinking() = account.dropPending()

        // This phone leaves the account's devices before the account forgets it.
        override fun signOut() = accountWork {
            runCatching { devices.leave() }
            account.signOut()
        }

        override fun refresh() = accountWork { devices.refresh() }

        override fun remove(id: String) = accountWork { devices.remove(now.getlinked.link.domain.Fingerprint(id)) }

        override fun nameThisDevice(name: String) = accountWork { devices.nameThisDevice(name) }

        override fun renameDevice(id: String, name: String) = accountWork { devices.rename(now.getlinked.link.domain.Fingerprint(id), name) }

        // The account's other devices are told; on success this phone is signed out.
        override fun deleteAccount() = accountWork {
            deletion.value = now.getlinked.account.domain.AccountDeletionState.Deleting
            val notified = devices.devices.value.map { it.fingerprint }.filter { it != fingerprint }
            deletion.value = try {
                val receipt = account.deleteAccount(now.getlinked.cloudapi.adapters.AccountsApi(api), notified)
                runCatching { account.signOut() }
                // The account's devices are this phone's peers no more: their links drop, and the phone leaves the plan page.
                runCatching { devices.leave() }
                link.peersChanged()
                navigator.showHome()
                now.getlinked.account.domain.AccountDeletionState.Done(receipt, signedOutNow = true)
            } catch (_: now.getlinked.account.domain.AccountDeletionException.NeedsSignIn) {
                now.getlinked.account.domain.AccountDeletionState.NeedsSignIn
            } catch (_: now.getlinked.account.domain.AccountDeletionException.Unreachable) {
                now.getlinked.account.domain.AccountDeletionState.Failed(now.getlinked.account.domain.AccountDeletionState.Reason.Unreachable)
            } catch (_: now.getlinked.account.domain.AccountDeletionException.Rejected) {
                now.getlinked.account.domain.AccountDeletionState.Failed(now.getlinked.account.domain.AccountDeletionState.Reason.Rejected)
            } catch (_: java.io.IOException) {
                now.getlinked.account.domain.AccountDeletionState.Failed(now.getlinked.account.domain.AccountDeletionState.Reason.Unreachable)
            }
        }

        override fun dismissDeletion() {
            deletion.value = now.getlinked.account.domain.AccountDeletionState.Idle
        }

        override fun showInGoogleHome(id: String, shown: Boolean) = homeHidden.show(id, shown)

        override fun openChooseDevices() = this@PhoneApp.openChooseDevices()
    }

    /** The plan's device limit: which of the account's devices stay linked, the choice sent to the gateway as the Mac sends it. */
    val chooseDevices = now.getlinked.store.presenters.ChooseDevicesPresenter(
        devices = devices.devices,
        paused = devices.paused,
        chosen = devices.chosen,
        send = { keep ->
            runCatching {
                api.post(
                    now.getlinked.cloudapi.adapters.LinkApi.path("plan", "devices"),
                    kotlinx.serialization.json.buildJsonObject {
                        put("keep", kotlinx.serialization.json.JsonArray(keep.sorted().map { kotlinx.serialization.json.JsonPrimitive(it) }))
                    },
                )
                devices.refresh()
            }.onFailure { System.err.println("plan: the devices to keep were not taken: ${it.message}") }.isSuccess
        },
        // The chooser put off for a paused set is kept in the data folder.
        putAway = object : now.getlinked.store.presenters.ChooseDevicesPresenter.PutAway {
            private val file = java.io.File(config.dataDir, "choose-devices-away")
            override fun key() = if (file.exists()) file.readText() else ""
            override fun set(key: String) = file.writeText(key)
        },
        scope = scope,
    )

    /** Opens the device chooser on the plan page, as the Mac's opens in its Devices settings. */
    fun openChooseDevices() {
        chooseDevices.open()
        navigator.showPlan()
    }

    /** The account's device shares: those shared with this account, and the invites for it, read at each sign-in. */
    val deviceShares = now.getlinked.devicesharing.application.DeviceShares(
        now.getlinked.cloudapi.adapters.DeviceSharingApi(api),
        now.getlinked.devicesharing.application.DatabaseShareRecords(database, account),
        scope,
    ).also { shares ->
        // Read again at each sign-in and sign-out; signed in, the lists follow the cloud's changes.
        scope.launch {
            account.state.map { (it as? now.getlinked.account.domain.AccountState.SignedIn)?.account?.uid }.distinctUntilChanged().collect { uid ->
                shares.pushed()
                if (uid != null) shares.start()
            }
        }
        scope.launch { shares.invitesForMe.collect { homeInvites.value = now.getlinked.devicesharing.ui.InvitesSectionUiState(it) } }
        // The shares' devices are the link's peers as the shares change.
        sharedPeers.follow(shares, { fingerprint }, scope, link::peersChanged)
        // A guest's device sends its plan; the token counts only as its guest's own entitlement, signed by a key the cloud publishes.
        link.handle(now.getlinked.devicesharing.application.GuestPlans.TYPE) { peer, message ->
            val guest = (peer.origin as? now.getlinked.link.domain.PeerOrigin.Shared)?.guest ?: return@handle
            val token = now.getlinked.devicesharing.application.GuestPlans.tokenOf(message) ?: return@handle
            scope.launch {
                val tokens = now.getlinked.store.application.DatabaseEntitlementTokens(database, account)
                val plan = runCatching { now.getlinked.store.application.Entitlements(tokens, now.getlinked.store.adapters.Ed25519Signatures, { guest }, cloudClock::nowMs).verify(token, tokens.keys()) }.getOrNull()
                guestPlans[peer.fingerprint] = plan?.capabilities.orEmpty()
            }
        }
    }

    /** The features the account's devices publish, and this phone's own, published for the Macs. */
    val accountFeatures = now.getlinked.features.application.AccountFeatures(
        database = database,
        credentials = account,
        crypto = crypto,
        identity = identityStore::identityKey,
        devices = devices.devices,
        shares = deviceShares,
        shareLink = now.getlinked.devicesharing.application.DeviceShareLink(MutableStateFlow(emptySet())),
        allows = { entitlement.value.atOrFree(clock()).allows(it) },
        nowMs = clock,
        scope = scope,
        reading = MutableStateFlow(true),
        stamps = now.getlinked.features.ports.RunFeatureStamps(),
        wired = cable::wired,
    )

    /** Into [canControl] and [canTerminal] as the Macs come and go and publish: the Macs whose screen and terminal are ready, as a Mac's page reads them. */
    private val offered = scope.launch {
        kotlinx.coroutines.flow.combine(link.connected, accountFeatures.availability.changes) { peers, _ -> peers.filter(LinkPeer::isMac).map { it.fingerprint } }.collect { macs ->
            canControl.value = macs.filterTo(mutableSetOf()) { accountFeatures.availability.ready(it, now.getlinked.features.domain.FeatureId.RemoteScreen) }
            canTerminal.value = macs.filterTo(mutableSetOf()) { accountFeatures.availability.ready(it, now.getlinked.features.domain.FeatureId.Terminal) }
        }
    }

    /** The device flags (remote values and an admin's overrides, kept for this run), read again at each sign-in. */
    val flags = now.getlinked.flags.application.RemoteFlags(
        object : now.getlinked.flags.ports.FlagOverrideStore {
            @Volatile
            private var held: now.getlinked.flags.domain.FlagOverrides? = null
            override fun load() = held
            override fun save(overrides: now.getlinked.flags.domain.FlagOverrides?) {
                held = overrides
            }
        },
        { account.uid },
        forced = config.flags,
    ).also { flags -> scope.launch { account.state.collect { flags.refresh() } } }

    /** The developer page: the flags and their overrides, open to an admin account only. */
    val developer = now.getlinked.flags.presenters.DeveloperPresenter(flags, scope)

    /** The devices hidden from Google Home, kept in the data folder. */
    val homeHidden = now.getlinked.googlehome.presenters.FileHomeHidden(java.io.File(config.dataDir, "google-home-hidden"))

    /** The account sheet: who is signed in, the account's devices, sign-in methods, signing out and deleting the account. */
    val accountSheet = now.getlinked.account.presenters.AccountPresenter(
        account = account.state,
        devices = devices.devices,
        connected = link.connected,
        scope = scope,
        actions = accountActions,
        naming = devices.naming,
        connections = connections,
        deletion = deletion,
        appleSignIn = account.offers(now.getlinked.account.domain.SignInProvider.Apple),
        methods = account.methods,
        // Google Home shows while its flag is on; no Google account links to this stand-in cloud, so it is not linked.
        googleHome = flags.state.map { if (it.flags[now.getlinked.flags.domain.FlagRegistry.googleHome]) now.getlinked.googlehome.domain.GoogleHomeStatus(linked = false) else null },
        homeHidden = homeHidden.hidden,
        sharedWithMe = deviceShares.shared,
        yourDevices = chooseDevices.yours,
    )

    /** The join page of the invite [code], its work in [scope]: joined for the account signed in, or sign-in asked first. */
    fun join(code: String, scope: CoroutineScope) = now.getlinked.devicesharing.presenters.JoinPresenter(
        code = code,
        shares = deviceShares,
        account = accountSheet.state,
        navigator = navigator,
        scope = scope,
        onSignIn = { accountSheet.onEvent(now.getlinked.account.ui.AccountEvent.SignIn) },
        log = { System.err.println("join: $it") },
    )

    /** The viewer's settings (how the Mac's picture is shown here, the theme), kept in the data folder. */
    private val viewerSettings = HeldViewerSettings(config.dataDir.resolve("viewer-settings.json"))

    /** The settings pages: the link's and the viewer's settings, the linked Macs, this phone's notification access. */
    val deviceSettings = now.getlinked.settings.presenters.DeviceSettingsPresenter(
        viewer = viewerSettings,
        settings = linkSettings,
        link = namedLink,
        notificationAccess = system.notificationAccess,
        navigator = navigator,
        scope = scope,
        connections = connections,
        connectMac = { link.connectNow(it) },
        disconnectMac = { link.disconnect(it) },
        hasTexts = true,
        deviceShares = deviceShares,
    )

    /**
     * The features page: the permissions this phone's features need on it, each as the OS grants
     * it (the stand-in's grants), fixed or turned off through the OS.
     */
    val features = now.getlinked.access.presenters.PhoneFeaturesPresenter(
        read = {
            val grants = now.getlinked.stubs.phone.PhoneFeaturePermissions
            now.getlinked.access.domain.GuideFeature.entries
                .flatMap { now.getlinked.access.domain.FeatureNeeds.of(it, now.getlinked.access.domain.Side.Device) }
                .mapNotNull { (it.permission as? now.getlinked.access.domain.GuidePermission.OnDevice)?.permission }
                .distinct()
                .map { permission ->
                    val allowed = grants.allowed(now.getlinked.access.domain.GuidePermission.OnDevice(permission))
                    now.getlinked.features.ui.PermissionRow(
                        now.getlinked.features.ui.PermissionItem.Phone(permission),
                        if (allowed) now.getlinked.features.ui.PermissionStatus.Allowed else now.getlinked.features.ui.PermissionStatus.Fix(now.getlinked.features.ui.FixAction.Allow),
                    )
                }
        },
        phone = { true },
        macs = MutableStateFlow(emptyList()),
        scope = scope,
        background = Dispatchers.IO,
        fix = { now.getlinked.stubs.phone.PhoneFeaturePermissions.ask(now.getlinked.access.domain.GuidePermission.OnDevice(it)) },
        fixOnMac = { _, _ -> },
        turnOff = { now.getlinked.stubs.phone.PhoneFeaturePermissions.turnOff(now.getlinked.access.domain.GuidePermission.OnDevice(it)) },
    )

    /** The Features page's picks as cards, which its Edit shows: each one picked or dropped here. */
    val featureCards by lazy {
        now.getlinked.features.presenters.FeatureCardsPresenter(
            traits(), now.getlinked.features.application.SettingsFeaturePicks(linkSettings, traits()), now.getlinked.stubs.phone.PhoneFeaturePermissions, scope = scope,
        )
    }

    /** The plan page's requests: managing the renewal where it was bought, or choosing the devices kept. */
    fun onPlanEvent(event: now.getlinked.account.ui.PlanEvent) = when (event) {
        is now.getlinked.account.ui.PlanEvent.ManageRenewal -> navigator.openPlaySubscriptions(event.productId)
        now.getlinked.account.ui.PlanEvent.ChooseDevices -> accountSheet.onEvent(now.getlinked.account.ui.AccountEvent.ChooseDevices)
    }

    /** The account whose devices the last sign-in read (that reconcile decides whether this phone is named); a restored one counts. */
    private val devicesRead = MutableStateFlow((account.state.value as? now.getlinked.account.domain.AccountState.SignedIn)?.account?.uid)

    /**
     * A phone signed in to the account goes on without a Mac: it reaches the account's devices
     * through the cloud. It goes on once the sign-in has read them, so the onboarding asks for a
     * name when that read says so.
     */
    val withoutMac: StateFlow<Boolean> = kotlinx.coroutines.flow.combine(account.state, devicesRead) { state, read ->
        (state as? now.getlinked.account.domain.AccountState.SignedIn)?.account?.uid.let { it != null && it == read }
    }.stateIn(scope, SharingStarted.Eagerly, devicesRead.value != null)

    /** The Mac whose display is on this device, as [display] tells it, and whether one is. */
    private val extendingMac = MutableStateFlow<Fingerprint?>(null)
    private val extended = extendingMac.map { it != null }.stateIn(scope, SharingStarted.Eagerly, false)

    /** A Mac that refused this device's ask to extend onto it, until the home has said so. */
    val extendRefused = MutableStateFlow<Fingerprint?>(null)

    /** A tablet asks a connected Mac to extend its display onto it: the home's Extend and the onboarding's step. */
    val deviceStatus = now.getlinked.display.presenters.DeviceStatusPresenter(
        macs = link.macs,
        linkDisplay = extended,
        scope = scope,
        requestExtend = { display.requestExtend(it) },
        extending = extendingMac,
    )

    /** Whether this form takes a Mac's extended display (every form but a phone's, as the catalog lists it). */
    val extends: Boolean get() = now.getlinked.features.domain.FeatureId.Extend in now.getlinked.features.domain.FeatureCatalog.of(traits())

    /** The first run after linking: naming, the notification step (a phone) or the extend step (a tablet) and the end, over the phone's link. */
    val onboarding = now.getlinked.onboarding.presenters.DeviceOnboardingPresenter(
        link = namedLink,
        settings = linkSettings,
        kind = MutableStateFlow(if (traits().phone) now.getlinked.link.domain.DeviceKind.Phone else now.getlinked.link.domain.DeviceKind.SecondScreen),
        notificationAccess = system.notificationAccess,
        linkDisplay = extended,
        installedFromPlay = { system.installedFromStore },
        extend = deviceStatus::extend,
        openAccessScreen = { system.openAccessScreen(now.getlinked.notifications.ui.AccessStep.TurnOnAccess) },
        openAppInfoScreen = { system.openAccessScreen(now.getlinked.notifications.ui.AccessStep.AllowRestrictedSettings) },
        account = accountSheet.state,
        naming = devices.naming,
        ownName = { config.deviceName },
        nameThisDevice = accountActions::nameThisDevice,
        onAccount = accountSheet::onEvent,
        onOpened = {},
        // The Mac being reconnected to is the first one not connected, as the countdown shows it.
        cancelReconnect = { link.macs.value.firstOrNull { !it.isConnected }?.let { link.cancelReconnect(it.mac.fingerprint) } },
        navigator = navigator,
        scope = scope,
        traits = ::traits,
        // The first run's feature setup: the picks kept in the link settings, the OS's grants.
        picks = now.getlinked.features.application.SettingsFeaturePicks(linkSettings, traits()),
        permissions = now.getlinked.stubs.phone.PhoneFeaturePermissions,
        withoutMac = withoutMac,
    )

    /** The phone OS's permission prompts. */
    val permissions = now.getlinked.stubs.phone.PhonePermissions(notifications = system)

    /** The link's permission pages; a step once answered or passed is remembered across starts. */
    val permissionSteps = now.getlinked.onboarding.application.LinkPermissionSteps(
        platform = now.getlinked.onboarding.domain.PermissionPlatform.Android,
        system = permissions,
        memory = now.getlinked.stubs.phone.PhoneStepMemory(java.io.File(config.dataDir, "permission-steps")),
    )

    /** The permission cards of the features page. */
    val permissionCards = now.getlinked.onboarding.presenters.LinkPermissionCardsPresenter(
        steps = permissionSteps,
        platform = now.getlinked.onboarding.domain.PermissionPlatform.Android,
        device = now.getlinked.link.domain.DeviceForm.SmallPhone,
        scope = scope,
    )

    /** Invites for this account, mirrored onto the phone's notification shade; each rings once across starts. */
    val inviteShade = now.getlinked.stubs.phone.PhoneNotificationShade(system).also { shade ->
        // A tap on an invite's notification opens its join page.
        shade.opened = { invite -> navigator.showJoin(invite.id) }
    }
    val inviteNotifications = now.getlinked.devicesharing.presenters.InviteNotifications(
        invites = deviceShares.invitesForMe,
        notifier = inviteShade,
        notified = now.getlinked.devicesharing.presenters.FileNotifiedInvites(java.io.File(config.dataDir, "notified-invites")),
        scope = scope,
    )

    /** A toast for each person who joins one of this account's shares. */
    val joinToasts = now.getlinked.devicesharing.presenters.JoinToasts(deviceShares, scope)

    /** Who each of this account's devices is shared with; Get Pro opens the plan page. */
    val shareOwner = now.getlinked.devicesharing.presenters.ShareOwnerPresenter(deviceShares, openPaywall = navigator::showPlan, scope = scope)

    /** A guest's rings of the phones shared with this account: over the link when it is up, else through the cloud. */
    val sharedPhones = now.getlinked.devicesharing.application.SharedPhoneActions(deviceShares, link, scope, nowMs = clock)

    /** Rings the account's other phones and tablets so they can be found: over the link, else through the cloud, as the Mac does. */
    val deviceFinder = now.getlinked.find.application.DeviceFinder(
        link = link,
        requests = now.getlinked.mac.app.CloudRingRequests(now.getlinked.cloudapi.adapters.DeviceReachApi(api), { fingerprint }, { System.err.println(it) }),
        wakeable = { device -> now.getlinked.devicesharing.application.WakeableDevices.reaches(device, devices.devices.value, deviceShares.shared.value) },
        scope = scope,
        nowMs = clock,
        log = { System.err.println(it) },
    )

    /** The devices shared with this account, as home tiles and TV targets; a device is up while the link lists it. */
    val sharedHome = now.getlinked.devicesharing.presenters.SharedDeviceHomeSource(
        shares = deviceShares,
        links = link.linked.map { peers -> peers.map { now.getlinked.tvremote.ui.TvTarget(it.fingerprint.value, it.name, connected = true) } }
            .stateIn(scope, SharingStarted.Eagerly, emptyList()),
        connections = connections,
        scope = scope,
        features = featureAvailability { device -> link.linked.value.any { it.fingerprint == device } },
        peers = link.linked,
        rings = sharedPhones.rings,
    )

    /** The TV remote: each TV's keys, apps and power over the link. */
    val tvRemote = now.getlinked.tvremote.ui.TvRemotePresenter(link, { deviceName(Fingerprint(it)) }, scope)

    /** The Macs' media on the home's cards: each Mac's player while the home shows, its presses and output picks sent back. */
    val mediaMirror = now.getlinked.media.application.MediaMirror(link, clock)
    val playingNow = now.getlinked.media.presenters.PlayingNowPresenter(
        mirror = mediaMirror,
        name = ::deviceName,
        kind = { now.getlinked.media.ui.PlayerDevice.Mac(now.getlinked.link.domain.MacKind.of(linkSettings.settings.value.macModels[it.value], deviceName(it))) },
        scope = scope,
        clock = clock,
        decode = { it.decodeToImageBitmap() },
        openDevice = { navigator.showDevice(it.value) },
    )

    /**
     * The account's Android devices and TVs on home: their tiles, connecting and disconnecting over
     * the link, and the device page a tap opens. What each peer's features allow is read from what
     * the peers publish to the account. The devices shared with this account come after them.
     */
    val androidDevices = now.getlinked.link.presenters.AndroidDevicesPresenter(
        devices = devices.devices,
        connected = link.connected,
        connections = connections,
        lookable = MutableStateFlow(emptySet()),
        features = accountFeatures.availability,
        navigator = navigator,
        scope = scope,
        connect = ::dial,
        disconnect = link::disconnect,
        cancelConnect = { link.cancelConnect() },
        // An action that acts on the device runs once the link lists it, within the connect window.
        connectThen = { device, then -> dial(device) { reached -> if (reached) then() } },
        // The devices other accounts share with this one follow the account's own; a guest rings,
        // connects to, leaves and reads about them.
        shared = sharedHome.devices,
        sharedDeviceOf = sharedHome::deviceOf,
        ringShared = sharedPhones::ring,
        stopRingShared = sharedPhones::stop,
        leaveShared = sharedPhones::leave,
        connectShared = { dial(Fingerprint(it)) {} },
        disconnectShared = { link.disconnect(Fingerprint(it)) },
        openSharedAbout = navigator::showSharedDeviceAbout,
        look = { cameras.look(it) },
        openSound = { navigator.showPeerSound(it.value) },
        openMirror = { navigator.showPeerMirror(it.value) },
        openShare = navigator::showSharingPage,
        // Offered to a TV, the offer shows on its remote page's card; to another device, in its sheet.
        showScreen = { id ->
            val tv = devices.devices.value.any { it.fingerprint.value == id && it.tv }
            showScreen.fromTile(id, tv)
            if (tv) navigator.showTvRemote(id)
        },
        // A TV's Power sends the key its screen calls for, as the remote's toggle does; the label follows the screen.
        powers = tvRemote.states.map { all -> all.mapValues { it.value.powerState } }.stateIn(scope, SharingStarted.Eagerly, emptyMap()),
        togglePower = { id -> tvRemote.onEvent(id, now.getlinked.tvremote.ui.TvRemoteEvent.Press(if (tvRemote.states.value[id]?.powerState == now.getlinked.tvremote.ui.TvPowerState.On) now.getlinked.tvremote.domain.TvKey.PowerOff else now.getlinked.tvremote.domain.TvKey.PowerOn)) },
        // A device's Media shows what it plays and opens the full player sheet on it.
        playing = playingNow.players.map { players -> players.associate { it.id to now.getlinked.link.ui.TilePlaying(it.nowPlaying.title, paused = !it.nowPlaying.playing) } }.stateIn(scope, SharingStarted.Eagerly, emptyMap()),
        openMedia = { playingNow.onEvent(now.getlinked.media.ui.PlayingNowEvent.Open(it.value)) },
        // Another device's Clipboard sends the phone's clip as the Shared tab's Send does.
        sendClipboard = { sendClip() },
        // Another phone's or tablet's Ring rings it through the finder, as the Mac's card does.
        rings = deviceFinder.rings,
        ring = deviceFinder::ring,
        stopRing = deviceFinder::stop,
    )

    // The Android devices page.

    /** A device's name as the account lists it, else as the link knows it, else its fingerprint. */
    fun deviceName(device: Fingerprint): String =
        devices.devices.value.firstOrNull { it.fingerprint == device }?.name
            ?: link.macs.value.firstOrNull { it.mac.fingerprint == device }?.mac?.name
            ?: device.value

    /** What the account's devices publish of their features, as the pages of one device read it. */
    private val peerFeatures = featureAvailability { device -> devices.devices.value.any { it.fingerprint == device } }

    /** Features as this phone's plan allows them and [present] finds the device; none are published to this phone yet. */
    private fun featureAvailability(present: (Fingerprint) -> Boolean) = now.getlinked.features.application.FeatureAvailability(
        states = MutableStateFlow(emptyMap()),
        own = { fingerprint },
        allows = { entitlement.value.atOrFree(clock()).allows(it) },
        present = present,
        scope = scope,
    )

    /** The deck: a Mac's control deck, read from the account's decks and run on the Mac over the link. */
    val decks = now.getlinked.deck.application.DeckLauncher(
        link = link,
        service = now.getlinked.deck.application.DeckService(database, account, crypto, identityStore::identityKey, peerStore, clock),
        scope = scope,
        connect = { link.connectNow(it) },
        macs = link.macs.map { macs -> macs.map { it.mac.fingerprint } },
    )

    /** Browsing a Mac's files, with the link to it held while the page is open. */
    val browse = now.getlinked.browsefiles.application.BrowseClient(link, { link.open(it) }, scope)

    /** A Mac's terminal sessions: the client dials the Mac it opens; the page shows its tabs and panes. */
    val terminalClient = now.getlinked.terminal.application.DeviceTerminalClient(
        link = link,
        scope = scope,
        clock = clock,
        dial = { link.connectNow(it) },
        ready = peerFeatures.watch(now.getlinked.features.domain.FeatureId.Terminal),
    )
    val terminal = now.getlinked.terminal.presenters.TerminalPresenter(
        client = terminalClient,
        shortcuts = now.getlinked.shortcuts.application.ShortcutLayout(now.getlinked.shortcuts.ports.ShortcutOrderStore.None),
        macName = ::deviceName,
        scope = scope,
        clock = clock,
        // The PIN sheet's Remember is the Mac's remote PIN's, kept as the Remote page keeps it.
        remember = { linkSettings.settings.value.remotePinRemember },
        rememberChanged = { on -> linkSettings.update { it.copy(remotePinRemember = on) } },
    )


    /** The Stats page: each connected Mac's link figures, read from the link every second while the page is open. */
    private val linkStats = MutableStateFlow<Map<String, now.getlinked.stats.domain.DeviceStats>>(emptyMap())
    private var sampling: kotlinx.coroutines.Job? = null
    val stats = now.getlinked.stats.presenters.DeviceStatsPresenter(
        stats = linkStats,
        macs = link.macs,
        scope = scope,
        watch = { on ->
            sampling?.cancel()
            sampling = if (!on) null else scope.launch {
                while (true) {
                    linkStats.value = link.connected.value.mapNotNull { peer ->
                        link.pathStats(peer.fingerprint)?.let { path ->
                            peer.fingerprint.value to now.getlinked.stats.domain.DeviceStats(
                                connection = ConnectionLabel.of(path.route, path.network),
                                roundTripMs = path.roundTripMs,
                            )
                        }
                    }.toMap()
                    kotlinx.coroutines.delay(1_000)
                }
            }
        },
        copy = { system.write(now.getlinked.clipboard.domain.Clip.Text(it)) },
    )

    /** Whether a feature is ready on a device, as the account's devices publish it. */
    private fun ready(device: Fingerprint, feature: now.getlinked.features.domain.FeatureId) = accountFeatures.availability.ready(device, feature)

    /** The Remote page: a Mac's screen, decoded by ffmpeg where the machine has it, and driven from here. */
    val remotePicture: now.getlinked.mac.remote.adapters.MacRemotePicture by lazy {
        now.getlinked.mac.remote.adapters.MacRemotePicture(
            now.getlinked.mac.screen.adapters.FfmpegVideoDecoders(emptyMap(), now.getlinked.mac.platform.adapters.LogFile(java.io.File(config.dataDir, "remote.log"))),
        ) { scope.launch { remoteClient.keyframe() } }
    }
    /** The Mac's sound in a remote session, played on the phone's output (its stand-in). */
    val speaker = now.getlinked.stubs.phone.PhoneSpeaker()
    val remoteClient: now.getlinked.remote.application.DeviceRemoteClient by lazy {
        now.getlinked.remote.application.DeviceRemoteClient(
            link = link,
            video = remotePicture,
            audio = speaker,
            screen = { 1080 to 2340 },
            log = { System.err.println("remote: $it") },
            quality = { linkSettings.settings.value.pictureQuality },
            reach = { link.open(it) },
            scope = scope,
            ready = accountFeatures.availability.watch(now.getlinked.features.domain.FeatureId.RemoteScreen),
            clock = clock,
        ).also { client ->
            scope.launch {
                while (true) {
                    kotlinx.coroutines.delay(1_000)
                    client.tick()
                }
            }
        }
    }
    /** The Remote page's picture options, over the remote client as the Mac's window onto another Mac has them. */
    val picturePanel by lazy {
        now.getlinked.screen.presenters.PicturePanelPresenter(
            scope = scope,
            picture = remoteClient.picture,
            stats = kotlinx.coroutines.flow.flowOf(now.getlinked.stats.domain.DeviceStats()),
            size = remoteClient.state.map { state ->
                (state as? now.getlinked.remote.application.DeviceRemoteClient.State.Showing)?.let { it.width to it.height }
            },
            choose = remoteClient::choosePicture,
            keep = { route, choice ->
                linkSettings.update { it.copy(pictureQuality = it.pictureQuality.with(route, choice)) }
                remoteClient.settingChanged()
            },
            arrival = remoteClient.frames::snapshot,
            sendingKbps = remoteClient.bitrateKbps,
            delayMs = remoteClient.delay::delayMs,
        )
    }
    val remote by lazy {
        now.getlinked.remote.presenters.RemoteScreenPresenter(
            client = remoteClient,
            inputModes = now.getlinked.input.application.InputModeSync(
                link,
                now.getlinked.input.application.LinkSettingsInputModeStore(linkSettings) { now.getlinked.link.domain.DeviceKind.Phone },
            ),
            storedInput = linkSettings.settings.map { it.inputChoice(now.getlinked.link.domain.DeviceKind.Phone).mode }
                .stateIn(scope, SharingStarted.Eagerly, linkSettings.settings.value.inputChoice(now.getlinked.link.domain.DeviceKind.Phone).mode),
            askOnMac = { mac, permission ->
                link.send(mac, now.getlinked.access.domain.PermissionMessages, now.getlinked.access.domain.PermissionMessage.MacFix(permission.wire))
            },
            macName = ::deviceName,
            sound = { linkSettings.settings.value.remoteSound },
            soundChanged = { on -> linkSettings.update { it.copy(remoteSound = on) } },
            scope = scope,
            clock = clock,
            remember = { linkSettings.settings.value.remotePinRemember },
            rememberChanged = { on -> linkSettings.update { it.copy(remotePinRemember = on) } },
            settings = { linkSettings.settings.value },
            updateSettings = linkSettings::update,
            openStats = navigator::showStats,
            openPicture = { picturePanel.open() },
            openSettings = navigator::showSettings,
        )
    }

    /** WebRTC for camera looks, both ways (the JVM's webrtc-java engine): this phone's cameras (the stand-in's lenses) sent, a device's camera shown. */
    val cameraMedia by lazy { now.getlinked.mac.remotecamera.adapters.WebRtcMediaEngine(capture = { now.getlinked.stubs.phone.PhoneCameraCapture(phoneCamera) }) }

    /** Who may look at this phone's cameras, and the looks so far. */
    val watchPreferences = now.getlinked.remotecamera.application.WatchPreferences(
        now.getlinked.mac.remotecamera.adapters.JsonWatchStore(config.dataDir.resolve("cameras")), scope, clock,
    )

    /** The PIN that guards this phone's cameras, kept as a salted hash in the data folder. */
    val watchPins = now.getlinked.remote.application.RemotePins(
        read = { config.dataDir.resolve("cameras/pin").takeIf { it.isFile }?.readBytes() },
        write = { hash -> config.dataDir.resolve("cameras/pin").run { if (hash == null) delete() else { parentFile.mkdirs(); writeBytes(hash) } } },
        clock = clock,
    )

    /** The sign on this phone while a device looks at its camera. */
    val watchIndicator = now.getlinked.mac.remotecamera.presenters.WatchCapsule()

    /** This phone's cameras watched by its linked devices, behind the PIN; the media only where `getlinked.webrtc` is on (see [Radio]). */
    val watchedCamera: now.getlinked.remotecamera.application.WatchedCameraHost by lazy {
        now.getlinked.remotecamera.application.WatchedCameraHost(
            link = link,
            device = phoneCamera,
            media = if (System.getProperty("getlinked.webrtc") == "on") cameraMedia else NoRadio,
            indicator = watchIndicator,
            preferences = watchPreferences,
            pins = watchPins,
            ice = iceServers,
            scope = scope,
            clock = clock,
            log = { System.err.println("cameras: $it") },
            allowed = { entitlement.value.atOrFree(clock()).allows(now.getlinked.store.domain.Capability.Cameras) },
        )
    }
    val cameras by lazy {
        now.getlinked.remotecamera.presenters.CamerasPresenter(
            viewer = now.getlinked.remotecamera.application.RemoteCameraViewer(link, cameraMedia, iceServers, scope) { System.err.println("cameras: $it") },
            link = link,
            peers = kotlinx.coroutines.flow.combine(devices.devices, link.connected) { account, connected ->
                now.getlinked.remotecamera.domain.CameraPeer.of(account, connected, ::ready)
            }.stateIn(scope, SharingStarted.Eagerly, emptyList()),
            // This phone offers its own cameras while someone may look at them.
            sourceOn = watchPreferences.settings.map { it.access != now.getlinked.remotecamera.domain.WatchAccess.Nobody }
                .stateIn(scope, SharingStarted.Eagerly, false),
            scope = scope,
            cameraMode = watchPage.cameraMode,
            useCameraMode = watchPage::cameraMode,
        )
    }

    /** The watch page: who may look at this phone's cameras, the looks so far, the PIN and camera mode. */
    val watchPage: now.getlinked.remotecamera.presenters.WatchPresenter by lazy {
        val format = java.time.format.DateTimeFormatter.ofPattern("MMM d, HH:mm")
        now.getlinked.remotecamera.presenters.WatchPresenter(watchPreferences, watchPins, watchedCamera, object : now.getlinked.remotecamera.presenters.WatchHost {
            // The PIN is the page's own; the OS grants (the stand-in) are all held.
            override val sharedPin = false
            override val notices: StateFlow<Boolean>? = null
            override val overlay: StateFlow<Boolean>? = null
            override val battery = MutableStateFlow<now.getlinked.remotecamera.presenters.CameraBattery?>(null)

            override fun askForAccess(done: (Boolean) -> Unit) = done(true)

            override fun startCameraMode() = watchedCamera.cameraMode(true)
        }, scope) { record ->
            java.time.Instant.ofEpochMilli(record.startedAt).atZone(java.time.ZoneId.systemDefault()).format(format)
        }
    }

    /** The mirror page: another device's screen through the phone's PeerMirror. */
    val peerMirrorPage by lazy {
        now.getlinked.screen.presenters.PeerMirrorPresenter(
            open = { reach(it).reachedOrNull() },
            mirror = peerMirror,
            name = ::deviceName,
            scope = scope,
            relayOff = { !linkSettings.settings.value.useRelay },
            // The relay is Pro (Away): unpaid, the gate refuses in words and the setting stays off.
            turnOnRelay = { navigator.gated(now.getlinked.store.domain.Capability.Away) { linkSettings.update { it.copy(useRelay = true) } } },
            cancelReconnect = link::cancelReconnect,
            settings = { linkSettings.settings.value },
            updateSettings = linkSettings::update,
        )
    }

    /** Another device's sound as it tells it over the link, and the changes asked of it from the page. */
    private val peerSounds = MutableStateFlow<Map<Fingerprint, now.getlinked.sound.domain.PhoneSound>>(emptyMap())
    private val peerSoundTold = link.handle(now.getlinked.sound.domain.SoundMessages) { peer, message ->
        if (message is now.getlinked.sound.domain.SoundMessage.PhoneState) {
            peerSounds.update { it + (peer.fingerprint to now.getlinked.sound.domain.PhoneSound(message.volumes, message.ringMode, message.silentAllowed)) }
        }
    }
    val peerSound = now.getlinked.sound.presenters.PeerSoundPresenter(
        open = { reach(it).reachedOrNull() },
        sound = peerSounds,
        connected = link.connected,
        change = { peer, change ->
            val set = when (change) {
                is now.getlinked.sound.domain.PhoneSoundChange.Volume -> now.getlinked.sound.domain.SoundMessage.PhoneSet(stream = change.stream.wire, level = change.level)
                is now.getlinked.sound.domain.PhoneSoundChange.Mute -> now.getlinked.sound.domain.SoundMessage.PhoneSet(stream = change.stream.wire, muted = change.muted)
                is now.getlinked.sound.domain.PhoneSoundChange.Mode -> now.getlinked.sound.domain.SoundMessage.PhoneSet(ringMode = change.mode.wire)
            }
            link.send(peer, now.getlinked.sound.domain.SoundMessages, set)
        },
        name = ::deviceName,
        scope = scope,
        relayOff = { !linkSettings.settings.value.useRelay },
        turnOnRelay = { navigator.gated(now.getlinked.store.domain.Capability.Away) { linkSettings.update { it.copy(useRelay = true) } } },
    )

    /** The sharing hub: the account's phones and TVs to share, and the devices shared with it. */
    private val askSharedFiles = MutableStateFlow(false)
    val sharingHub = now.getlinked.devicesharing.application.SharingHubPresenter(
        shares = deviceShares,
        devices = devices.devices,
        askBeforeSaving = askSharedFiles,
        openDevice = { device, kind -> navigator.showSharingPage(device.value, kind == now.getlinked.devicesharing.domain.ShareKind.Tv) },
        openShared = { navigator.showSharedDeviceAbout(it.value) },
        setAskBeforeSaving = { askSharedFiles.value = it },
        scope = scope,
    )

    /** The sharing page of [device] (a TV when [tv]), its work in [scope]: its guests and invites. */
    fun sharingPage(device: String, tv: Boolean, scope: CoroutineScope) = now.getlinked.devicesharing.application.SharingPagePresenter(
        device = Fingerprint(device),
        kind = if (tv) now.getlinked.devicesharing.domain.ShareKind.Tv else now.getlinked.devicesharing.domain.ShareKind.Phone,
        shares = deviceShares,
        actions = object : now.getlinked.devicesharing.application.SharingPageActions {
            override fun copy(text: String) = system.write(now.getlinked.clipboard.domain.Clip.Text(text))

            // The phone OS's share sheet is not here: the text goes on the clipboard.
            override fun shareText(text: String) = copy(text)

            override fun openPerson(share: now.getlinked.devicesharing.domain.ShareId) = navigator.showSharingPerson(share.value)

            // Through the gate, as the phone's other gates: the plan page with the store's sheet saying what is Pro.
            override fun paywall() = navigator.gated(now.getlinked.store.domain.Capability.ShareDevices) {}
        },
        allowed = { entitlement.value.atOrFree(clock()).allows(now.getlinked.store.domain.Capability.ShareDevices) },
        scope = scope,
    )

    /** The page of the guest a share was made for, its work in [scope]. */
    fun sharingPerson(share: String, scope: CoroutineScope) = now.getlinked.devicesharing.application.SharingPersonPresenter(
        now.getlinked.devicesharing.domain.ShareId(share), deviceShares, navigator::back, scope,
    )

    // The phone's signals, picture and clipboard to the Mac.
    /**
     * Signals to and from the account's Macs through the cloud the settings name, read while signed
     * in: a Mac's call makes this phone dial it, and a WebRTC try of [Radio] talks through them.
     */
    val signaling = now.getlinked.account.application.FirebaseSignaling(
        database = database,
        credentials = account,
        crypto = crypto,
        identity = identityStore::identityKey,
        peers = peerStore,
        scope = scope,
        nowMs = clock,
        reach = now.getlinked.cloudapi.adapters.DeviceReachApi(api),
        log = { System.err.println(it) },
    )

    /** The STUN servers the settings name, and the cloud's relay logins while signed in. */
    private val iceServers: now.getlinked.link.ports.IceServers by lazy {
        val relays = now.getlinked.cloudapi.adapters.RelayApi(api)
        now.getlinked.account.application.RelayServers(
            relays, relays, allowed = { account.uid != null }, scope = scope, nowMs = clock,
            stun = config.cloud.iceServers.map { now.getlinked.link.domain.IceServer(listOf(it)) },
        )
    }

    /** The engine of this phone's WebRTC links, dialled ([Radio]) and answered ([answering]). */
    private val rtcEngine by lazy { now.getlinked.mac.link.adapters.WebRtcJavaEngine() }

    /** Other devices' offers over the air, answered as the link's answerer; only where `getlinked.webrtc` is on, as [Radio]. */
    private val answering = if (System.getProperty("getlinked.webrtc") == "on") now.getlinked.link.application.RtcLinkListener(rtcEngine, signaling, scope, iceServers, log = { System.err.println(it) }) else null

    /**
     * The phone's path to a Mac over the air: WebRTC (the JVM's webrtc-java engine), which gathers
     * candidates on every interface of the machine, so only where `getlinked.webrtc` is on (inside a
     * network namespace the run made); elsewhere none, and the cable is the only way.
     */
    private inner class Radio : now.getlinked.link.ports.LinkTransport {
        private val air: now.getlinked.link.ports.LinkTransport by lazy {
            radio ?: if (System.getProperty("getlinked.webrtc") == "on") {
                now.getlinked.link.application.WebRtcTransport(
                    rtcEngine, signaling, scope, iceServers, log = { System.err.println(it) },
                )
            } else {
                NoRadio
            }
        }

        override suspend fun connect(
            mac: Fingerprint,
            byUser: Boolean,
            relay: Boolean,
            answerWithin: kotlin.time.Duration?,
            woken: now.getlinked.link.ports.WakeWatch?,
        ) = air.connect(mac, byUser, relay, answerWithin, woken)
    }

    /**
     * Links this phone opens to the account's TVs and other devices (not its Macs, which [link]
     * dials), held while in use: over [Radio], each woken through the cloud unless it listens.
     */
    val peerLinks = now.getlinked.link.application.PeerLinks(
        link, cable, link::dial, link::close, now.getlinked.mac.app.PeerLinksWake(signaling), peerStore, onMac = false,
        attempts = now.getlinked.link.application.PeerAttempts(own = { fingerprint }), scope = scope, log = { System.err.println(it) },
        listens = { device -> devices.devices.value.any { it.fingerprint == device && it.listens } }, receipts = signaling,
    )

    /** The account's TVs, each held through [peerLinks] while its remote is open: home's TVs and the TV remote page. */
    val tvLinks = now.getlinked.tvremote.presenters.PhoneTvLinks(
        peerLinks, devices.devices.map { all -> all.filter { it.tv } }.stateIn(scope, SharingStarted.Eagerly, emptyList()), link.connected, scope,
    ).also { tvs -> scope.launch { tvs.targets.collect { tvTargets.value = it } } }

    /** A lease on [device]'s link: a Mac's through [link], a TV's or another device's through [peerLinks], as the Mac's peerUse. */
    private suspend fun reach(device: Fingerprint) =
        if (notMac(device)) peerLinks.open(device) else link.open(device)

    /** Whether [device] is a TV or another device the phone reaches through [peerLinks], not a Mac. */
    private fun notMac(device: Fingerprint) = peerStore.peers.any { it.fingerprint == device && !it.isMac }

    /** What this phone is, as its features read it. */
    private fun traits() = now.getlinked.features.domain.DeviceTraits.android(config.form)

    /** The words this phone's hello says: those of the features it serves after its picks. */
    private fun helloWords(): List<String> {
        val traits = traits()
        val serving = now.getlinked.features.application.FeatureServing({ traits }, now.getlinked.features.application.SettingsFeaturePicks(linkSettings, traits))
        val words = now.getlinked.features.domain.FeatureCatalog.of(traits).flatMap { now.getlinked.features.domain.HelloWords.said(it, traits) }
        // Look & listen served, this phone's cameras are hosted ([watchedCamera]): it offers them.
        return (words - serving.dropped).distinct().let { if ("cameras-watch" in it) it + now.getlinked.remotecamera.domain.RemoteCameraMessages.FEATURE else it }
    }

    /** Which of this phone's features are ready, after its switches and the OS's grants; said to the Macs while signed in. */
    val ownFeatures = now.getlinked.features.application.OwnFeatureState(
        traits = ::traits,
        picks = now.getlinked.features.application.SettingsFeaturePicks(linkSettings, traits()),
        permissions = now.getlinked.stubs.phone.PhoneFeaturePermissions,
        switched = now.getlinked.features.application.SettingsFeaturePicks.SWITCHED,
        signedIn = account.state.map { it is now.getlinked.account.domain.AccountState.SignedIn },
        publish = accountFeatures::publish,
        scope = scope,
    )

    /** This phone's screen for a watching Mac: the OS's capture and encoder (the stand-in) into the project's screen share. */
    val screenCapture = now.getlinked.stubs.phone.PhoneScreenCapture(scope, config.deviceName)
    val screenShare = now.getlinked.screen.application.ScreenShare(
        link = link,
        capture = screenCapture,
        // A device this screen was offered to (Show this screen) may watch it; a shared device only so.
        gate = now.getlinked.screen.application.ShowScreenGate(featureAccess, { screenOffer.admits(it) }, { device -> link.connected.value.any { it.fingerprint == device && it.isShared } }),
        after = ::later,
        scope = scope,
    ).also { share ->
        screenCapture.sink = object : now.getlinked.stubs.phone.PhoneScreenCapture.Sink {
            override fun started(width: Int, height: Int) = share.started(width, height)

            override fun video(bytes: ByteArray, kind: now.getlinked.link.domain.VideoFrame.Kind) = share.video(bytes, kind)
        }
    }

    /** This screen shown on a TV or another device: the offer, its answer and the share it starts; stopping ends the share. */
    val screenOffer: now.getlinked.screen.application.ShowScreen = now.getlinked.screen.application.ShowScreen(link, screenShare, stop = ::endScreenShare)
    val showScreen = now.getlinked.screen.presenters.ShowScreenPresenter(
        open = { reach(it).reachedOrNull() },
        port = screenOffer,
        stopCapture = ::endScreenShare,
        scope = scope,
    )

    private fun endScreenShare() {
        screenCapture.stop()
        screenShare.stopped()
    }

    /**
     * Another device's screen offered to this one (a TV's host): refused in words where this plan
     * lacks it or another device shows; accepted, it plays on the peer mirror page.
     */
    val showScreenHost = now.getlinked.screen.application.ShowScreenHost(
        link = link,
        guestScreen = { peer -> if (peer.isShared) false else null },
        allows = { entitlement.value.atOrFree(clock()).allows(it) },
        showing = { peerMirror.state.value?.takeIf { it.second !is now.getlinked.screen.application.PeerMirrorState.Stopped }?.first },
        accept = { device ->
            navigator.showIncomingScreen(device.value)
            peerMirrorPage.incoming(device.value)
        },
    )

    /** Dials [device]; it counts as reached once the link lists it, within the connect window. */
    private fun dial(device: Fingerprint, reached: (Boolean) -> Unit) {
        // A TV or another device (not a Mac) is reached through [peerLinks], as the Mac reaches its peers.
        if (notMac(device)) scope.launch { peerLinks.connectByItself(device) } else link.connectNow(device)
        scope.launch {
            reached(kotlinx.coroutines.withTimeoutOrNull(30_000) { link.connected.first { peers -> peers.any { it.fingerprint == device } } } != null)
        }
    }

    /** Runs [run] after [ms] on the phone's scope; the answer cancels it. */
    private fun later(ms: Long, run: () -> Unit): () -> Unit {
        val job = scope.launch { kotlinx.coroutines.delay(ms); run() }
        return { job.cancel() }
    }

    // The phone's feature services.
    /** The phone's calls (the OS telephony's stand-in) on the Macs while calls on the Mac are on; a Mac's answers and dials are carried out. */
    val phoneCalls = now.getlinked.stubs.phone.PhoneCalls(clock)
    val calls = now.getlinked.calls.application.CallForwarder(link, phoneCalls, { linkSettings.settings.value.callsOnMac }, scope)

    /** The phone's notifications (the OS listener's stand-in), mirrored to the Macs while the setting is on. */
    val phoneNotifications = now.getlinked.stubs.phone.PhoneNotifications(system.notificationAccess)
    val notifications = now.getlinked.notifications.application.NotificationForwarder(
        link = link,
        source = phoneNotifications,
        actions = phoneNotifications,
        settings = object : now.getlinked.notifications.ports.NotificationSettings {
            override val enabled get() = linkSettings.settings.value.notificationsOnMac
            override val mutedApps get() = linkSettings.settings.value.mutedApps
        },
        // This app's own package: its notifications stay on the phone.
        ownApp = "now.getlinked",
        scope = scope,
        background = Dispatchers.IO,
    )

    /** The messages of messaging apps forwarded to the Macs, kept in the data folder while its switch is on (Settings › Notifications). */
    val keptMessages = FileMessageHistory(config.dataDir.resolve("message-history.json"))
    val messageHistory = now.getlinked.messages.presenters.MessageHistoryPresenter(
        keep = keptMessages.keep,
        setKeep = keptMessages::setKeep,
        settings = linkSettings.settings,
        stats = { kotlinx.coroutines.withContext(Dispatchers.IO) { keptMessages.stats() } },
        deleteAll = { kotlinx.coroutines.withContext(Dispatchers.IO) { keptMessages.deleteAll() } },
        scope = scope,
    )

    /** The phone's storage (a folder in the data folder here), read and written from the Macs' Files windows. */
    val storage = config.dataDir.resolve("storage")
    val fileHost = now.getlinked.files.application.LinkFileHost(link, storage, scope)

    /** The phone's sound (the OS audio's stand-in) told to the Macs, each Mac's heard; what a Mac asks of the phone is applied, its ring mode only as Do Not Disturb syncing lets it. */
    val audio = now.getlinked.stubs.phone.PhoneAudio()
    val soundExchange = now.getlinked.sound.application.SoundExchange(link, now.getlinked.sound.application.PhoneSoundDialect, scope, clock) { mac, asked ->
        asked.filter { it !is now.getlinked.sound.domain.PhoneSoundChange.Mode || dnd.mayChangeThisSide(mac.fingerprint) }.forEach(audio::apply)
    }

    /** What the phone plays (the OS media session's stand-in), read for the Macs that watch it while media on the Mac is on; their commands go to the player. */
    val mediaSession = now.getlinked.stubs.phone.PhoneMediaSession(audio, clock)
    val media = now.getlinked.media.application.PolledMediaSource(
        link = link,
        players = object : now.getlinked.media.ports.PolledPlayers {
            override fun read() = if (linkSettings.settings.value.mediaOnMac) mediaSession.read() else now.getlinked.media.domain.MediaState()

            override fun perform(command: now.getlinked.media.domain.MediaCommand) {
                if (linkSettings.settings.value.mediaOnMac) mediaSession.perform(command)
            }
        },
        clock = clock,
        // Its own scope, which closing it cancels.
        scope = CoroutineScope(SupervisorJob(scope.coroutineContext[kotlinx.coroutines.Job]) + Dispatchers.Default),
    )

    /** A Mac's sound page: the Mac's sound as it tells it, the changes and Focus asked of it through the exchange. */
    val macSound = now.getlinked.sound.presenters.MacSoundPresenter(
        open = { link.open(it).reachedOrNull() },
        sound = soundExchange.peers,
        connected = link.connected,
        change = soundExchange::change,
        focus = { mac, on -> soundExchange.change(mac, now.getlinked.sound.domain.MacSoundChange.Focus(on)) },
        name = ::deviceName,
        dndStore = FileDndSettings(config.dataDir.resolve("dnd")),
        scope = scope,
    )

    /** Do Not Disturb between the phone and each Mac, as the phone's settings for that Mac sync it. */
    val dnd = now.getlinked.dnd.application.DndLink(now.getlinked.dnd.domain.DndSide.Device, FileDndSettings(config.dataDir.resolve("dnd")))

    /** Another device's screen on this phone (the peer mirror page), drawn by the phone's video surface (the stand-in). */
    val peerVideo: now.getlinked.stubs.phone.PhoneVideoSurface = now.getlinked.stubs.phone.PhoneVideoSurface(askKeyFrame = { peerMirror.keyFrame() })
    val peerMirror: now.getlinked.screen.application.PeerMirror = now.getlinked.screen.application.PeerMirror(
        link = link,
        video = peerVideo::video,
        started = peerVideo::started,
        ended = peerVideo::ended,
        quality = { linkSettings.settings.value.pictureQuality },
    )

    /** A TV's screen on its remote page, seen through this phone's own peer mirror; the black-picture note is shown once ever. */
    val tvView by lazy {
        now.getlinked.tvview.presenters.TvViewPresenter(
            mirror = object : now.getlinked.tvview.presenters.TvViewMirror {
                override val state get() = peerMirror.state

                override fun start(peer: Fingerprint, request: now.getlinked.screen.domain.ScreenMessage.Start) = peerMirror.start(peer, request)

                override fun stop() = peerMirror.stop()
            },
            shared = deviceShares.shared.map { shares -> shares.mapNotNull { share -> (share.perms as? now.getlinked.devicesharing.domain.TvPerms)?.let { share.device.value to it } }.toMap() }
                .stateIn(scope, SharingStarted.Eagerly, emptyMap()),
            allowsMirror = entitlement.map { it.atOrFree(clock()).allows(now.getlinked.store.domain.Capability.Mirror) }.stateIn(scope, SharingStarted.Eagerly, false),
            reached = link.connected.map { peers -> peers.associate { it.fingerprint.value to true } }.stateIn(scope, SharingStarted.Eagerly, emptyMap()),
            ready = accountFeatures.availability.watch(now.getlinked.features.domain.FeatureId.Mirror),
            name = { deviceName(Fingerprint(it)) },
            noteSeen = { config.dataDir.resolve("tv-black-note").exists() },
            noteShown = { config.dataDir.resolve("tv-black-note").createNewFile() },
            scope = scope,
        )
    }

    /** The phone's camera (the stand-in) as a Mac's webcam. */
    val phoneCamera = now.getlinked.stubs.phone.PhoneCamera(scope, config.deviceName)
    val cameraShare = now.getlinked.camera.application.CameraShare(
        link = link,
        camera = phoneCamera,
        after = ::later,
        scope = scope,
    ).also { share ->
        phoneCamera.sink = object : now.getlinked.stubs.phone.PhoneCamera.Sink {
            override fun started(started: now.getlinked.camera.domain.CameraMessage.Started) = share.started(started)

            override fun video(bytes: ByteArray, kind: now.getlinked.link.domain.VideoFrame.Kind) = share.video(bytes, kind)
        }
    }

    // The phone as the Mac's extra display.
    /** The Mac's display extended onto this phone: the viewer (the OS stand-in's window) plays the Mac's stream. */
    val displayViewer = now.getlinked.stubs.phone.PhoneDisplayViewer(config.deviceName)
    val display = now.getlinked.display.application.DeviceDisplayLink(link, displayViewer).also { display ->
        displayViewer.keyframe = { display.requestKeyframe() }
        displayViewer.report = display::reportSize
        displayViewer.showing = display::reportShowing
        scope.launch { display.extending.collect { extendingMac.value = it } }
        scope.launch { display.refused.collect { mac -> if (mac != null) extendRefused.value = mac } }
    }

    // Files and clips between the phone and the Macs.
    /** Files and texts sent to and from the Macs; what comes in lands in the inbox in the data folder. Each one is added to the Shared tab. */
    val shares = now.getlinked.share.application.ShareService(
        link = link,
        inbox = now.getlinked.mac.share.adapters.FolderShareInbox(config.dataDir.resolve("inbox")),
        events = object : now.getlinked.share.ports.ShareEvents {
            override fun received(from: Fingerprint, name: String, files: List<now.getlinked.share.ports.SavedFile>, texts: List<String>, urls: List<String>) {
                files.forEach { shared(SharedKind.File, SharedDirection.Received, it.name, deviceName(from), it.path) }
                (texts + urls).forEach { shared(SharedKind.Text, SharedDirection.Received, it, deviceName(from)) }
            }
        },
        reach = object : now.getlinked.share.ports.LinkReach {
            override suspend fun open(to: Fingerprint) = reach(to).reachedOrNull()
        },
        scope = scope,
        sent = { to, items ->
            items.forEach { item ->
                when (item) {
                    is now.getlinked.share.ports.Outgoing.File -> shared(SharedKind.File, SharedDirection.Sent, item.name, deviceName(to), (item as? now.getlinked.browsefiles.application.BrowseHost.DiskFile)?.file?.path.orEmpty())
                    is now.getlinked.share.ports.Outgoing.Text -> shared(SharedKind.Text, SharedDirection.Sent, item.text, deviceName(to))
                    is now.getlinked.share.ports.Outgoing.Url -> shared(SharedKind.Text, SharedDirection.Sent, item.url, deviceName(to))
                }
            }
        },
        log = { System.err.println("share: $it") },
    )

    /** Sends the [files] the picker gave to [device], or to the Mac linked now when none is named. */
    fun sendFiles(device: String?, files: List<java.io.File>) {
        val to = device?.let(::Fingerprint) ?: link.connected.value.firstOrNull(LinkPeer::isMac)?.fingerprint ?: return
        if (files.isNotEmpty()) shares.send(to, files.map { now.getlinked.browsefiles.application.BrowseHost.DiskFile(it) })
    }

    /** Adds one share to the top of the Shared tab. */
    private fun shared(kind: SharedKind, direction: SharedDirection, title: String, peer: String, location: String = "") {
        sharedHistory.update { listOf(SharedItem(kind, direction, title, peer, clock(), location)) + it }
    }

    /** The phone's clip sent to the linked devices, as the Clipboard switch allows; only a clip that went is listed as sent. */
    private fun sendClip() {
        system.clipboard?.let { if (clipboard.copied(it, force = true)) clipShared(it, SharedDirection.Sent) }
    }

    /** A clip that went to or came from the Macs linked now, named as the account names the Mac (a rename shows). */
    private fun clipShared(clip: now.getlinked.clipboard.domain.Clip, direction: SharedDirection) {
        val mac = link.connected.value.firstOrNull(LinkPeer::isMac) ?: return
        val image = clip is now.getlinked.clipboard.domain.Clip.Png
        shared(if (image) SharedKind.ClipImage else SharedKind.Clip, direction, (clip as? now.getlinked.clipboard.domain.Clip.Text)?.text.orEmpty(), accountNames.value[mac.fingerprint.value] ?: mac.name)
    }

    /** The Macs' pointer and keys on this phone (a mirror window's control), injected by the OS (the stand-in) while its Input feature is ready. */
    val input = now.getlinked.stubs.phone.PhoneInputInjection(
        link, scope, ownFeatures.states.map { it[now.getlinked.features.domain.FeatureId.Input]?.usable == true }.distinctUntilChanged(),
    )

    fun start() {
        config.dataDir.mkdirs()
        // The plan the cloud grants is what this phone allows.
        scope.launch { entitlements.current.collect { mutableEntitlement.value = it } }
        ring.refresh()
        scope.launch {
            devices.devices.collect { all ->
                accountNames.value = all.associate { it.fingerprint.value to it.name }
                all.firstOrNull { it.state == now.getlinked.account.domain.AccountDevice.State.ThisDevice }?.let { ownName.value = it.name }
            }
        }
        link.start()
        // The Mac's call over the cable makes the phone dial back; a Mac coming up on the cable is
        // dialled over it (the link ignores that while stopped, so it starts first).
        cable.called = { mac, byUser, pressed -> link.called(mac, byUser, pressed) }
        cable.came = { mac -> link.wiredPathCame(mac) }
        // The Mac may come up after the phone, or again after it went: the cable goes in as soon as its port answers.
        config.cablePort?.let { port ->
            scope.launch(Dispatchers.IO) {
                while (true) {
                    var plugged = runCatching { LoopbackCables.plug(port) }
                    while (plugged.isFailure) {
                        kotlinx.coroutines.delay(500)
                        plugged = runCatching { LoopbackCables.plug(port) }
                    }
                    cable.attach(plugged.getOrThrow(), UsbPeer(fingerprint, config.kind))
                    plugged.getOrThrow().closed.first()
                }
            }
        }
        // Each sign-in publishes this phone and reads the account's devices; it then says it is awake.
        scope.launch(Dispatchers.IO) {
            account.state.map { (it as? now.getlinked.account.domain.AccountState.SignedIn)?.account?.uid }
                .distinctUntilChanged()
                .collect { uid ->
                    if (uid != null && config.cloud.databaseUrl.isNotBlank()) {
                        runCatching { devices.signedIn() }.onFailure { System.err.println("devices not published: ${it.message}") }
                        // The record carries this phone's push token, so the cloud can wake it and tell it of the account.
                        runCatching { devices.pushTokenChanged(pushes.token) }.onFailure { System.err.println("push token not published: ${it.message}") }
                        // The account's Macs are this phone's peers now: the link dials them (over the cable when it is in).
                        link.peersChanged()
                        runCatching { presence.say(now.getlinked.presence.domain.Presence.Awake) }
                    }
                    devicesRead.value = uid
                    // Each sign-in reads the account's plan; signed out, it is the free one.
                    entitlements.refresh()
                }
        }
        // The plan is read again while the phone runs, as the Mac reads it: a lapse or an expiry takes effect within a minute.
        scope.launch(Dispatchers.IO) { entitlements.keepRead() }
        // A Mac refused this phone's screen hears why (the share itself only says it refused).
        screenShare.observe { event ->
            if (event is now.getlinked.screen.application.ScreenSharing.Refused && !event.busy) {
                val mirror = now.getlinked.access.domain.DeviceFeature.Mirror
                featureAccess.blockFor(event.peer, mirror)?.let { featureAccess.refuse(event.peer, mirror, it) }
            }
        }
        // "Share screen" drives the screen share: each Mac hears at once whether it may watch, and
        // a share running when the switch goes off ends.
        scope.launch {
            linkSettings.settings.map { it.shareScreen }.distinctUntilChanged().collect { on ->
                featureAccess.changed()
                if (!on && screenShare.mac != null) {
                    screenCapture.stop()
                    screenShare.stopped()
                }
            }
        }
        // "Awake" counts for a while only (DevicePresence.ONLINE_FOR_MS): it is said again within it while signed in.
        scope.launch(Dispatchers.IO) {
            account.state.map { it is now.getlinked.account.domain.AccountState.SignedIn }.distinctUntilChanged().collectLatest { signedIn ->
                while (signedIn && config.cloud.databaseUrl.isNotBlank()) {
                    kotlinx.coroutines.delay(now.getlinked.presence.domain.DevicePresence.ONLINE_FOR_MS / 3)
                    runCatching { presence.say(now.getlinked.presence.domain.Presence.Awake) }
                }
            }
        }
        // Start the phone's signals, picture and clipboard.
        // A Mac's call is answered by dialling it; signals are read while signed in.
        signaling.receive { from, signal ->
            if (signal is now.getlinked.link.domain.Signal.Call) link.called(from, signal.byUser == true, signal.pressed == true)
        }
        // Other devices' offers are answered from now on; the account says this device listens (its record carries it from sign-in).
        answering?.let { rtc -> scope.launch(Dispatchers.IO) { runCatching { devices.listensChanged(true) }; rtc.listen(link::answer) } }
        accountFeatures.start()
        ownFeatures.start()
        // A wake dials the Mac that asked (or the Macs); a ring, its stop, a share or the account's deletion is read as the push says.
        pushes.receive(scope) { push ->
            when (val message = now.getlinked.push.domain.PushPayload.parse(push)) {
                is now.getlinked.push.domain.PushMessage.Wake -> message.asker?.let { link.called(Fingerprint(it), byUser = true) } ?: link.connectNow()
                now.getlinked.push.domain.PushMessage.Share -> deviceShares.pushed()
                now.getlinked.push.domain.PushMessage.Deleted -> scope.launch { account.accountDeleted(note = true) }
                // A ring rings as one over the link does, named as the asking Mac when it is linked; a stop ends it.
                is now.getlinked.push.domain.PushMessage.Ring -> {
                    val mac = peerStore.peers.firstOrNull { message.by == null && it.fingerprint.value == message.asker }
                    ringLink.ringer.ring(now.getlinked.find.application.RingRequest(message.id, message.asker?.let(::Fingerprint), mac?.name ?: message.name, message.by != null, message.share))
                }
                is now.getlinked.push.domain.PushMessage.Stop -> ringLink.ringer.stop(now.getlinked.find.domain.RingStop.Mac, message.id)
                else -> Unit
            }
        }
        // A Mac that joins the account later is dialled as soon as this phone reads it: its record is
        // read as it appears, and again as a device is renamed.
        scope.launch {
            devices.devices.map { all -> all.filter { it.state == now.getlinked.account.domain.AccountDevice.State.Linked }.map { it.fingerprint }.toSet() }
                .distinctUntilChanged().collect { link.peersChanged() }
        }
        // The devices the plan pauses and their presence are read again as they change too, as on the Mac; a pause (or its end) closes or lets back this phone's links.
        scope.launch(Dispatchers.IO) {
            account.state.map { (it as? now.getlinked.account.domain.AccountState.SignedIn)?.account?.uid }.distinctUntilChanged().collectLatest { uid ->
                if (uid != null && config.cloud.databaseUrl.isNotBlank()) kotlinx.coroutines.flow.merge(
                    now.getlinked.account.application.watchValue(database, account, "users/$uid/devices")
                        .map { (it as? kotlinx.serialization.json.JsonObject)?.mapValues { (_, device) -> (device as? kotlinx.serialization.json.JsonObject)?.get("name") } }.distinctUntilChanged(),
                    now.getlinked.account.application.watchValue(database, account, "users/$uid/paused").distinctUntilChanged(),
                    now.getlinked.account.application.watchValue(database, account, "users/$uid/presence").distinctUntilChanged(),
                ).collect { runCatching { devices.refresh() } }
            }
        }
        scope.launch {
            kotlinx.coroutines.flow.combine(devices.paused, entitlement) { off, _ -> off to unlimited() }.distinctUntilChanged().collect { (off, _) ->
                limitPaused.value = off
                link.peersChanged()
            }
        }
        // A Mac that refused this phone may not have read its record yet: the account is read again a
        // little later, which gives the Mac back while the account still lists it, and it is dialled anew.
        link.refusedBy = {
            scope.launch(Dispatchers.IO) {
                kotlinx.coroutines.delay(3_000)
                runCatching { devices.refresh() }
                link.peersChanged()
            }
        }
        scope.launch(Dispatchers.IO) {
            account.state.map { it is now.getlinked.account.domain.AccountState.SignedIn }.distinctUntilChanged().collect { signedIn ->
                if (signedIn && config.cloud.databaseUrl.isNotBlank()) signaling.listen() else signaling.stopListening()
            }
        }
        // Start the phone's feature services.
        storage.mkdirs()
        calls.start()
        // Calls on the Mac turned on or off: the Macs get the live calls afresh.
        scope.launch { linkSettings.settings.map { it.callsOnMac }.distinctUntilChanged().collect { calls.refresh() } }
        scope.launch { audio.sound.collect(soundExchange::update) }
        // The phone's Do Not Disturb (its ring mode silent) turns the Focus of the Macs its settings sync it to.
        scope.launch {
            audio.sound.map { it.ringMode == now.getlinked.sound.domain.RingMode.Silent.wire }.distinctUntilChanged().drop(1).collect { on ->
                dnd.changed(on, soundExchange.peers.value.keys) { mac, focus -> soundExchange.change(mac, now.getlinked.sound.domain.MacSoundChange.Focus(focus)) }
            }
        }
        // The listener's changes and the fresh lists take turns, so a list read before a post never reaches the Macs after it.
        val notifying = Dispatchers.Default.limitedParallelism(1)
        scope.launch(notifying) {
            phoneNotifications.changes.collect { change ->
                when (change) {
                    is now.getlinked.stubs.phone.PhoneNotifications.Change.Posted -> {
                        // Each app seen notifying is kept by key with its name (a known messaging app's where the notification gives none): the home's count and the Messages app list read them.
                        val item = change.notification.item.takeIf { change.notification.isForwarded("now.getlinked", emptySet()) }
                        if (item != null && item.app !in linkSettings.settings.value.seenApps) linkSettings.update { it.copy(seenApps = it.seenApps + (item.app to (item.appName ?: now.getlinked.notifications.domain.MessagingApps.names[item.app] ?: item.app))) }
                        notifications.posted(change.notification)
                        // What the forwarder sends (now, or in the next Mac's snapshot) goes into the message history, and an open card counts it.
                        if (linkSettings.settings.value.let { it.notificationsOnMac && change.notification.isForwarded("now.getlinked", it.mutedApps) }) { keptMessages.forwarded(change.notification.item); messageHistory.refresh() }
                    }
                    is now.getlinked.stubs.phone.PhoneNotifications.Change.Removed -> notifications.removed(change.key)
                }
            }
        }
        scope.launch { phoneTexts.arrivals.collect(textsLink::received) }
        // Access turned on or off, or what is forwarded changed: the Macs get the list afresh.
        scope.launch(notifying) {
            kotlinx.coroutines.flow.combine(system.notificationAccess, linkSettings.settings) { access, settings -> Triple(access, settings.notificationsOnMac, settings.mutedApps) }
                .distinctUntilChanged().collect { notifications.refresh() }
        }
        // The cameras answer from now on; a device unlinked loses its camera-mode grant.
        scope.launch { link.linked.collect { peers -> watchedCamera.linked(peers.map { it.fingerprint }.toSet()) } }
        // Start the phone as the Mac's extra display.
    }

    fun stop() {
        showScreenHost.close()
        screenOffer.close()
        peerMirror.close()
        calls.close()
        media.close()
        mediaMirror.close()
        soundExchange.close()
        cameraShare.close()
        watchedCamera.close()
        fileHost.close()
        shares.close()
        notifications.close()
        textsLink.close()
        screenShare.close()
        input.close()
        featureAccess.close()
        clipboard.close()
        ringLink.close()
        link.stop()
        // The account's other devices read that this phone quit, not that it is awake.
        kotlinx.coroutines.runBlocking(Dispatchers.IO) { kotlinx.coroutines.withTimeoutOrNull(3_000) { if (answering != null) runCatching { devices.listensChanged(false) }; runCatching { presence.say(now.getlinked.presence.domain.Presence.Quit) } } }
        scope.cancel()
    }
}
