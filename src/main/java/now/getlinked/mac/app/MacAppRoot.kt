/*
 * The Mac app's composition root: builds the stores, the cloud, the link stack and the presenters
 * once, and hands them to the windows. Members are read by the windows and by the small lambda
 * classes around this file.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.mac.platform.adapters.LogFile
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import now.getlinked.internet.adapters.HttpInternetCheck
import now.getlinked.internet.application.InternetWatch
import now.getlinked.internet.domain.InternetState
import now.getlinked.link.application.MacLinkService
import now.getlinked.link.application.UsbLinkListener
import now.getlinked.link.ports.CableStreams
import kotlin.time.Duration
import now.getlinked.link.application.OfferGate
import now.getlinked.link.application.PeerAttempts
import now.getlinked.link.application.PeerAutoConnect
import now.getlinked.link.application.PeerLinks
import now.getlinked.link.application.PeerUse
import now.getlinked.link.application.RtcLinkListener
import now.getlinked.link.application.WebRtcTransport
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.IceServer
import now.getlinked.link.ports.Dialled
import now.getlinked.link.ports.IceServers
import now.getlinked.link.ports.LinkTransport
import now.getlinked.link.ports.RtcEngine
import now.getlinked.link.ports.WakeWatch
import now.getlinked.mac.link.LinkListeners
import now.getlinked.mac.link.adapters.WebRtcJavaEngine
import now.getlinked.stubs.cable.LoopbackCables
import now.getlinked.install.domain.InstallLinks
import now.getlinked.link.domain.DeviceKind
import now.getlinked.mac.platform.ports.Launcher
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.feature_name_tv_play
import now.getlinked.ui.resources.mac_added_copy_to_device
import now.getlinked.ui.resources.mac_added_pin_choose
import now.getlinked.ui.resources.mac_added_pin_digits
import now.getlinked.ui.resources.mac_added_pin_not_set
import now.getlinked.ui.resources.mac_added_webcam_mac_only
import org.jetbrains.compose.resources.getString
import now.getlinked.settings.domain.DeviceSettings
import now.getlinked.store.domain.Capability
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.distinctUntilChanged
import now.getlinked.connection.application.ConnectionService
import now.getlinked.mac.connection.presenters.MenuNavigator
import now.getlinked.mac.connection.presenters.MenuPresenter
import now.getlinked.mac.link.presenters.LinkRoutes
import now.getlinked.link.application.RouteSwitches
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.nearby.application.NearbySignaling
import now.getlinked.settings.ui.MacSettingsSection

class MacApp(val config: MacConfig, private val exit: () -> Unit = {}, opener: Launcher? = null) {
    /** Lives as long as the app; everything the app launches runs here. */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val log: LogFile = LogFile("link")

    // The windows that open and close.
    val settingsWindow = WindowSlot("settings")
    val filesWindow = WindowSlot("files")
    val browseWindow = WindowSlot("browse")
    val aboutWindow = WindowSlot("about")
    val permissionsWindow = WindowSlot("permissions")
    val installWindow = WindowSlot("install")
    val cameraWindow = WindowSlot("camera")
    val finderPromptWindow = WindowSlot("finder_prompt")
    val remoteTerminalWindow = WindowSlot("remote_terminal")

    /** Where the menu panel hangs from (the status item, in screen points) while it is open. */
    var menuAnchor: IntOffset? by mutableStateOf(null)
        private set

    /** Where the stats panel hangs from while it is open. */
    var statsAnchor: IntOffset? by mutableStateOf(null)
        private set

    /** A Pro capability the plan leaves out, explained in a note until dismissed. */
    var includedNote: Capability? by mutableStateOf(null)

    /** The included note is about the webcam rather than [includedNote]'s capability. */
    var includedWebcam: Boolean by mutableStateOf(false)

    private val mutableStatusIcon = MutableStateFlow(STATUS_OFF)

    /** The status item's icon name: "status-off" while the link is off, else the connection's. */
    val statusIcon: StateFlow<String> = mutableStatusIcon.asStateFlow()

    private val mutableShowInMenuBar = MutableStateFlow(true)
    val showInMenuBar: StateFlow<Boolean> = mutableShowInMenuBar.asStateFlow()

    private val mutableHint = MutableStateFlow<String?>(null)

    /** A short hint shown in a bubble by the status item, then cleared. */
    val hint: StateFlow<String?> = mutableHint.asStateFlow()

    private val mutableCoinFlights = MutableStateFlow(CoinFlights())
    val coinFlights: StateFlow<CoinFlights> = mutableCoinFlights.asStateFlow()

    private val mutableSparkle = MutableStateFlow(0)

    /** Goes up each time a sparkle burst should play at [toastLead]. */
    val sparkle: StateFlow<Int> = mutableSparkle.asStateFlow()

    private val mutableToastLead = MutableStateFlow(IntOffset.Zero)
    val toastLead: StateFlow<IntOffset> = mutableToastLead.asStateFlow()

    /** Opens the menu panel at [anchor], or closes it when it is open. */
    fun toggleMenu(anchor: IntOffset) {
        menuAnchor = if (menuAnchor == null) anchor else null
    }

    fun closeMenu() {
        menuAnchor = null
    }

    fun openStats(anchor: IntOffset) {
        statsAnchor = anchor
    }

    /** Opens the stats panel at [anchor], or closes it when it is open. */
    fun toggleStats(anchor: IntOffset) {
        statsAnchor = if (statsAnchor == null) anchor else null
    }

    fun closeStats() {
        statsAnchor = null
    }

    fun showHint(text: String) {
        mutableHint.value = text
    }

    fun clearHint() {
        mutableHint.value = null
    }

    /** Opens pages, files and settings panes with the system's handler, or with [opener] where one is given. */
    val launcher: Launcher = opener ?: Launcher { url ->
        runCatching {
            if (System.getProperty("os.name").orEmpty().startsWith("Mac")) {
                ProcessBuilder("/usr/bin/open", url).start()
            } else {
                java.awt.Desktop.getDesktop().browse(java.net.URI(url))
            }
        }.onFailure { log.write("open $url failed: $it") }
    }

    /** Opens the phone app's APK download page. */
    fun openApkDownload() = launcher.open(InstallLinks.DEFAULT.apk)

    /** How a linked device is set up: a phone, or a second screen (a Mac or an unknown device counts as one). */
    fun kindOf(device: Fingerprint): DeviceKind =
        peerStore.peers.firstOrNull { it.fingerprint == device }?.deviceKind ?: DeviceKind.SecondScreen

    /** A device's own settings, for the kind of device it is. */
    fun deviceSettingsOf(device: Fingerprint): DeviceSettings =
        now.getlinked.mac.settings.ports.deviceSettingsOf(settings.settings.value, listOf(device.value), kindOf(device))

    /** Lets [device] control this Mac without a PIN from now on. */
    suspend fun allowWithoutPin(device: Fingerprint) = withContext(Dispatchers.IO) {
        settings.change(listOf(device.value), kindOf(device)) { it.copy(allowWithoutPin = true) }
    }

    /** What a device is called here: the name given to it on this Mac, else its account name, else its link name. */
    fun deviceName(device: Fingerprint): String =
        settings.settings.value.deviceNames[device.value]
            ?: cloud.devices.devices.value.firstOrNull { it.fingerprint == device }?.name
            ?: peerStore.peers.firstOrNull { it.fingerprint == device }?.name
            ?: device.value

    /** The name another Mac goes by: its name in the account, else the one it linked with. */
    fun macName(mac: Fingerprint): String =
        cloud.devices.devices.value.firstOrNull { it.fingerprint == mac }?.name
            ?: peerStore.peers.firstOrNull { it.fingerprint == mac }?.name
            ?: "Mac"

    /** The Mac's light or dark appearance, which every window's theme follows. */
    val appearance = MacAppearance()

    /** The weight of the app's icons, as the settings choose it. */
    val iconWeight: kotlinx.coroutines.flow.Flow<now.getlinked.display.domain.AppIconWeight> by lazy { IconWeightFlow(settings.settings) }

    /** The icon weight chosen now, for the first frame before [iconWeight] emits. */
    val iconWeightNow: now.getlinked.display.domain.AppIconWeight get() = settings.settings.value.iconWeight

    /** Opens the settings window at [section]. */
    fun showSettings(section: MacSettingsSection) = settingsPresenter.show(section)

    /** What the app's chrome reports to its host: its log lines, under a tag. */
    val host: MacAppHost = MacAppHost { tag, text -> log.write("$tag: $text") }

    /** The account's names shadowed onto the peer records, as the devices link and relink. */
    suspend fun identityShadow(): IdentityShadow = IdentityShadow(peerStore, linkHub.linked)

    /** Takes the name a device goes by in the account as its label in the peer store. */
    fun adoptPeerLabel(memberId: String, name: String) {
        labelPeer(peerStore, memberId, name)
    }

    /** Pro paused on this Mac while the account pauses it, and the restore offered then. */
    val proShutoff: ProShutoff by lazy {
        ProShutoff(
            entitlement = cloud.entitlements.current,
            pausedDevices = cloud.devices.paused,
            devices = cloud.devices.devices,
            refresh = { cloud.entitlements.refresh() },
            scope = scope,
        )
    }

    /** Opens the settings window at its Home section. */
    fun showHome() = showSettings(MacSettingsSection.Home)

    /** Opens the settings window at [device]'s page. */
    fun showDeviceWindow(device: Fingerprint) = showDevice(listOf(device.value))

    /** A feature went away on a device: the status item's bubble says so. */
    suspend fun sayTurnedOff(ended: now.getlinked.features.application.FeatureEnded) =
        showHint(now.getlinked.features.ui.featureTurnedOffText(ended.feature, deviceName(ended.device)))

    /** Opens the settings window at the page of the device that [ids] name. */
    fun showDevice(ids: List<String>) {
        ids.firstOrNull()?.let { settingsPresenter.onEvent(now.getlinked.settings.ui.MacSettingsEvent.OpenDevice(it)) }
        showSettings(MacSettingsSection.Devices)
    }

    /** This Mac's screen recording and control grants: CoreGraphics on a Mac, else the stand-in that holds them. */
    val screenPermissions: now.getlinked.mac.display.ports.ScreenPermissions by lazy {
        if (System.getProperty("os.name").orEmpty().startsWith("Mac")) {
            now.getlinked.mac.display.adapters.CoreGraphicsScreenPermissions()
        } else {
            now.getlinked.mac.display.adapters.AllowedScreenPermissions
        }
    }

    /** The Allow window: the two grants, and the system asks for them. */
    val permissions by lazy { now.getlinked.mac.display.presenters.ScreenPermissionsPresenter(screenPermissions) }

    /** What the Mac discloses before it asks for a permission whose use a person should know of first. */
    val disclosures = Disclosures()

    /** Rings the linked devices so they can be found: over the link, else through the cloud. */
    private val deviceFinder: now.getlinked.find.application.DeviceFinder by lazy {
        now.getlinked.find.application.DeviceFinder(
            link = linkService,
            requests = CloudRingRequests(now.getlinked.cloudapi.adapters.DeviceReachApi(cloud.api), { linkHub.fingerprint }, log::write),
            wakeable = { device -> !cloud.off && isDeviceWakeable(device) },
            scope = scope,
            nowMs = System::currentTimeMillis,
            log = log::write,
        )
    }

    /** Each device's ring, while one is asked, sounds or has just ended. */
    val rings: StateFlow<Map<Fingerprint, now.getlinked.find.domain.RingState>> get() = deviceFinder.rings

    fun ring(device: Fingerprint) = deviceFinder.ring(device)

    fun stopRing(device: Fingerprint) = deviceFinder.stop(device)

    /** Rings [device], or calls off its ring under way (View menu, Cmd+R on a device page). */
    fun ringOrStop(device: Fingerprint) = deviceFinder.toggle(device)

    /** The About window's version and the pages its links open. */
    val aboutPresenter by lazy {
        now.getlinked.mac.about.presenters.AboutPresenter(MacApp::class.java.`package`?.implementationVersion ?: VERSION, launcher::open)
    }

    // The cloud and the account.

    /** The account page: the account, its devices and their reach, sign-in methods, deleting the account. */
    val accountPage: now.getlinked.account.presenters.AccountPresenter by lazy {
        now.getlinked.account.presenters.AccountPresenter(
            account = cloud.account.state,
            devices = cloud.devices.devices,
            connected = linkHub.connected,
            scope = scope,
            actions = now.getlinked.mac.account.MacAccountActions(cloud, scope) {
                chooseDevices.open()
                showSettings(MacSettingsSection.Devices)
            },
            deletion = cloud.deletion,
            reachSide = { now.getlinked.link.domain.ReachSide(relay = settings.settings.value.useRelay) },
            sideChanged = settings.settings,
            appleSignIn = cloud.account.appleAvailable,
            methods = cloud.account.methods,
            yourDevices = chooseDevices.yours,
        )
    }

    /** The settings window's sections and device pages, saved in [settings]. */
    val settingsPresenter: now.getlinked.mac.settings.presenters.SettingsPresenter by lazy {
        now.getlinked.mac.settings.presenters.SettingsPresenter(
            store = settings,
            linked = linkHub.linked,
            connected = linkHub.connected,
            nameOf = ::deviceName,
            navigator = settingsNavigator,
            version = MacApp::class.java.`package`?.implementationVersion ?: "dev",
            scope = scope,
            open = settingsWindow::show,
            limit = chooseDevices.chooser.map { now.getlinked.mac.settings.presenters.SettingsPresenter.LimitState(it) },
            chooseDevices = chooseDevices::onEvent,
            terminals = terminalHost.rows,
            loginItem = loginItem,
            mirrored = mirrors.windows.map { windows -> windows.mapTo(HashSet()) { it.fingerprint.value } },
            snapshot = connection.snapshot,
            published = cloud.features.changes,
            peers = link.peers,
            apps = link.apps,
            unread = now.getlinked.mac.link.presenters.unread(link.history),
            control = control.status,
            controlling = control.controlling.map { id -> id.orEmpty() to now.getlinked.settings.ui.RemoteSessionUi(id?.let { deviceName(Fingerprint(it)) }.orEmpty()) },
            blocked = access.states.map { all -> all.map { (peer, shown) -> peer.value to shown.map { it.state } }.toMap() },
            batteries = link.batteries,
            labels = combine(linkHub.connected, linkRoutes.routes, link.networks, link.hotspots, linkRoutes.relays) { peers, routes, networks, hotspots, relays ->
                now.getlinked.link.domain.ConnectionLabel.forPeers(peers, routes.mapKeys { it.key.value }, networks, hotspots, relays.mapKeys { it.key.value })
            },
            seen = cloud.devices.devices.map { all -> all.mapNotNull { device -> device.seen?.let { device.fingerprint.value to it } }.toMap() },
            pins = remotePins.state,
            reached = nearbyWatch.near.map { near -> near.keys.mapTo(HashSet()) { it.value } },
            // The size the capture runs at (the device's picture); before it runs, the one it is asked at.
            size = combine(link.display.sizes, extendRunning, settings.settings) { sizes, running, own -> running.values.firstOrNull() ?: own.display.shown(sizes.values.firstOrNull()) },
            nearby = settings.settings.map { if (it.nearby) now.getlinked.nearby.domain.NearbyAccess.Ready else now.getlinked.nearby.domain.NearbyAccess.NotAllowed },
            networks = hotspotNegotiator.networks.map { all -> all.mapKeys { it.key.value } },
            // No Sparkle here (stubs/).
            checkForUpdates = now.getlinked.stubs.mac.StandInUpdater::check,
        )
    }

    /** Whether the app opens at login: ServiceManagement on a Mac, elsewhere a file in the data folder (stubs/). */
    val loginItem: now.getlinked.mac.settings.ports.LoginItem by lazy {
        if (System.getProperty("os.name").orEmpty().startsWith("Mac")) {
            now.getlinked.mac.settings.adapters.SMAppServiceLoginItem(now.getlinked.mac.platform.adapters.ProcessCommandRunner(emptyMap()))
        } else {
            now.getlinked.stubs.mac.FileLoginItem(now.getlinked.mac.platform.adapters.DataFolder.file("open-at-login"))
        }
    }

    /** The features this Mac runs, chosen at first run; kept in [settings]. */
    val featurePicks: now.getlinked.mac.features.adapters.MacFeaturePicks by lazy {
        now.getlinked.mac.features.adapters.MacFeaturePicks(settings)
    }

    /**
     * What the features need of this Mac: screen recording and control (CoreGraphics on a Mac; where
     * it can't run, the grants a stand-in that holds them), the camera extension, the privacy grants.
     */
    private val featurePermissions: now.getlinked.features.ports.FeaturePermissions by lazy {
        val onMac = System.getProperty("os.name").orEmpty().startsWith("Mac")
        val privacySettings = "x-apple.systempreferences:com.apple.preference.security?Privacy"
        now.getlinked.features.application.SetupFeaturePermissions(
            now.getlinked.mac.access.presenters.MacSetupPermissions(
                screen = if (onMac) {
                    now.getlinked.mac.display.adapters.CoreGraphicsScreenPermissions()
                } else {
                    now.getlinked.mac.display.adapters.AllowedScreenPermissions
                },
                finderEnabled = { finder.enabled.value },
                openFinderSettings = { launcher.open(privacySettings) },
                openSettings = { launcher.open(privacySettings) },
                // The camera extension through the camera helper; where it can't run, the "Add" says why.
                webcam = { webcam.setup() },
                setUpWebcam = {
                    scope.launch(Dispatchers.IO) {
                        if (webcam.install() == now.getlinked.camera.ui.WebcamSetup.Unsupported) showHint(getString(Res.string.mac_added_webcam_mac_only))
                    }
                },
            ),
            changed = kotlinx.coroutines.flow.emptyFlow(),
        )
    }

    /** The feature cards of the features page. */
    val featureCards: now.getlinked.features.presenters.FeatureCardsPresenter by lazy {
        now.getlinked.features.presenters.FeatureCardsPresenter(
            now.getlinked.features.domain.DeviceTraits.mac(), featurePicks, featurePermissions, scope = scope,
        )
    }

    private val mutableFeatureSetupShown = MutableStateFlow(false)

    /** The first-run feature setup fills the settings window until its cards are done. */
    val featureSetupShown: StateFlow<Boolean> = mutableFeatureSetupShown.asStateFlow()

    /** The first-run feature setup: the picks are saved only when it finishes. */
    val featureSetup: now.getlinked.features.presenters.FeatureSetupRun by lazy {
        now.getlinked.features.presenters.FeatureSetupRun(
            now.getlinked.features.domain.DeviceTraits.mac(), featurePicks, featurePermissions, scope,
            onFinished = { mutableFeatureSetupShown.value = false },
        )
    }

    /** The sharing pages of this account's devices, opened from the settings' Sharing section. */
    val sharingPages: now.getlinked.mac.devicesharing.presenters.MacSharingPages by lazy {
        val pasteboard = now.getlinked.mac.clipboard.adapters.AwtPasteboard()
        now.getlinked.mac.devicesharing.presenters.MacSharingPages(
            newPage = { device, kind, actions ->
                now.getlinked.devicesharing.application.SharingPagePresenter(
                    device, kind, cloud.deviceShares, actions,
                    allowed = { cloud.entitlements.current.value.allows(Capability.ShareDevices) },
                    scope = scope,
                )
            },
            newPerson = { share, back ->
                now.getlinked.devicesharing.application.SharingPersonPresenter(share, cloud.deviceShares, back, scope)
            },
            copy = { text -> pasteboard.write(now.getlinked.clipboard.domain.Clip.Text(text)) },
            paywall = { proGate.enter(Capability.ShareDevices) {} },
        )
    }

    /** The Sharing section: the account's devices that can be shared, and those shared with it. */
    val sharingHub: now.getlinked.devicesharing.application.SharingHubPresenter by lazy {
        now.getlinked.devicesharing.application.SharingHubPresenter(
            shares = cloud.deviceShares,
            devices = cloud.devices.devices,
            askBeforeSaving = settings.settings.map { it.askSharedFiles }.stateIn(scope, SharingStarted.Eagerly, settings.settings.value.askSharedFiles),
            openDevice = { device, kind -> sharingPages.open(device, kind, deviceName(device)) },
            openShared = SharingHubSharedDevice(this),
            setAskBeforeSaving = { ask -> settings.update { it.copy(askSharedFiles = ask) } },
            scope = scope,
        )
    }

    /** The invites sent to this account, answered from the Sharing section; none while sharing is off. */
    val homeInvites: now.getlinked.devicesharing.application.HomeInvites? by lazy {
        if (now.getlinked.devicesharing.domain.DeviceSharingFlag.enabled) {
            now.getlinked.devicesharing.application.HomeInvites(
                cloud.deviceShares,
                settings.settings.map { it.invitesExpanded }.stateIn(scope, SharingStarted.Eagerly, settings.settings.value.invitesExpanded),
                scope,
            )
        } else {
            null
        }
    }

    /** Where the settings window leads: the Files window, the Finder prompt, another Mac's screen, files or terminal. */
    private val settingsNavigator = object : now.getlinked.mac.settings.presenters.SettingsNavigator {
        override fun showFiles() = filesWindow.show()

        override fun sendFile(fingerprint: String) = pickAndSend(Fingerprint(fingerprint))

        override fun showFinderPrompt() = finderPromptWindow.show()

        override fun closeMirror(peer: Fingerprint) = mirrors.close(peer)

        override fun openFullDiskAccess() = launcher.open("x-apple.systempreferences:com.apple.preference.security?Privacy_AllFiles")

        override fun showLog() = launcher.open(log.open().toURI().toString())

        override fun mirror(fingerprint: String) = onDeviceAction(fingerprint, now.getlinked.connection.ui.MenuDeviceAction.Mirror)

        override fun arrangeDisplays() = launcher.open("x-apple.systempreferences:com.apple.preference.displays")

        override fun remoteMac(fingerprint: String) = otherMacRemote.open(Fingerprint(fingerprint))

        override fun browseMac(fingerprint: String) = this@MacApp.browseMac(Fingerprint(fingerprint))

        override fun terminalOnMac(fingerprint: String) = this@MacApp.terminalOnMac(Fingerprint(fingerprint))

        override fun openTerminal(id: Int) = terminalWindows.open(id)

        override fun endTerminal(id: Int) = terminalHost.end(id)

        override fun disconnectDevice(fingerprint: String) = menuNavigator.disconnectDevice(fingerprint)

        override fun resetApp() = settings.update { now.getlinked.mac.settings.ports.MacSettings() }
    }

    /** The Mac's settings, kept as JSON in the data folder. */
    val settings: now.getlinked.mac.settings.adapters.JsonSettingsStore by lazy {
        now.getlinked.mac.settings.adapters.JsonSettingsStore(log = log::write)
    }

    /** The Mac's secrets: the Keychain on a Mac, elsewhere one file a key in the data folder (stubs/). */
    val secureStore: now.getlinked.mac.link.ports.SecureStore by lazy {
        if (System.getProperty("os.name").orEmpty().startsWith("Mac")) {
            now.getlinked.mac.link.adapters.KeychainSecureStore(now.getlinked.mac.platform.adapters.ProcessCommandRunner(emptyMap()))
        } else {
            now.getlinked.stubs.mac.FileSecureStore(now.getlinked.mac.platform.adapters.DataFolder.file("keys"))
        }
    }

    val crypto: now.getlinked.link.ports.LinkCrypto by lazy { now.getlinked.link.adapters.JvmLinkCrypto() }

    /** This Mac's X25519 identity key. */
    val identityStore: now.getlinked.link.ports.IdentityStore by lazy {
        now.getlinked.mac.link.adapters.KeychainIdentityStore(secureStore, crypto)
    }

    /** The peers the device shares add to the account's: the devices shared with this Mac's account. */
    val sharedPeers = now.getlinked.devicesharing.application.SharedPeers()

    /** The devices this Mac trusts. */
    val peerStore: now.getlinked.link.ports.PeerStore by lazy { now.getlinked.link.application.CombinedPeers(now.getlinked.mac.link.adapters.KeychainPeerStore(secureStore), sharedPeers::peers, now.getlinked.link.adapters.FileSignalCounters(now.getlinked.mac.platform.adapters.DataFolder.file("shared-signals"))) }

    /**
     * The account, this Mac's record in it, signalling, the Pro entitlement and the flags. With
     * `getlinked.idpUrl` set, sign-in pages open in the stand-in browser against the stand-in cloud.
     */
    val cloud: now.getlinked.mac.account.MacCloud by lazy {
        val idp = System.getProperty(now.getlinked.stubs.signin.StandInBrowser.IDP_URL)
        val openBrowser: (java.net.URI) -> Unit = if (idp != null) {
            now.getlinked.stubs.signin.StandInBrowser(idp)
        } else {
            { java.awt.Desktop.getDesktop().browse(it) }
        }
        val google = now.getlinked.mac.account.adapters.GoogleLoopbackSignIn(
            clientId = config.googleClientId,
            clientSecret = config.googleClientSecret,
            openBrowser = openBrowser,
            engine = if (idp != null) {
                now.getlinked.stubs.signin.StandInIdpEngine(now.getlinked.account.adapters.defaultHttpEngine(), idp)
            } else {
                now.getlinked.account.adapters.defaultHttpEngine()
            },
        )
        val apple = config.appleServicesId.takeIf { it.isNotBlank() }?.let {
            now.getlinked.mac.account.adapters.AppleWebSignIn(it, crypto, config.appleCallbackUrl, openBrowser)
        }
        now.getlinked.mac.account.MacCloud(
            settings = config.cloud,
            google = google,
            apple = apple,
            appleClient = config.appleServicesId,
            accountStore = now.getlinked.mac.account.adapters.KeychainAccountStore(secureStore),
            crypto = crypto,
            identity = identityStore::identityKey,
            peers = peerStore,
            profile = { now.getlinked.link.domain.LinkProfile(macName(), kind = "mac") },
            scope = scope,
            write = log::write,
            entitlementCache = now.getlinked.mac.settings.adapters.SettingsEntitlementCache(settings),
            flagStore = now.getlinked.mac.flags.adapters.MacFlagOverrideStore(settings),
            forcedFlags = config.flags,
            autoConnect = { settings.settings.value.autoConnect },
            offers = offerGate,
            link = { linkHub },
            online = ::online,
            featureStamps = now.getlinked.mac.features.adapters.MacFeatureStamps(settings),
            wired = { linkHub.wired(it) },
        )
    }

    /** Pro-only places open through this gate: the block runs only when the plan includes it, else the included note says where it comes from. */
    val proGate: now.getlinked.store.application.ProGate by lazy {
        now.getlinked.store.application.ProGate({ cloud.entitlements.current.value.allows(it) }, ::showIncluded)
    }

    /** Opens the included note for [capability] (the webcam's wording when [webcam]). */
    fun showIncluded(capability: Capability, webcam: Boolean = false) {
        includedWebcam = webcam
        includedNote = capability
    }

    private fun macName(): String = runCatching { java.net.InetAddress.getLocalHost().hostName }.getOrNull()
        ?.removeSuffix(".local")?.takeIf { it.isNotBlank() } ?: "Mac"

    // The link stack.
    /** Where the link's state changes run, one at a time. */
    val linkThread: CoroutineContext = Executors.newSingleThreadExecutor { job ->
        Thread(job, "link").apply { isDaemon = true }
    }.asCoroutineDispatcher()

    /**
     * The cables plugged into this Mac. No driver for them is part of the app, so the cable port
     * is the stand-in on 127.0.0.1 at `getlinked.cablePort`; without it no cable comes.
     */
    private val cables: CableStreams =
        System.getProperty(CABLE_PORT)?.toIntOrNull()?.let { LoopbackCables(it) } ?: CableStreams { awaitCancellation() }

    /** This Mac's dials, so one that crosses a peer's own can give way. */
    val peerAttempts = PeerAttempts(own = { linkHub.fingerprint })

    /** How each offer and each wired link is answered, after the auto-connect setting. */
    val offerGate = OfferGate(
        autoConnect = { settings.settings.value.autoConnect },
        nowMs = System::currentTimeMillis,
        crossing = peerAttempts::crossed,
    )

    /** The phones on a cable: they dial in over it, and [UsbLinkListener.call] asks them to. */
    val usb: UsbLinkListener =
        UsbLinkListener(cables, own = { linkHub.fingerprint }, io = scope, takes = offerGate::takesWired, log = log::write)

    /**
     * WebRTC gathers candidates on every interface of the machine, so offers over the air are
     * answered, and other Macs dialled, only where `getlinked.webrtc` is on (inside a network
     * namespace the run made); elsewhere the cable is the only way in.
     */
    private val webRtcOn = System.getProperty(WEBRTC) == "on"
    /** The STUN servers the settings name, and the cloud's relay logins while signed in. */
    private val iceServers: IceServers by lazy {
        val relays = now.getlinked.cloudapi.adapters.RelayApi(cloud.api)
        now.getlinked.account.application.RelayServers(
            relays, relays, allowed = { cloud.uid.value != null }, scope = scope, nowMs = cloud.clock::nowMs,
            stun = config.cloud.iceServers.map { IceServer(listOf(it)) }, log = log::write,
        )
    }
    private val rtcEngine: RtcEngine by lazy { WebRtcJavaEngine() }

    /** The Mac side of every link: the handshake, the sessions and their channels. */
    val linkHub: MacLinkService by lazy {
        val listener = if (webRtcOn) {
            LinkListeners(listOf(usb, RtcLinkListener(rtcEngine, MacAppSignals(this), scope, iceServers, log = log::write, reply = offerGate::reply, lan = lanSightings)))
        } else {
            usb
        }
        // The plan's device limit: the devices the account pauses are no peers, all of them while this Mac is paused, unless the plan has no limit.
        val limited = now.getlinked.account.application.LimitedPeers(peerStore, { cloud.devices.paused.value }, { cloud.devices.ownPaused() }, { cloud.entitlements.current.value.allows(Capability.ManyDevices) })
        MacLinkService(
            listener, identityStore, limited, crypto, macName = ::macName, scope = scope, log = log::write,
            // A shared peer is spoken to under its share's permissions.
            filter = now.getlinked.devicesharing.application.GuestPolicy(
                shares = { now.getlinked.devicesharing.application.SharedPeers.byScope(cloud.deviceShares) },
                ownerCovered = { cloud.entitlements.current.value.allows(Capability.ShareDevices) },
            ),
        )
    }
    val linkService: MacLinkService get() = linkHub

    /** Links this Mac opens to other Macs and TVs, held while in use. */
    val peerLinks: PeerLinks by lazy {
        val air: LinkTransport = if (webRtcOn) {
            WebRtcTransport(rtcEngine, MacAppSignals(this), scope, iceServers, log = log::write, lan = lanSightings)
        } else {
            object : LinkTransport {
                override suspend fun connect(mac: Fingerprint, byUser: Boolean, relay: Boolean, answerWithin: Duration?, woken: WakeWatch?) =
                    Dialled.NoPath
            }
        }
        PeerLinks(
            linkHub, air, linkHub::dial, PeerLinksClose(linkHub), PeerLinksWake(cloud.signaling), peerStore,
            onMac = true, attempts = peerAttempts, scope = scope, log = log::write, receipts = cloud.signaling, online = ::online,
            networkId = PeerLinksNetworkId(this),
        )
    }

    /** Runs work on a peer while a link to it is held: a Mac through [peerLinks], a phone or TV called to connect. */
    val peerUse = PeerUse { device ->
        if (peerStore.peers.any { it.fingerprint == device && !it.isMac }) deviceReach.open(device) else peerUseBlock(this, device)
    }

    /** Reaches a phone or TV: down the cable, else called through the cloud, then waits for it to connect. */
    private val deviceReach by lazy {
        now.getlinked.link.application.DeviceReach(linkHub, { cloud.signaling.call(it, byUser = true) }, cloud.signaling, ::online, callDownCable = { reachUsbDevice(it) })
    }

    /** Reopens links to saved peers on its own, while auto-connect is on and the peer isn't held. */
    val peerAuto: PeerAutoConnect by lazy {
        PeerAutoConnect(
            own = { linkHub.fingerprint },
            peers = { peerStore.peers },
            dials = { true },
            connected = { linkHub.connected.value.map { it.fingerprint }.toSet() },
            connect = { device, _ -> peerLinks.connectByItself(device, false) },
            enabled = { settings.settings.value.autoConnect },
            nowMs = System::currentTimeMillis,
            scope = scope,
            heldElsewhere = offerGate::isHeld,
        )
    }

    /** Whether this Mac reaches the internet, asked of `getlinked.internetCheckUrl`; offline without it. */
    val internet = InternetWatch(
        HttpInternetCheck(urls = listOfNotNull(System.getProperty(INTERNET_CHECK_URL))),
        scope,
    )

    fun online(): Boolean = internet.state.value == InternetState.Online

    /** This Mac's screen extended to its devices: the sessions the menu and the status icon show. */
    val connection: ConnectionService by lazy {
        // The screen is captured by the Mac's capture helper, or its stand-in where there is none (extendCapture).
        ConnectionService(link.display, settings, linkHub, scope, readiness = cloud.features.changes)
    }

    /** The extended display's capture for each device it goes to, with the size it runs at. */
    private val extendCaptures = java.util.concurrent.ConcurrentHashMap<Fingerprint, Pair<now.getlinked.display.domain.DisplaySize, now.getlinked.remote.ports.ScreenSource>>()

    /** The size each device's capture runs at, as the capture started it. */
    private val extendRunning = MutableStateFlow<Map<Fingerprint, now.getlinked.display.domain.DisplaySize>>(emptyMap())

    /** The Mac's capture helper; where it isn't here, its stand-in in stubs/ (a plain picture). */
    private fun extendCapture(): now.getlinked.remote.ports.ScreenSource {
        val helper = now.getlinked.mac.platform.adapters.AppResources.locate().captureHelper
        return if (helper.canExecute()) {
            now.getlinked.mac.remote.adapters.CaptureHelperScreenSource(emptyMap(), now.getlinked.mac.platform.adapters.LogFile("capture"), remoteDisplays, { helper })
        } else {
            now.getlinked.stubs.mac.PlainScreenSource()
        }
    }

    /** Each device the display is extended to gets a capture in the format the settings hold, fed to it; one no longer extended to stops its own. */
    private suspend fun followExtended(): Nothing = link.display.sizes.collect { sizes ->
        extendCaptures.keys.filter { it !in sizes }.forEach { extendCaptures.remove(it)?.second?.stop() }
        extendRunning.update { running -> running.filterKeys { it in sizes } }
        sizes.forEach { (peer, size) ->
            if (extendCaptures[peer]?.first == size) return@forEach
            extendCaptures.remove(peer)?.second?.stop()
            val capture = extendCapture()
            val kbps = governedStreams.bitrateFor(peer.value, settings.settings.value.wifiBitrateMbps) * 1000
            // The size and frame rate chosen in the settings; the device's own size where none is chosen.
            val format = settings.settings.value.display
            val shown = format.shown(size)
            val started = capture.start(
                0, shown.width, shown.height, format.fps, kbps, false,
                frames = { link.display.video(peer, it.bytes) },
                sound = {},
                ended = { failed -> if (failed) log.write("Extend: the capture for ${deviceName(peer)} ended") },
                room = { link.display.room(peer) },
            )
            if (started != null) extendCaptures[peer] = size to capture else log.write("Extend: no capture for ${deviceName(peer)}")
            extendRunning.update { running -> if (started != null) running + (peer to now.getlinked.display.domain.DisplaySize(started.width, started.height)) else running - peer }
        }
    }

    /**
     * Signals to and from other devices: through the cloud, and over Bluetooth to those nearby.
     * No Bluetooth radio is the app's here (the stand-in in stubs/), so none is nearby.
     */
    val nearbySignaling: LinkSignaling by lazy {
        NearbySignaling(cloud.signaling, nearbyMessenger, near = { nearbyWatch.near.value.keys }, scope = scope, log = log::write)
    }

    /** The route each device's link takes, looked up as devices come and go. */
    val linkRoutes: LinkRoutes by lazy { LinkRoutes(linkHub) }

    /** Devices whose route just switched (shown on their cards), and devices mending their link. */
    private val routeSwitches by lazy { RouteSwitches(scope, moved = RouteSwitchAction(this)::invoke) }

    /** The menu panel: the linked devices with where each stands, and what their cards do. */
    val menu: MenuPresenter by lazy {
        MenuPresenter(
            connection = connection,
            settings = settings,
            launcher = launcher,
            navigator = menuNavigator,
            scope = scope,
            link = link,
            brightness = link.display.brightness.map { all -> all.mapKeys { it.key.value } }
                .stateIn(scope, SharingStarted.Eagerly, emptyMap()),
            setFullBrightness = { device, on -> link.display.fullBrightness(Fingerprint(device), on) },
            mirroring = mirrors.windows.map { windows -> windows.mapTo(HashSet()) { it.fingerprint.value } }
                .stateIn(scope, SharingStarted.Eagerly, emptySet()),
            lookable = IsDeviceLookable(this),
            look = LookAtDeviceCameras(this),
            access = access.states.map { all -> all.mapNotNull { (peer, shown) -> shown.firstOrNull()?.let { peer.value to it.state } }.toMap() }
                .stateIn(scope, SharingStarted.Eagerly, emptyMap()),
            onAccess = { device, feature, event -> access.onEvent(Fingerprint(device), feature, event) },
            cabled = { device -> linkHub.wired(Fingerprint(device)) },
            finderEnabled = { finder.enabled.value },
            nearby = nearbyWatch.near.map { near -> near.keys.mapTo(HashSet()) { it.value } }.stateIn(scope, SharingStarted.Eagerly, emptySet()),
            hotspotOffers = hotspotOffers,
            answerHotspot = ::answerHotspot,
            useHotspot = ::useHotspot,
            rings = deviceFinder.rings.map { all -> all.mapKeys { it.key.value } }.stateIn(scope, SharingStarted.Eagerly, emptyMap()),
            wakeable = cloud.devices.devices.map { devices -> devices.filter { isDeviceWakeable(it.fingerprint) }.mapTo(HashSet()) { it.fingerprint.value } }
                .stateIn(scope, SharingStarted.Eagerly, emptySet()),
            ring = RingDevice(this),
            isTv = cloud::isTv,
            openTvRemote = { tv -> tvRemote.openWindow(Fingerprint(tv)) },
            formOf = cloud::formOf,
            accountNames = cloud.devices.devices.map { all -> all.associate { it.fingerprint.value to it.name } }.stateIn(scope, SharingStarted.Eagerly, emptyMap()),
            stopRing = StopDeviceRing(this),
            media = media.menu,
            onMedia = media::onEvent,
            connectThen = RunWhileDeviceInUse(this),
            mirrorAllowed = { device -> cloud.entitlements.current.value.allows(Capability.Mirror) || linkHub.wired(Fingerprint(device)) },
            extendAllowed = { cloud.entitlements.current.value.allows(Capability.Extend) },
            switches = routeSwitches.switching,
            mending = routeSwitches.mending,
            wifiNames = link.wifiNames,
            comingBack = cloud.comingBack.devices,
            cancelComingBack = CancelComingBack(cloud.comingBack),
            features = cloud.features,
            sound = phoneSoundCards,
            onSound = { device, event -> if (event is now.getlinked.sound.ui.SoundEvent.Change) phoneSound.change(Fingerprint(device), event.change) },
        )
    }

    /** Where the menu's presses lead. */
    private val menuNavigator = object : MenuNavigator {
        override fun connectDevice(device: String) {
            // Asked by hand: lifts the hold the menu's Disconnect put, so the device's dial back is taken.
            cloud.offers.asked(Fingerprint(device))
            scope.launch {
                // Down the cable, else a Mac is dialled and a phone or TV is called through the cloud.
                if (!usb.call(Fingerprint(device), byUser = true)) {
                    if (peerStore.peers.any { it.fingerprint == Fingerprint(device) && !it.isMac }) reachDevice(Fingerprint(device))
                    else peerLinks.connectByItself(Fingerprint(device))
                }
            }
        }
        override fun cancelConnect(device: String) = peerLinks.disconnect(Fingerprint(device))
        override fun disconnectDevice(device: String) {
            peerLinks.disconnect(Fingerprint(device))
            cloud.disconnect(Fingerprint(device))
            linkHub.close(Fingerprint(device), "disconnected from the menu")
        }
        override fun closeMenu() = this@MacApp.closeMenu()
        override fun sendFile(device: String) = pickAndSend(Fingerprint(device))
        override fun sendFiles(device: String, paths: List<String>) = this@MacApp.sendFiles(Fingerprint(device), paths)
        override fun startCamera(device: String) {
            camera.opened(device)
            camera.use(device)
            // An open window is not raised over the Pro note that use() opened.
            if (!cameraWindow.open || includedNote == null) cameraWindow.show()
        }
        override fun stopCamera() = cameraWindow.close()
        override fun showDevice(ids: List<String>) = this@MacApp.showDevice(ids)
        override fun showPhone() = showDevice(listOfNotNull(linkHub.connected.value.firstOrNull { it.isPhone }?.fingerprint?.value))
        override fun revealInFinder(device: String) = showFiles(device)
        override fun showFiles(device: String) {
            filesPresenter.onEvent(now.getlinked.files.ui.FilesEvent.PickDevice(device))
            filesWindow.show()
        }
        override fun showFinderPrompt() = finderPromptWindow.show()
        override fun showScreenPermissions() = permissionsWindow.show()
        override fun showSettings(section: MacSettingsSection) = this@MacApp.showSettings(section)
        override fun showConversation(key: String) {
            messages.onEvent(now.getlinked.messages.ui.MessagesEvent.Open(key))
            showMessages()
        }
        override fun showMessages() = showSettings(MacSettingsSection.Messages)
        override fun showAudio() = showSettings(MacSettingsSection.Audio)
        override fun showInstall() = installWindow.show()
        override fun quit() = quitGuard.request()
    }

    // The feature services.

    /**
     * The PIN that guards this Mac's screen, terminal and cameras, kept as a salted hash in the
     * key store; a device set to go without it needs none.
     */
    val remotePins: now.getlinked.remote.application.RemotePins by lazy {
        now.getlinked.remote.application.RemotePins(
            read = { secureStore.read(REMOTE_PIN) },
            write = { hash -> if (hash == null) secureStore.delete(REMOTE_PIN) else secureStore.write(REMOTE_PIN, hash) },
            clock = System::currentTimeMillis,
            trusted = { deviceSettingsOf(it).allowWithoutPin },
        )
    }

    /** The Mac's owner, asked with their password or Touch ID (here its stand-in: a window that asks). */
    val macOwner = now.getlinked.stubs.mac.StandInMacOwner()

    /** Choose PIN: once the Mac's owner confirms the change, the person at the Mac types the PIN (4 to 8 digits) in a dialog. */
    fun choosePin() {
        scope.launch(Dispatchers.Main) {
            if (!PinChangeConfirmation(macOwner)()) return@launch
            val field = javax.swing.JPasswordField(8)
            val answer = runCatching {
                javax.swing.JOptionPane.showConfirmDialog(null, field, getString(Res.string.mac_added_pin_choose), javax.swing.JOptionPane.OK_CANCEL_OPTION)
            }.getOrNull()
            // Refused, the person is told why beside the dialog they answered.
            if (answer == javax.swing.JOptionPane.OK_OPTION && !remotePins.choose(String(field.password))) {
                javax.swing.JOptionPane.showMessageDialog(null, getString(Res.string.mac_added_pin_digits), getString(Res.string.mac_added_pin_not_set), javax.swing.JOptionPane.WARNING_MESSAGE)
            }
        }
    }

    /** The cards of the devices locked out for wrong PINs. */
    val pinLockouts: now.getlinked.remote.application.ShownLockouts by lazy {
        now.getlinked.remote.application.ShownLockouts(
            lockouts = remotePins.lockouts,
            nameOf = ::deviceName,
            approval = object : now.getlinked.remote.ports.LockoutApproval {
                override suspend fun approve(device: Fingerprint) {
                    settings.change(listOf(device.value), kindOf(device)) { it.copy(allowWithoutPin = true) }
                }
            },
            keep = object : now.getlinked.remote.ports.LockoutBlock {
                override fun block(device: Fingerprint) {
                    settings.change(listOf(device.value), kindOf(device)) { it.copy(allowWithoutPin = false) }
                }
            },
            scope = scope,
        )
    }

    /** This Mac's screens as linked devices may view them. */
    private val remoteDisplays: now.getlinked.remote.ports.RemoteDisplays by lazy {
        now.getlinked.mac.remote.adapters.AwtDisplays()
    }

    /**
     * This Mac viewed and driven by its linked devices, behind the PIN and the remote-control
     * switches. The screen is captured by the packaged capture helper; where there is none, by its
     * stand-in in stubs/ (a plain picture).
     */
    val remoteHost: now.getlinked.remote.application.MacRemoteHost by lazy {
        val resources = now.getlinked.mac.platform.adapters.AppResources.locate()
        now.getlinked.remote.application.MacRemoteHost(
            link = linkService,
            screens = if (!resources.captureHelper.canExecute()) now.getlinked.stubs.mac.PlainScreenSource(macName()) else now.getlinked.mac.remote.adapters.CaptureHelperScreenSource(
                environment = emptyMap(),
                log = now.getlinked.mac.platform.adapters.LogFile("capture"),
                displays = remoteDisplays,
                helper = { resources.captureHelper.takeIf { it.canExecute() } },
                audioHelper = { resources.audioHelper.takeIf { it.canExecute() } },
            ),
            displays = remoteDisplays,
            injector = RemoteHostInjector(this),
            pins = remotePins,
            access = object : now.getlinked.remote.ports.RemoteAccess {
                override val macAllowed get() = settings.settings.value.remoteControl
                override fun deviceAllowed(peer: now.getlinked.link.domain.LinkPeer) = deviceSettingsOf(peer.fingerprint).control
            },
            scope = scope,
            clock = System::currentTimeMillis,
            log = log::write,
            allowed = { cloud.entitlements.current.value.allows(now.getlinked.store.domain.Capability.Remote) },
            cursor = RemoteHostShownCursor(this),
        )
    }

    /** The install window: where the phone app comes from, and its link. */
    val install: now.getlinked.mac.install.presenters.InstallPresenter by lazy {
        now.getlinked.mac.install.presenters.InstallPresenter(settings, now.getlinked.install.domain.InstallLinks.DEFAULT, scope)
    }

    /** WebRTC for camera looks, both ways: this Mac's cameras sent, a device's camera shown. */
    val cameraMedia: now.getlinked.mac.remotecamera.adapters.WebRtcMediaEngine by lazy {
        now.getlinked.mac.remotecamera.adapters.WebRtcMediaEngine()
    }

    /** This Mac looking at its linked devices' cameras. */
    val cameraViewer: now.getlinked.remotecamera.application.RemoteCameraViewer by lazy {
        now.getlinked.remotecamera.application.RemoteCameraViewer(linkService, cameraMedia, iceServers, scope, log::write)
    }

    /** The Mac's virtual webcam, run by the camera helper. */
    private val webcam: now.getlinked.mac.camera.ports.VirtualCamera by lazy {
        now.getlinked.mac.camera.adapters.HelperVirtualCamera(now.getlinked.mac.platform.adapters.LogFile("webcam"))
    }

    /** A phone's camera as this Mac's webcam: the Camera window and the apps that use the webcam. */
    val camera: now.getlinked.mac.camera.presenters.CameraPresenter by lazy {
        val webcamLog = now.getlinked.mac.platform.adapters.LogFile("webcam")
        now.getlinked.mac.camera.presenters.CameraPresenter(
            link = linkService,
            feeds = now.getlinked.mac.camera.adapters.HelperWebcamFeeds(
                helperFile = { now.getlinked.mac.platform.adapters.AppResources.locate().decodeHelper.takeIf { it.canExecute() } },
                log = webcamLog,
                fallback = now.getlinked.mac.camera.adapters.DecodedWebcamFeeds(
                    // Without an ffmpeg on the machine, the mirror's stand-in decoder in stubs/ decodes the camera too.
                    if (now.getlinked.mac.platform.adapters.FfmpegBinary.locate() == null) now.getlinked.stubs.mac.JcodecVideoDecoders(webcamLog::write)
                    else now.getlinked.mac.camera.adapters.FfmpegCameraDecoders(emptyMap(), webcamLog),
                    webcam,
                ),
            ),
            webcam = webcam,
            scope = scope,
            preview = MacAppCameraImage(now.getlinked.mac.camera.adapters.SkiaCameraPreview()),
            nameOf = { deviceName(it.fingerprint) },
            allowed = { cloud.entitlements.current.value.allows(now.getlinked.store.domain.Capability.Cameras) },
            // Refused as the Pro gate refuses, with the webcam's wording.
            refused = { showIncluded(Capability.Cameras, webcam = true) },
            choices = now.getlinked.mac.camera.adapters.JsonWebcamChoiceStore(now.getlinked.mac.platform.adapters.DataFolder.file("webcam.json")),
            log = log::write,
            features = cloud.features,
        )
    }

    /** The sign on screen while a device looks at this Mac's camera. */
    val cameraCapsule = now.getlinked.mac.remotecamera.presenters.WatchCapsule()

    /** Who may look at this Mac's cameras, and the looks so far. */
    val watchPreferences: now.getlinked.remotecamera.application.WatchPreferences by lazy {
        now.getlinked.remotecamera.application.WatchPreferences(
            now.getlinked.mac.remotecamera.adapters.JsonWatchStore(now.getlinked.mac.platform.adapters.DataFolder.file("cameras")),
            scope,
            System::currentTimeMillis,
        )
    }

    /** This Mac's cameras watched by its linked devices, behind the PIN. */
    val watchedCamera: now.getlinked.remotecamera.application.WatchedCameraHost by lazy {
        now.getlinked.remotecamera.application.WatchedCameraHost(
            link = linkService,
            device = now.getlinked.mac.remotecamera.adapters.WebRtcWatchedDevice(),
            media = cameraMedia,
            indicator = cameraCapsule,
            preferences = watchPreferences,
            pins = remotePins,
            ice = iceServers,
            scope = scope,
            clock = System::currentTimeMillis,
            log = log::write,
            allowed = { cloud.entitlements.current.value.allows(now.getlinked.store.domain.Capability.Cameras) },
        )
    }

    /** The Mac's camera grant, asked after the cameras disclosure. */
    val captureAccess = CaptureAccess()

    /** The watch page: who may look at this Mac's cameras, the looks so far, the PIN and camera mode. */
    val watchPage: now.getlinked.remotecamera.presenters.WatchPresenter by lazy {
        val format = java.time.format.DateTimeFormatter.ofPattern("MMM d, HH:mm")
        now.getlinked.remotecamera.presenters.WatchPresenter(watchPreferences, remotePins, watchedCamera, WatchPageHost(this), scope) { record ->
            java.time.Instant.ofEpochMilli(record.startedAt).atZone(java.time.ZoneId.systemDefault()).format(format)
        }
    }

    /** The phones' screens, each in a window of its own. */
    val mirrors: now.getlinked.mac.screen.presenters.MirrorWindows by lazy {
        now.getlinked.mac.screen.presenters.MirrorWindows(
            // Without an ffmpeg on the machine, the stand-in in stubs/ decodes in this process.
            if (now.getlinked.mac.platform.adapters.FfmpegBinary.locate() == null) now.getlinked.stubs.mac.JcodecVideoDecoders(log::write)
            else now.getlinked.mac.screen.adapters.FfmpegVideoDecoders(emptyMap(), log),
            // A window's control drives its phone through the link's input target, as it says it takes the pointer.
            input = linkInput,
            inputChanged = linkInput.statuses,
            scope = scope,
        )
    }

    /** The linked devices that take this Mac's input: the mirror windows' control and the pointer handed across a screen edge. */
    val linkInput: now.getlinked.mac.input.adapters.LinkInputTarget by lazy { now.getlinked.mac.input.adapters.LinkInputTarget(linkService) }

    /**
     * The linked devices' features on the Mac: their notifications and history, the clipboard,
     * calls, codes, batteries and networks, media, texts, screens and the extended display. The
     * Mac's notification center is the stand-in in stubs/ (no adapter to it is part of the app).
     */
    val link: now.getlinked.mac.link.presenters.LinkFeatures by lazy {
        now.getlinked.mac.link.presenters.LinkFeatures(
            service = linkService,
            linked = linkHub.linked,
            unlink = { linkHub.forget(it) },
            center = now.getlinked.stubs.mac.ShownNotificationCenter(log::write),
            pasteboard = pasteboard,
            store = settings,
            screens = mirrors,
            pictureQuality = { settings.settings.value.pictureQuality },
            // The extended display's capture takes what the device sends: a fresh stream asks it for a key frame.
            touches = { peer, body ->
                if (body.decodeToString() == FRESH_STREAM) extendCaptures[Fingerprint(peer)]?.second?.keyframe()
            },
            scope = scope,
            features = cloud.features,
            macPlayers = nowPlaying,
            showNotifications = MacAppShowDeviceWindow(this),
            routes = MacAppLinkRoute(this),
            relays = MacAppLinkRelay(this),
            ownBattery = MacAppBatteryReader(now.getlinked.mac.battery.adapters.IOKitBattery()),
            // A device's ask to be extended onto is refused, with a Stop, where the plan leaves extending out.
            extendAllowed = { cloud.entitlements.current.value.allows(Capability.Extend) },
        )
    }

    /**
     * Ends what a device was doing here once it turns the feature off: its mirror, its camera as
     * the webcam, the TV remote, browsing it and viewing it; other features hold no session here.
     */
    private val sessionEnder: now.getlinked.features.application.FeatureSessionEnder by lazy {
        fun ends(shown: (Fingerprint) -> Boolean, end: () -> Unit): (Fingerprint) -> Boolean = { device -> shown(device).also { if (it) end() } }
        val none: (Fingerprint) -> Boolean = { false }
        now.getlinked.features.application.FeatureSessionEnder(
            cloud.features.ended,
            now.getlinked.mac.features.adapters.MacFeatureSessions(
                mirror = { device -> mirrors.windows.value.any { it.fingerprint == device }.also { if (it) mirrors.close(device) } },
                extend = none,
                webcam = ends({ camera.service.device == it }, { camera.service.stop(); cameraWindow.close() }),
                input = none,
                calls = none,
                lookListen = none,
                media = none,
                tvRemote = ends({ tvRemote.window.value == it }, tvRemote::closeWindow),
                tvPlay = { endPlayOnTvTo(playSender, it) },
                remoteScreen = ends({ (otherMacRemote.client.state.value as? now.getlinked.remote.application.DeviceRemoteClient.State.Showing)?.mac == it }, otherMacRemote::close),
                terminal = none,
                browseFiles = ends({ browseClient.state.value?.mac == it }, ::closeBrowse),
            ),
            scope,
        )
    }

    /** The person at the Mac answers whether a device may open a terminal. */
    val terminalAsker = now.getlinked.mac.terminal.adapters.TerminalAsker()

    /** Terminals on this Mac for its devices; shells run in the PTY stand-in of stubs/. */
    val terminalHost: now.getlinked.terminal.application.MacTerminalHost by lazy {
        now.getlinked.terminal.application.MacTerminalHost(
            link = linkService,
            shells = now.getlinked.stubs.mac.ScriptShells(),
            settings = { settings.settings.value.terminal },
            ask = terminalAsker::ask,
            clock = System::currentTimeMillis,
            scope = scope,
            allowed = { cloud.entitlements.current.value.allows(Capability.Terminal) },
        )
    }

    // The windows' own state.

    /** The features each linked device blocks for this Mac, as the windows show them. */
    val access: now.getlinked.mac.access.presenters.AccessPresenter by lazy {
        now.getlinked.mac.access.presenters.AccessPresenter(link.access, ::deviceName, scope)
    }

    private val picturePanels = java.util.concurrent.ConcurrentHashMap<Fingerprint, now.getlinked.screen.presenters.PicturePanelPresenter>()

    /** The picture panel of a mirror window, one per device: its picture, figures and quality choice. */
    fun picturePanel(window: now.getlinked.mac.screen.presenters.MirrorWindows.Window): now.getlinked.screen.presenters.PicturePanelPresenter =
        picturePanels.getOrPut(window.fingerprint) {
            val device = window.fingerprint
            val screens = link.screenService
            now.getlinked.screen.presenters.PicturePanelPresenter(
                scope = scope,
                picture = screens.pictures.map { it[device] },
                stats = linkRoutes.routes.map { routes ->
                    now.getlinked.stats.domain.DeviceStats(connection = now.getlinked.link.domain.ConnectionLabel.of(routes[device], null))
                },
                size = window.streamSize,
                choose = { screens.choose(device, it) },
                keep = { route, choice ->
                    settings.update { it.copy(pictureQuality = it.pictureQuality.with(route, choice)) }
                    screens.settingChanged()
                },
                arrival = PicturePanelArrival(screens.frames(device)),
            )
        }

    /** The notification permission the app needs before anything else; the center is the stand-in of stubs/. */
    val requiredNotifications: now.getlinked.mac.access.presenters.RequiredNotifications by lazy {
        now.getlinked.mac.access.presenters.RequiredNotifications(
            now.getlinked.stubs.mac.ShownNotificationPermission,
            openSettings = { launcher.open("x-apple.systempreferences:com.apple.preference.notifications") },
            scope = scope,
        )
    }

    /** The features page: this Mac's grants and what each linked device blocks for it. */
    val featuresPage: now.getlinked.mac.access.presenters.MacFeaturesPresenter by lazy {
        now.getlinked.mac.access.presenters.MacFeaturesPresenter(
            read = {
                mapOf(
                    now.getlinked.access.domain.MacPermission.ScreenRecording to grant(screenPermissions.canRecordScreen()),
                    now.getlinked.access.domain.MacPermission.Accessibility to grant(screenPermissions.canControlMac()),
                )
            },
            blocked = access.states,
            nameOf = ::deviceName,
            scope = scope,
            background = Dispatchers.IO,
            allow = { permission ->
                when (permission) {
                    now.getlinked.access.domain.MacPermission.ScreenRecording -> screenPermissions.requestScreenRecording()
                    now.getlinked.access.domain.MacPermission.Accessibility -> screenPermissions.requestControl()
                    else -> launcher.open("x-apple.systempreferences:com.apple.preference.security?Privacy")
                }
            },
            ask = { peer, feature -> link.access.ask(peer, feature) },
            cancel = { peer, feature -> link.access.cancel(peer, feature) },
        )
    }

    private fun grant(on: Boolean) =
        if (on) now.getlinked.mac.access.ports.PrivacyAccess.Allowed else now.getlinked.mac.access.ports.PrivacyAccess.Denied

    /** The stats panel under the status item: the linked devices and how each is connected. */
    private val statsPanel: StatsPanel by lazy {
        val pasteboard = now.getlinked.mac.clipboard.adapters.AwtPasteboard()
        StatsPanel(
            linkHub.connected,
            linkRoutes.routes,
            scope,
            copy = { text -> pasteboard.write(now.getlinked.clipboard.domain.Clip.Text(text)) },
            openSettings = {
                closeStats()
                showSettings(MacSettingsSection.General)
            },
            direct = directNetworkOf,
            format = streamFormat,
        )
    }

    val stats: StateFlow<now.getlinked.stats.ui.StatsPanelUiState> get() = statsPanel.state

    fun onStatsEvent(event: now.getlinked.stats.ui.StatsPanelEvent) = statsPanel.onEvent(event)

    /** Where the app's windows were last put. */
    val windowPlaces = WindowPlaces()

    /** The sign that a linked device views this Mac's screen. */
    val remoteIndicator by lazy { RemoteIndicator(remoteHost) }

    /** The Finder prompt: the linked devices in Finder's sidebar. */
    val finderPrompt: FinderPrompt by lazy {
        FinderPrompt(
            linkHub.linked,
            scope,
            openSettings = { launcher.open("x-apple.systempreferences:com.apple.LoginItems-Settings.extension") },
            close = finderPromptWindow::close,
        )
    }

    /** Whether the reports question has been answered. */
    val reportsAnswered: kotlinx.coroutines.flow.Flow<Boolean> by lazy { ReportsAnsweredFlow(settings.settings) }

    /** The person answered whether the app may send reports. */
    fun answerReports(share: Boolean) = settings.update { it.copy(shareReports = share, reportsAnswered = true) }

    /** Asks before quitting while a device is controlled from here or terminals run for the devices. */
    val quitGuard: QuitGuard by lazy {
        QuitGuard(
            controlling = { mirrors.windows.value.any { it.state.value.controlOn } },
            terminals = { terminalHost.rows.value.size },
            quit = ::quit,
        )
    }

    /**
     * A press on a device's card, in the menu panel or on a device page; one [fromMenu] that opens
     * something elsewhere closes the panel on its way. Mirror and Extend close it in the presenter,
     * which keeps it open when it refuses them.
     */
    fun onDeviceAction(id: String, action: now.getlinked.connection.ui.MenuDeviceAction, fromMenu: Boolean = false) {
        menu.onDeviceAction(id, action)
        if (fromMenu && action.isUse && action != now.getlinked.connection.ui.MenuDeviceAction.Mirror &&
            action != now.getlinked.connection.ui.MenuDeviceAction.Extend
        ) closeMenu()
    }

    /** The menu panel opened a device's card out ([device]), or closed it (null). */
    fun onMenuPage(device: String?) {
        device?.let(menu::deviceOpened)
        menu.devicePageOpen(device != null)
    }

    /** View menu Refresh: looks again at how each device is reached, at the account's devices, and dials those not linked. */
    fun refresh() {
        scope.launch {
            linkRoutes.look()
            if (!cloud.off) runCatching { cloud.devices.refresh() }.onFailure { log.write("refresh: devices: ${it.message}") }
        }
        peerAuto.tryAll()
    }

    /** The Developer section: the feature flags and the link's recent health. */
    val developerPresenter: now.getlinked.flags.presenters.DeveloperPresenter by lazy {
        now.getlinked.flags.presenters.DeveloperPresenter(cloud.flags, scope)
    }

    /** The capsule by the pointer while it has gone over to drive another device. */
    val pointerAway = now.getlinked.mac.input.adapters.PointerAwayWindow()

    /** The pointer went over to another device: the capsule names it. */
    fun pointerWent(away: now.getlinked.input.domain.PointerAway) = pointerAway.show(away, deviceName(Fingerprint(away.device)))

    // Phone, messages, calls and media.

    /** A phone's page: the phone shown, its battery and its mirrored notifications. */
    val phone: now.getlinked.mac.notifications.presenters.PhonePresenter by lazy {
        now.getlinked.mac.notifications.presenters.PhonePresenter(link, ::deviceName, scope)
    }

    /** The Messages page and the conversations popped out of it, from the phones' texts. */
    val messages: now.getlinked.mac.messages.presenters.MessagesPresenter by lazy {
        now.getlinked.mac.messages.presenters.MessagesPresenter(link.inbox, linkHub.connected, ::deviceName, scope)
    }

    /** The Mac's hands-free side (LinkHandsFree can't run here): the stand-in of stubs/, set up through the guide's buttons. */
    val handsFree = now.getlinked.stubs.mac.StandInHandsFree()

    /** Answering a phone's call on this Mac, as the phone's hands-free device. */
    val answerHere: now.getlinked.mac.calls.presenters.AnswerHerePresenter by lazy {
        now.getlinked.mac.calls.presenters.AnswerHerePresenter(
            link = link.callLink,
            check = handsFree.check,
            openBluetoothSettings = { launcher.open("x-apple.systempreferences:com.apple.BluetoothSettings"); handsFree.openBluetoothSettings() },
            openPrivacySettings = { launcher.open("x-apple.systempreferences:com.apple.preference.security?$it"); handsFree.openPrivacySettings(it) },
        )
    }

    /** The call cards of the phones' live calls. */
    val calls: now.getlinked.mac.calls.presenters.CallCardsPresenter by lazy {
        now.getlinked.mac.calls.presenters.CallCardsPresenter(
            link.callLink, now.getlinked.mac.calls.presenters.callSettings(settings.settings), ::deviceName, answerHere, scope,
        )
    }

    /** The Calls page: the phone's live call, its recent calls, dialling. */
    val callsPage: now.getlinked.mac.calls.presenters.CallsPresenter by lazy {
        now.getlinked.mac.calls.presenters.CallsPresenter(link.callLink, link.callBook, linkHub.connected, ::deviceName, answerHere, scope)
    }

    /** The one-time code cards; copying puts the code on the Mac's clipboard. */
    val codes: now.getlinked.mac.codes.presenters.CodesPresenter by lazy {
        val pasteboard = now.getlinked.mac.clipboard.adapters.AwtPasteboard()
        now.getlinked.mac.codes.presenters.CodesPresenter(link.codeLink, ::deviceName, { pasteboard.write(now.getlinked.clipboard.domain.Clip.Text(it)) }, scope)
    }

    /**
     * Files and texts sent to and from this Mac. What comes in lands in the Downloads folder
     * (`getlinked.downloadsDir` where set), asked first while the settings say so.
     */
    val shareService: now.getlinked.share.application.ShareService by lazy {
        val downloads = System.getProperty(DOWNLOADS)?.let { java.io.File(it) }
            ?: java.io.File(System.getProperty("user.home"), "Downloads")
        now.getlinked.share.application.ShareService(
            link = linkService,
            inbox = now.getlinked.mac.share.adapters.FolderShareInbox(downloads),
            events = object : now.getlinked.share.ports.ShareEvents {
                override fun received(
                    from: Fingerprint,
                    name: String,
                    files: List<now.getlinked.share.ports.SavedFile>,
                    texts: List<String>,
                    urls: List<String>,
                ) {
                    log.write("share: ${files.size} files, ${texts.size} texts, ${urls.size} links from ${deviceName(from)}")
                    showHint(name)
                }

                override fun failed(from: Fingerprint, name: String, reason: String) {
                    log.write("share: $name from ${deviceName(from)} failed: $reason")
                }
            },
            ask = object : now.getlinked.share.ports.AskPolicy {
                override fun asks(from: now.getlinked.link.domain.LinkPeer) =
                    settings.settings.value.askSharedFiles && !alwaysAccepted.accepts(from.fingerprint)

                override fun alwaysAccept(from: Fingerprint) = alwaysAccepted.add(from, cloud.deviceShares.shared.value)
            },
            reach = shareReach,
            scope = scope,
            timer = ShareExecutorTimer(this),
            // Each finished transfer is logged and measured with the route it took.
            meter = now.getlinked.share.application.ReportingShareMeter(scope, { peer -> linkRoutes.routes.value[peer]?.name?.lowercase() }, log::write),
            log = log::write,
        )
    }

    /** The card asking whether to take what a device sends. */
    val shareAsk: now.getlinked.mac.share.presenters.ShareAskPresenter by lazy {
        now.getlinked.mac.share.presenters.ShareAskPresenter(shareService, ::deviceName, scope)
    }

    /** The texts the share ask [nonce] carries. */
    fun askTexts(nonce: Long): List<String> = shareAsk.texts(nonce)

    /** The devices' media: the Audio page, the mini player, the menu's media rows. */
    val media: now.getlinked.mac.media.presenters.MediaPresenter by lazy {
        now.getlinked.mac.media.presenters.MediaPresenter(link.media, settings, ::deviceName, link.access::ask, scope)
    }

    /** Do Not Disturb between this Mac and each linked device, as each device's settings say. */
    val dnd: now.getlinked.dnd.application.DndLink by lazy {
        now.getlinked.dnd.application.DndLink(now.getlinked.dnd.domain.DndSide.Mac, now.getlinked.mac.dnd.adapters.MacDndSettings(settings))
    }

    /** The volume bubble, for a moment after a device's volume changed. */
    val soundBubble: StateFlow<now.getlinked.sound.application.SoundBubble?> get() = media.bubble

    // Files, browsing, terminals and other Macs.

    /** The linked devices' files, read and written over the link. */
    private val fileClient: now.getlinked.files.application.LinkFileClient by lazy {
        now.getlinked.files.application.LinkFileClient(
            link = linkService,
            linkContext = linkThread,
            ready = { cloud.features.ready(it, now.getlinked.features.domain.FeatureId.Files) },
        )
    }

    /** The Files window: a linked device's folders, and copies to and from the Mac's Downloads. */
    val filesPresenter: now.getlinked.mac.files.presenters.FilesPresenter by lazy {
        now.getlinked.mac.files.presenters.FilesPresenter(
            files = fileClient,
            connected = linkHub.connected,
            nameOf = ::deviceName,
            downloads = { System.getProperty(DOWNLOADS)?.let { java.io.File(it) } ?: java.io.File(System.getProperty("user.home"), "Downloads") },
            pickUploads = { pickFiles() },
            scope = scope,
            log = log::write,
            linked = linkHub.linked,
            browse = ::browseMac,
        )
    }

    /** Brings the Files window's devices and folder up to date as it opens. */
    suspend fun openFiles() = AttendFilesAction(this)()

    /** Asks the person at the Mac for files, in the system's open panel. */
    private suspend fun pickFiles(): List<java.io.File> = withContext(Dispatchers.Main) {
        val dialog = java.awt.FileDialog(null as java.awt.Frame?, getString(Res.string.mac_added_copy_to_device), java.awt.FileDialog.LOAD)
        dialog.isMultipleMode = true
        dialog.isVisible = true
        dialog.files.toList().also { dialog.dispose() }
    }

    /** Send: the person at the Mac picks files in the open panel, and they are sent to [device]. */
    private fun pickAndSend(device: Fingerprint) {
        scope.launch { pickFiles().takeIf { it.isNotEmpty() }?.let { files -> sendFiles(device, files.map { it.path }) } }
    }

    /** Browsing another Mac's files, one Mac at a time, over a link held open while it lasts. */
    val browseClient: now.getlinked.browsefiles.application.BrowseClient by lazy {
        now.getlinked.browsefiles.application.BrowseClient(linkService, { peerLinks.open(it) }, scope)
    }

    /** Opens the browse window on [mac]'s home folder. */
    fun browseMac(mac: Fingerprint) {
        browseClient.open(mac)
        browseWindow.show()
    }

    /** Ends browsing and closes its window. */
    fun closeBrowse() {
        browseClient.close()
        browseWindow.close()
    }

    /** A terminal on another Mac, in its own window, over a link held open while it lasts. */
    val remoteTerminal: now.getlinked.mac.terminal.presenters.MacRemoteTerminal by lazy {
        now.getlinked.mac.terminal.presenters.MacRemoteTerminal(
            link = linkService,
            shortcuts = now.getlinked.shortcuts.application.ShortcutLayout(now.getlinked.shortcuts.ports.ShortcutOrderStore.None),
            macName = ::macName,
            reach = { peerLinks.open(it) },
            io = scope,
            clock = System::currentTimeMillis,
            log = log::write,
            features = cloud.features,
        )
    }

    /** Opens [mac]'s terminal in the remote terminal window. */
    fun terminalOnMac(mac: Fingerprint) {
        remoteTerminal.open(mac)
        remoteTerminalWindow.show()
    }

    /** Another Mac's screen in a window, shown and driven from here with the pointer. */
    val otherMacRemote: OtherMacRemote by lazy {
        OtherMacRemote(
            macs = linkService,
            reach = { peerLinks.open(it) },
            decoders = if (now.getlinked.mac.platform.adapters.FfmpegBinary.locate() == null) now.getlinked.stubs.mac.JcodecVideoDecoders(log::write)
            else now.getlinked.mac.screen.adapters.FfmpegVideoDecoders(emptyMap(), log),
            // This Mac drives other Macs with its pointer alone, so it keeps no choice of its own.
            inputModes = now.getlinked.input.application.InputModeSync(linkService, object : now.getlinked.input.ports.InputModeStore {
                override fun choice(peer: now.getlinked.link.domain.LinkPeer) =
                    now.getlinked.input.domain.InputModeChoice(now.getlinked.input.domain.InputMode.Mouse, 0)
                override fun adopt(peer: now.getlinked.link.domain.LinkPeer, choice: now.getlinked.input.domain.InputModeChoice) {}
                override fun session(peer: now.getlinked.link.domain.LinkPeer, mode: now.getlinked.input.domain.InputMode?) {}
            }),
            pictureQuality = { settings.settings.value.pictureQuality },
            keepPicture = { route, choice -> settings.update { it.copy(pictureQuality = it.pictureQuality.with(route, choice)) } },
            macName = ::macName,
            openSettings = { showSettings(MacSettingsSection.Remote) },
            fix = { launcher.open("x-apple.systempreferences:com.apple.preference.security?Privacy") },
            scope = scope,
            log = log::write,
            features = cloud.features,
        )
    }

    /** The shells that devices opened on this Mac, shown in windows here. */
    val terminalWindows: now.getlinked.mac.terminal.presenters.MacTerminalWindows by lazy {
        now.getlinked.mac.terminal.presenters.MacTerminalWindows(terminalHost, scope, now.getlinked.mac.terminal.adapters.AwtTerminalClipboard::read)
    }

    /** Records the steps of a deck action from the Mac's input. */
    val deckRecorder: now.getlinked.deck.application.DeckRecorderPresenter by lazy {
        now.getlinked.deck.application.DeckRecorderPresenter(now.getlinked.stubs.mac.NoInputRecorder(), scope)
    }

    /** True while the deck recorder takes in the Mac's input (recording or paused). */
    val deckRecording: StateFlow<Boolean> by lazy {
        deckRecorder.state
            .map { it.phase == now.getlinked.deck.application.RecorderPhase.Recording || it.phase == now.getlinked.deck.application.RecorderPhase.Paused }
            .stateIn(scope, SharingStarted.Eagerly, false)
    }

    /** The deck editor: the account's decks and actions, laid out for the linked devices. */
    val deckEditor: now.getlinked.deck.application.DeckEditorPresenter by lazy {
        now.getlinked.deck.application.DeckEditorPresenter(
            service = cloud.deck,
            devices = linkHub.linked
                .map { peers -> peers.map { now.getlinked.deck.application.DeckDevice(it.fingerprint, deviceName(it.fingerprint)) } }
                .stateIn(scope, SharingStarted.Eagerly, emptyList()),
            scope = scope,
            tryIt = MacAppTryDeckAction(this)::invoke,
        )
    }

    // Settings window, cameras, TV and the remote screen.

    /** The linked devices the Cameras page may show, with what each offers. */
    val camerasPeers: StateFlow<List<now.getlinked.remotecamera.domain.CameraPeer>> by lazy {
        combine(cloud.devices.devices, linkService.connected, cloud.features.changes) { devices, connected, states ->
            MacAppCameraPeers(this)(devices, connected, emptyMap(), states)
        }.stateIn(scope, SharingStarted.Eagerly, emptyList())
    }

    /** The Cameras page: looks at the linked devices' cameras. */
    val camerasPage: now.getlinked.remotecamera.presenters.CamerasPresenter by lazy {
        now.getlinked.remotecamera.presenters.CamerasPresenter(
            viewer = cameraViewer,
            link = linkService,
            peers = camerasPeers,
            sourceOn = watchPreferences.settings.map { it.access != now.getlinked.remotecamera.domain.WatchAccess.Nobody }
                .stateIn(scope, SharingStarted.Eagerly, false),
            scope = scope,
            cameraMode = combine(watchedCamera.cameraMode, watchedCamera.watched) { on, watching ->
                if (on) now.getlinked.remotecamera.ui.CameraModeUi(watching?.viewer.orEmpty(), watching?.audio == true, watching?.cameraId ?: watching?.camera, null) else null
            }.stateIn(scope, SharingStarted.Eagerly, null),
            useCameraMode = { on -> if (on) WatchPageHost(this).startCameraMode() else watchedCamera.cameraMode(false) },
        )
    }

    /** This Mac as a camera source, claimed while the Cameras page shows: its devices hear of its cameras afresh. */
    val cameraClaim = now.getlinked.mac.remotecamera.presenters.CameraSourceClaims { watchedCamera.sourcesChanged() }

    /** The TV remote: keys, apps and text to the linked TVs, one shown in its window. */
    val tvRemote: now.getlinked.tvremote.ui.TvRemotePresenter by lazy {
        now.getlinked.tvremote.ui.TvRemotePresenter(
            linkService, { deviceName(Fingerprint(it)) }, scope,
            playable = playTargets.map { targets -> targets.mapTo(HashSet()) { it.device.value } },
            playOnTv = ::pickAndPlay,
        )
    }

    /** Play on TV: files and links offered to the linked TVs, each followed until it ends. */
    val playSender: now.getlinked.tvplay.application.PlayOnTvSender by lazy {
        now.getlinked.tvplay.application.PlayOnTvSender(
            link = linkService,
            // A shared TV's owner checks the guest by the account's token.
            token = { kotlinx.coroutines.runBlocking { cloud.account.idToken() }.orEmpty() },
            // One thread for every send's state, off the UI.
            thread = { work -> scope.launch(linkThread) { work() } },
            // Reports, for each device fingerprint, whether the cloud feature registry marks the
            // TvPlay feature as ready for that device.
            ready = { cloud.features.ready(it, now.getlinked.features.domain.FeatureId.TvPlay) },
        )
    }

    /** The Mac's plays on TVs, each with its sheet. */
    val plays = MutableStateFlow<List<PlayOnTv>>(emptyList())

    /**
     * The play-on-TV targets: the account's own devices and the devices shared with it. Both
     * sources keep only devices for which the cloud reports TvPlay ready, and the two lists are
     * joined with own devices first.
     */
    val playTargets: StateFlow<List<now.getlinked.tvplay.ui.PlayOnTvTarget>> by lazy {
        combine(cloud.devices.devices, cloud.deviceShares.shared, cloud.features.changes) { own, shared, _ ->
            val tvPlay = now.getlinked.features.domain.FeatureId.TvPlay
            // Own devices qualify only when flagged tv, and a name the user set in settings replaces
            // the device's reported name.
            val ownTargets = own.filter { it.tv && cloud.features.ready(it.fingerprint, tvPlay) }
                .map { now.getlinked.tvplay.ui.PlayOnTvTarget(it.fingerprint, settings.settings.value.deviceNames[it.fingerprint.value] ?: it.name) }
            // Shared entries come from SharedDeviceEntries.playOnTv and carry the owner's name, cut at
            // the first space, so a two-word owner name shows only its first word while a name without
            // spaces stays whole.
            val sharedTargets = now.getlinked.devicesharing.application.SharedDeviceEntries.playOnTv(shared)
                .filter { cloud.features.ready(it.device, tvPlay) }
                .map { entry ->
                    now.getlinked.tvplay.ui.PlayOnTvTarget(entry.device, entry.deviceName, entry.ownerName.substringBefore(' '))
                }
            ownTargets + sharedTargets
        }.stateIn(scope, SharingStarted.Eagerly, emptyList())
    }

    /** Plays [file] (a video, or a photo) on [tv] when it is a target; its sheet follows the play. */
    fun playOnTv(tv: Fingerprint, file: java.io.File): Boolean {
        val target = playTargets.value.firstOrNull { it.device == tv } ?: return false
        val disk = now.getlinked.browsefiles.application.BrowseHost.DiskFile(file)
        val kind = if (disk.mime.startsWith("image/")) now.getlinked.tvplay.domain.PlayKind.Photo else now.getlinked.tvplay.domain.PlayKind.Video
        val (id, progress) = playSender.send(tv, now.getlinked.tvplay.application.PlayItem.File(disk, kind))
        plays.update { it + PlayOnTv(id, target, file.name, progress) }
        return true
    }

    /** The TV remote's Play on TV: the person at the Mac picks a video or photo in the open panel, and it plays on [tv]. */
    private fun pickAndPlay(tv: Fingerprint) {
        scope.launch {
            val file = withContext(Dispatchers.Main) {
                val dialog = java.awt.FileDialog(null as java.awt.Frame?, getString(Res.string.feature_name_tv_play), java.awt.FileDialog.LOAD)
                dialog.isVisible = true
                dialog.files.firstOrNull().also { dialog.dispose() }
            } ?: return@launch
            if (!playOnTv(tv, file)) log.write("Play on TV: ${deviceName(tv)} can't play here")
        }
    }

    /** Seeing the linked TVs' screens, each in a mirror window opened inline. */
    val tvView: now.getlinked.mac.tvview.presenters.MacTvViewPresenter by lazy {
        now.getlinked.mac.tvview.presenters.MacTvViewPresenter(
            mirrors = mirrors,
            screens = link.screenService,
            access = link.access,
            targets = cloud.devices.devices.map { devices ->
                devices.filter { it.tv }.associate { it.fingerprint.value to now.getlinked.mac.tvview.presenters.MacTvViewTarget(deviceName(it.fingerprint)) }
            }.stateIn(scope, SharingStarted.Eagerly, emptyMap()),
            allowsMirror = cloud.entitlements.current.map { it.allows(now.getlinked.store.domain.Capability.Mirror) }
                .stateIn(scope, SharingStarted.Eagerly, false),
            connected = linkService.connected.map { peers -> peers.associate { it.fingerprint.value to true } }
                .stateIn(scope, SharingStarted.Eagerly, emptyMap()),
            scope = scope,
            features = cloud.features,
            paywall = { proGate.enter(Capability.Mirror) {} },
        )
    }

    // Device sharing, control and input.

    /** This Mac's audio devices and its Focus (the stand-ins: no CoreAudio or Focus here). */
    val macAudio: now.getlinked.mac.media.ports.MacAudio = now.getlinked.stubs.mac.StandInMacAudio()
    val macFocus: now.getlinked.stubs.mac.StandInFocus = now.getlinked.stubs.mac.StandInFocus()
    /** What this Mac plays (Now Playing's stand-in), for the phones that watch it. */
    val nowPlaying = now.getlinked.stubs.mac.StandInNowPlaying(macAudio)

    /** This Mac's own sound as the phones see it; a phone turns its Focus only as Do Not Disturb syncing lets it. */
    val macSound: now.getlinked.mac.media.application.MacOwnSound by lazy {
        now.getlinked.mac.media.application.MacOwnSound(macAudio, macFocus, MacSoundMayChangeFocus(dnd), macFocus)
    }

    /**
     * The phones' sound: each phone's volumes and ring mode, shown on its menu card and changed
     * from there; this Mac's own sound told to them, and what a phone asks of it applied.
     */
    val phoneSound: now.getlinked.sound.application.SoundExchange<
        now.getlinked.sound.domain.MacSound, now.getlinked.sound.domain.PhoneSound,
        now.getlinked.sound.domain.PhoneSoundChange, now.getlinked.sound.domain.MacSoundChange,
    > by lazy {
        now.getlinked.sound.application.SoundExchange(linkService, now.getlinked.sound.application.MacSoundDialect, scope, System::currentTimeMillis) { peer, asked ->
            macSound.apply(peer.fingerprint, asked)
            phoneSound.update(macSound.read())
        }
    }

    /** Each phone's sound as its menu card shows it, by fingerprint. */
    val phoneSoundCards: StateFlow<Map<String, now.getlinked.sound.ui.DeviceSoundUiState>> by lazy {
        val dndSettings = now.getlinked.mac.dnd.adapters.MacDndSettings(settings)
        combine(phoneSound.peers, linkHub.connected) { sounds, peers ->
            sounds.map { (device, sound) ->
                val connected = peers.any { it.fingerprint == device }
                device.value to now.getlinked.sound.ui.DeviceSoundUiState(
                    device, deviceName(device), sound, connected, canChange = connected,
                    dnd = now.getlinked.dnd.ui.DndUiState(now.getlinked.dnd.domain.DndSide.Mac, deviceName(device), dndSettings.dndSettings(device), connected),
                )
            }.toMap()
        }.stateIn(scope, SharingStarted.Eagerly, emptyMap())
    }

    /** The plan's device limit: which of the account's devices stay linked, the choice sent to the gateway. */
    val chooseDevices: now.getlinked.store.presenters.ChooseDevicesPresenter by lazy {
        now.getlinked.store.presenters.ChooseDevicesPresenter(
            devices = cloud.devices.devices,
            paused = cloud.devices.paused,
            chosen = cloud.devices.chosen,
            send = { keep ->
                runCatching {
                    cloud.api.post(
                        now.getlinked.cloudapi.adapters.LinkApi.path("plan", "devices"),
                        kotlinx.serialization.json.buildJsonObject {
                            put("keep", kotlinx.serialization.json.JsonArray(keep.sorted().map { kotlinx.serialization.json.JsonPrimitive(it) }))
                        },
                    )
                    cloud.devices.refresh()
                }.onFailure { log.write("plan: the devices to keep were not taken: ${it.message}") }.isSuccess
            },
            putAway = MacAppChooseDevicesPutAway(this),
            scope = scope,
        )
    }

    /** The screen grants as the app asks for them: each system ask after its disclosure, where it has one. */
    val disclosedScreenPermissions: now.getlinked.mac.access.adapters.DisclosedScreenPermissions by lazy {
        now.getlinked.mac.access.adapters.DisclosedScreenPermissions(screenPermissions) { disclosure, ask -> disclosures.ask(disclosure, onYes = ask) }
    }

    /** The one thread the share exchanges' timers run on. */
    val shareExecutor: java.util.concurrent.ScheduledExecutorService by lazy {
        Executors.newSingleThreadScheduledExecutor { job -> Thread(job, "share-timer").apply { isDaemon = true } }
    }

    /** Tells of each share that waits for an answer, as a hint. */
    val shareNotifications: now.getlinked.mac.share.presenters.ShareAskNotifications by lazy {
        now.getlinked.mac.share.presenters.ShareAskNotifications(::deviceName, ::showHint)
    }

    /**
     * The devices a share can go to: the account's, and those shared with it for files, each with
     * whether it can take one now. Made when a share is first sent.
     */
    val shareDirectory: now.getlinked.share.application.LiveShareDirectory by lazy {
        val sharedFiles = now.getlinked.devicesharing.application.SharedFileTargets { sharedDevices?.devices?.value.orEmpty() }
        val discovery = now.getlinked.account.application.AccountDiscovery(peerStore, cloud.account, cloud.presence)
        now.getlinked.share.application.LiveShareDirectory(
            account = cloud.devices.devices,
            shared = MacAppMap35Flow(MacAppMap32Flow(settingsPresenter.state), sharedFiles).stateIn(scope, SharingStarted.Eagerly, emptyList()),
            connected = linkService.connected,
            stopped = settings.settings.map { it.linkOff != null }.stateIn(scope, SharingStarted.Eagerly, settings.settings.value.linkOff != null),
            away = discovery::away,
            scope = scope,
            nowMs = System::currentTimeMillis,
            features = cloud.features.changes,
            takes = ShareDirectoryReady(this),
        ).also { directory ->
            // The targets learn who is away as links come and go.
            scope.launch { linkService.connected.collect { directory.refresh() } }
        }
    }

    /** Opens the link to a share's target: a Mac dialled as Macs are, another device asked to connect. */
    val shareReach: now.getlinked.share.application.ShareReach by lazy {
        now.getlinked.share.application.ShareReach(
            link = linkService,
            onMac = true,
            isMac = ShareTargetIsMac(this),
            sameKind = { peerLinks.open(it) },
            connect = ShareReachConnect(this),
        )
    }

    /**
     * This Mac's home folder browsed by its linked devices, while the Browse Files setting is on and
     * the plan includes it; the files they pick go to them through the share service.
     */
    val browseHost: now.getlinked.browsefiles.application.BrowseHost by lazy {
        now.getlinked.browsefiles.application.BrowseHost(
            link = linkService,
            home = { java.io.File(System.getProperty("user.home")) },
            shares = MacAppBrowseHostShares(this),
            scope = scope,
            allowed = { settings.settings.value.browseFiles },
            included = { cloud.entitlements.current.value.allows(Capability.BrowseFiles) },
            showHidden = { settings.settings.value.showHiddenFiles },
            log = log::write,
        )
    }

    /** Runs deck actions on this Mac: input by the Robot, apps and links by the workspace, commands in a shell, the switches by the system. */
    val deckRunner: now.getlinked.mac.deck.adapters.MacDeckRunner by lazy {
        val shell = now.getlinked.mac.deck.adapters.ProcessDeckShell(emptyMap())
        now.getlinked.mac.deck.adapters.MacDeckRunner(
            input = now.getlinked.mac.deck.adapters.RobotDeckInput(
                canControl = disclosedScreenPermissions::canControlMac,
                systemKey = { key -> log.write("deck: the $key key has no way in here") },
            ),
            workspace = now.getlinked.mac.deck.adapters.AppKitDeckWorkspace(shell),
            shell = shell,
            accessibility = now.getlinked.mac.deck.adapters.AxDeckAccessibility.create(log::write),
            system = now.getlinked.mac.deck.adapters.MacDeckSystem(macAudio, macFocus, macFocus, shell),
        )
    }

    /** The deck library of this Mac, as the account holds it; null until it is read. */
    val deckLibrary: StateFlow<now.getlinked.deck.domain.DeckLibrary?> by lazy {
        cloud.deck.watch().stateIn(scope, SharingStarted.Eagerly, null)
    }

    /** This Mac's figures for the deck's stat tiles: the Mac's probe on a Mac, elsewhere the stand-in that reads this machine's. */
    val deckStats: now.getlinked.deck.ports.MacStatsSource by lazy {
        now.getlinked.mac.deck.adapters.MacStats(
            if (System.getProperty("os.name").orEmpty().startsWith("Mac")) {
                now.getlinked.mac.deck.adapters.DarwinStatsProbe.create(now.getlinked.mac.battery.adapters.IOKitBattery(), null, log::write)
            } else {
                now.getlinked.stubs.mac.ProcStatsProbe()
            },
        )
    }

    /** Runs the deck actions the linked phones press, as their decks hold them and the plan includes the deck. */
    val deckHost: now.getlinked.deck.application.DeckHost by lazy {
        now.getlinked.deck.application.DeckHost(
            link = linkService,
            library = deckLibrary,
            runner = deckRunner,
            stats = deckStats,
            entitlement = object : now.getlinked.deck.ports.DeckEntitlement {
                override fun allowed() = cloud.entitlements.current.value.allows(Capability.Deck)
            },
            scope = scope,
            log = log::write,
        )
    }

    /** Runs [action] here as the deck editor's Try does: a toggle runs the side it isn't on. */
    suspend fun tryDeckAction(action: now.getlinked.deck.domain.DeckAction): now.getlinked.deck.ports.DeckRunResult {
        val kind = action.kind
        val side = if (kind is now.getlinked.deck.domain.ActionKind.Toggle) (if (deckRunner.isOn(action) == true) kind.off else kind.on) else kind
        return try {
            deckRunner.run(action, side)
        } catch (failure: kotlinx.coroutines.CancellationException) {
            throw failure
        } catch (failure: Exception) {
            now.getlinked.deck.ports.DeckRunResult(false, "failed", failure.message)
        }
    }

    /** The Join a device sheet, opened from the Devices section; none while device sharing is off. */
    val shareJoin: now.getlinked.mac.devicesharing.presenters.MacShareJoin? by lazy {
        if (now.getlinked.devicesharing.domain.DeviceSharingFlag.enabled) {
            now.getlinked.mac.devicesharing.presenters.MacShareJoin(cloud.deviceShares, cloud.account.state, scope) {
                // The account's sign-in is on Settings › General.
                showSettings(MacSettingsSection.General)
            }
        } else {
            null
        }
    }

    /** Opens the Devices section at a device shared with this account. */
    fun openSharedDevice(device: Fingerprint) {
        sharedDevices?.select(device.value)
        showSettings(MacSettingsSection.Devices)
    }

    /** Plays input on this Mac's screens, for the devices that drive it; display ids are AWT's screen indexes. */
    val pointer: now.getlinked.mac.remote.adapters.RobotInjector by lazy { now.getlinked.mac.remote.adapters.RobotInjector() }

    /** Where the cursor is now, as fractions of the screen it is on; null where no pointer can be read. */
    fun shownCursor(): Pair<Float, Float>? = runCatching {
        val at = java.awt.MouseInfo.getPointerInfo() ?: return@runCatching null
        val bounds = at.device.defaultConfiguration.bounds
        ((at.location.x - bounds.x).toFloat() / bounds.width) to ((at.location.y - bounds.y).toFloat() / bounds.height)
    }.getOrNull()

    /** Each device's shares blocked by a permission it lacks, from the features it blocks for this Mac. */
    val shareBlocks: StateFlow<(Fingerprint) -> Map<now.getlinked.devicesharing.domain.ShareFeature, now.getlinked.devicesharing.ui.ShareBlock>> by lazy {
        link.access.states.map { ShareBlocksForDevice(it, this) }
            .stateIn(scope, SharingStarted.Eagerly, ShareBlocksForDevice(link.access.states.value, this))
    }

    /** The devices other accounts share with this one, in the Devices section; none while device sharing is off. */
    val sharedDevices: now.getlinked.mac.devicesharing.presenters.MacSharedDevices? by lazy {
        if (now.getlinked.devicesharing.domain.DeviceSharingFlag.enabled) {
            now.getlinked.mac.devicesharing.presenters.MacSharedDevices(
                now.getlinked.devicesharing.application.SharedDevices(
                    shares = cloud.deviceShares,
                    reachable = linkHub.connected.map { peers -> peers.mapTo(LinkedHashSet()) { it.fingerprint.value } }
                        .stateIn(scope, SharingStarted.Eagerly, emptySet()),
                    connections = MutableStateFlow(emptyMap()),
                    scope = scope,
                    reachSide = { now.getlinked.link.domain.ReachSide(relay = settings.settings.value.useRelay) },
                    sideChanged = settings.settings,
                ),
                cloud.deviceShares,
                scope,
                connect = { device, on ->
                    if (on) scope.launch { peerLinks.connectByItself(device) } else peerLinks.disconnect(device)
                },
                log = log::write,
            )
        } else {
            null
        }
    }

    /** This Mac's pointer and keys as control reads them: the event tap on a Mac, elsewhere the stand-in that reads none. */
    val pointerCapture: now.getlinked.input.ports.PointerCapture by lazy {
        if (System.getProperty("os.name").orEmpty().startsWith("Mac")) {
            now.getlinked.mac.input.adapters.EventTapCapture()
        } else {
            now.getlinked.stubs.mac.NoEventTap
        }
    }

    /** Another of this account's Macs driving this one, behind the remote-control switches and the control grant. */
    val pointerGuest: now.getlinked.input.application.PointerFromMac by lazy {
        now.getlinked.input.application.PointerFromMac(
            link = linkService,
            desktop = now.getlinked.mac.input.adapters.RobotDesktop(pointer),
            access = object : now.getlinked.remote.ports.RemoteAccess {
                override val macAllowed get() = settings.settings.value.remoteControl
                override fun deviceAllowed(peer: now.getlinked.link.domain.LinkPeer) = deviceSettingsOf(peer.fingerprint).control
            },
            canInject = PointerFromMacCanInject(disclosedScreenPermissions),
        )
    }

    /** This Mac's pointer and keyboard handed across a screen edge to its linked devices and own Macs. */
    val control: now.getlinked.mac.input.presenters.ControlPresenter by lazy {
        // The pointer channel feeds the guest for as long as the app runs.
        now.getlinked.input.application.MacPointerInput(linkService, listOf(pointerGuest))
        now.getlinked.mac.input.presenters.ControlPresenter(
            link = linkService,
            linkTarget = linkInput,
            settings = settings,
            permissions = disclosedScreenPermissions,
            capture = pointerCapture,
            connection = connection.snapshot,
            scope = scope,
            extendAllowed = { cloud.entitlements.current.value.allows(Capability.Extend) },
            plan = cloud.entitlements.current,
            macLink = linkService,
            ownMacs = linkHub.connected.map { peers -> peers.filter { it.isMac } }.stateIn(scope, SharingStarted.Eagerly, emptyList()),
            macName = ::macName,
            guest = pointerGuest,
            features = cloud.features,
        )
    }

    // The link's watchers: hotspot, nearby, network and stats.

    /** The Mac's Bluetooth messages to devices nearby: the stand-in in stubs/ (no radio for the app here). */
    val nearbyMessenger: now.getlinked.nearby.application.NearbyMessenger = now.getlinked.stubs.mac.NoBluetooth

    /** The devices whose ICE host candidates showed them on this Mac's network lately. */
    val lanSightings: now.getlinked.link.application.LanSightings by lazy {
        now.getlinked.link.application.LanSightings(WallClockMillis())
    }

    /** The linked devices heard nearby over Bluetooth: called as they come near, or offered their hotspot. */
    val nearbyWatch: now.getlinked.nearby.application.NearbyWatch by lazy {
        now.getlinked.nearby.application.NearbyWatch(
            heard = nearbyMessenger.incoming.map { (from, _) -> from to null },
            scope = scope,
            onThisLan = NearbyOnThisLan(lanSightings),
            called = CallNearbyDevice(this),
            betterRoute = NearbyBetterRoute(this),
            unreached = NearbyUnreached(this),
            nowMs = WallClockMillis(),
            log = NearbyLogWriter(log),
        )
    }

    /** A nearby device nothing else reached: the hotspot ask decides whether its hotspot is joined. */
    fun nearbyUnreached(peer: Fingerprint) = hotspotAsk.unreached(peer)

    /** Whether [phone] was seen on this Mac's own network lately. */
    suspend fun onThisNetwork(phone: Fingerprint): Boolean = lanSightings.onThisLan(phone)

    /** Whether to join a nearby phone's hotspot when nothing else reaches it: at once, after asking, or never. */
    val hotspotAsk: now.getlinked.nearby.application.HotspotAsk by lazy {
        now.getlinked.nearby.application.HotspotAsk(
            wired = now.getlinked.mac.nearby.adapters.MacWiredNetwork::onEthernet,
            choice = { settings.settings.value.nearbyHotspot },
            connect = MacAppHotspotAskDevice(this),
            near = nearbyWatch.near,
            linked = linkHub.connected.map { peers -> peers.map { it.fingerprint }.toSet() }.stateIn(scope, SharingStarted.Eagerly, emptySet()),
            scope = scope,
            asked = MacAppHotspotAskOfferHotspot(this),
            sameNetwork = MacAppHotspotAskOnThisNetwork(this),
            connectLocally = MacAppHotspotAskNearby(this),
            log = log::write,
        )
    }

    /** The phones whose hotspot waits for the person's answer, by id (their cards ask). */
    val hotspotOffers: StateFlow<Set<String>> by lazy {
        hotspotAsk.offers.map { offers -> offers.map { it.value }.toSet() }.stateIn(scope, SharingStarted.Eagerly, emptySet())
    }

    /** A phone's hotspot was put on offer: its card asks the person. */
    fun offerHotspot(phone: Fingerprint) = log.write("Nearby: asking whether to join ${deviceName(phone)}'s hotspot")

    /** The person's answer to joining [device]'s hotspot. */
    fun answerHotspot(device: String, yes: Boolean) =
        if (yes) hotspotAsk.accept(Fingerprint(device)) else hotspotAsk.decline(Fingerprint(device))

    /** Joins [device]'s hotspot when asked for, forgetting an earlier no. */
    fun useHotspot(device: String) = hotspotAsk.ask(Fingerprint(device))

    /** Joins nearby phones' hotspots: the Mac's Wi-Fi radio is the stand-in in stubs/ here. */
    val hotspotNegotiator: now.getlinked.nearby.application.HotspotNegotiator by lazy {
        now.getlinked.nearby.application.HotspotNegotiator(
            radio = now.getlinked.stubs.mac.NoHotspot,
            mayJoin = MacAppHotspotNegotiatorNotHeld(this),
            joined = { phone -> scope.launch { StartCallSignal(this@MacApp, phone.value, ring = true, hangUp = false)() } },
            scope = scope,
            log = log::write,
        )
    }

    /** The direct network each device is reached over, for the stats. */
    private val directNetworkOf: (Fingerprint) -> now.getlinked.nearby.domain.DirectNetwork? = DirectNetworkLookup(this)

    /** The extended display's streams: the size each runs at, and its bitrate, stepped down when its video drops. */
    val governedStreams: now.getlinked.display.application.GovernedStreams by lazy {
        now.getlinked.display.application.GovernedStreams(
            sizes = link.display.sizes.map { all -> all.mapKeys { it.key.value } }.stateIn(scope, SharingStarted.Eagerly, emptyMap()),
            maxMbps = { settings.settings.value.wifiBitrateMbps },
            log = log::write,
        )
    }
    val streams: now.getlinked.display.application.GovernedStreams get() = governedStreams

    /** The format each extended display's stream is sent in, for the stats panel; null for a device not extended to. */
    private val streamFormat: (Fingerprint, now.getlinked.stats.domain.VideoDirection) -> now.getlinked.stats.domain.VideoFormat? by lazy {
        val sampler = StatsSampler(this)
        val format: (Fingerprint, now.getlinked.stats.domain.VideoDirection) -> now.getlinked.stats.domain.VideoFormat? =
            { device, direction -> sampler(device, direction).takeIf { device in link.display.peers } }
        format
    }

    /** Finder's sidebar: one location per linked device that serves files (a folder stand-in where there is no File Provider). */
    val finder: now.getlinked.mac.files.presenters.FinderLocations by lazy {
        now.getlinked.mac.files.presenters.FinderLocations(
            domains = now.getlinked.stubs.mac.FolderFileProviderDomains(now.getlinked.mac.platform.adapters.DataFolder.file("finder"), log::write),
            showInFinder = { settings.settings.value.showInFinder },
            log = log::write,
            scope = scope,
            features = cloud.features,
        )
    }

    /** The network this Mac is on, told by its addresses; null while it has none. */
    fun networkId(): String? =
        now.getlinked.mac.link.adapters.MacLocalAddresses.current().sorted().takeIf { it.isNotEmpty() }?.joinToString(",")

    /** Which of this Mac's features are ready, after its picks and grants; said to the account's devices while signed in. */
    val ownFeatures: now.getlinked.features.application.OwnFeatureState by lazy {
        now.getlinked.features.application.OwnFeatureState(
            traits = { now.getlinked.features.domain.DeviceTraits.mac() },
            picks = featurePicks,
            permissions = featurePermissions,
            switched = emptySet(),
            signedIn = cloud.account.state.map { it is now.getlinked.account.domain.AccountState.SignedIn },
            publish = OwnFeaturesPublisher(cloud),
            scope = scope,
        )
    }

    /** The Mac's clipboard: the system's; without a display, one this process keeps (no system clipboard to reach). */
    val pasteboard: now.getlinked.mac.clipboard.ports.MacPasteboard by lazy {
        if (java.awt.GraphicsEnvironment.isHeadless()) {
            val held = java.awt.datatransfer.Clipboard("getlinked")
            now.getlinked.mac.clipboard.adapters.AwtPasteboard({ held })
        } else {
            now.getlinked.mac.clipboard.adapters.AwtPasteboard()
        }
    }

    // Shut-down and offline.

    /** The shut-down control: links from this Mac off for a while or until turned on, kept in the settings. */
    val shutDownPresenter: now.getlinked.link.presenters.ShutDownPresenter by lazy {
        now.getlinked.link.presenters.ShutDownPresenter(
            store = now.getlinked.mac.settings.adapters.SettingsLinkOff(settings),
            place = now.getlinked.link.ui.shutdown.ShutDownPlace.Mac,
            scope = scope,
            stopLinks = { linkHub.stop() },
            startLinks = { linkHub.start() },
        )
    }

    /**
     * The account's devices nearby while this Mac is offline: heard over the Mac's Bluetooth (the
     * stand-in in stubs/ hears none here), and connected to by calling them.
     */
    private val offlineNearby: now.getlinked.offline.application.OfflineNearbyWatch by lazy {
        now.getlinked.offline.application.OfflineNearbyWatch(
            online = internet.state.map { it == InternetState.Online },
            access = { if (settings.settings.value.nearby) now.getlinked.nearby.domain.NearbyAccess.Ready else now.getlinked.nearby.domain.NearbyAccess.NotAllowed },
            heard = now.getlinked.stubs.mac.NoBluetooth.incoming.map { it.first },
            dial = OfflineNearbyAsk(this)::invoke,
            scope = scope,
        )
    }

    private val offlinePresenter: now.getlinked.offline.presenters.OfflineHomePresenter by lazy {
        val bluetooth = "x-apple.systempreferences:com.apple.BluetoothSettings"
        now.getlinked.offline.presenters.OfflineHomePresenter(
            watch = offlineNearby,
            devices = cloud.devices.devices,
            connect = offlineNearby::connect,
            turnOnBluetooth = { launcher.open(bluetooth) },
            allowNearby = { launcher.open("x-apple.systempreferences:com.apple.preference.security?Privacy_Bluetooth") },
            turnOnNearby = { settings.update { it.copy(nearby = true) } },
            scope = scope,
        )
    }

    /** The offline home, in the menu panel and on the Home section: null while this Mac reaches the internet. */
    val offlineHome: StateFlow<now.getlinked.offline.ui.OfflineHomeUiState?> by lazy {
        val home = NearbyHomeBuilder()
        combine(offlineNearby.state, cloud.devices.devices) { nearby, devices -> home.invoke(nearby, devices) }
            .stateIn(scope, SharingStarted.Eagerly, null)
    }

    /** A search for devices nearby asked for while online. */
    val findNearby: StateFlow<now.getlinked.offline.ui.OfflineHomeUiState?> get() = offlinePresenter.found

    /** The offline walkthrough is open on the Home section. */
    val offlineWalkthrough = MutableStateFlow(false)

    fun onOfflineHomeEvent(event: now.getlinked.offline.ui.OfflineEvent) = OfflineEventHandler(this)(event)

    fun onOffline(event: now.getlinked.offline.ui.OfflineEvent) {
        // Choosing a device or searching walks on through it; closing ends the walk.
        when (event) {
            now.getlinked.offline.ui.OfflineEvent.Close -> offlineWalkthrough.value = false
            now.getlinked.offline.ui.OfflineEvent.FindNearby, is now.getlinked.offline.ui.OfflineEvent.Connect -> offlineWalkthrough.value = true
            else -> Unit
        }
        offlinePresenter.onEvent(event)
    }

    /** The offline home in the menu panel: a search or a device chosen walks on in the settings window. */
    fun onOfflineFromMenu(event: now.getlinked.offline.ui.OfflineEvent) {
        onOffline(event)
        if (offlineWalkthrough.value) {
            closeMenu()
            showHome()
        }
    }

    // Files always taken, the link entry and the settings followed.

    /** The devices whose files are taken without asking, kept in [settings]. */
    val alwaysAccepted: now.getlinked.devicesharing.application.AlwaysAcceptedDevices by lazy {
        now.getlinked.devicesharing.application.AlwaysAcceptedDevices(
            read = { settings.settings.value.alwaysAccepted },
            change = { change -> settings.update { it.copy(alwaysAccepted = change(it.alwaysAccepted)) } },
        )
    }

    /** The Sharing section's always-accepted rows, each removable. */
    val alwaysAcceptedRows: AlwaysAcceptedRows by lazy {
        AlwaysAcceptedRows(alwaysAccepted, { cloud.deviceShares.shared.value + cloud.deviceShares.owned.value }, ::deviceName)
    }

    /** The Devices section's entry for linking a new device: while attended, new devices are heard at once. */
    val linkEntry = LinkEntry { on -> cloud.linking(on) }

    /** Follows the settings onto the linked devices while the app runs; null until [start]. */
    var settingsWatcher: SettingsWatcher? = null
        private set

    /** The Audio page shows: the linked phones are held, so their outputs (Bluetooth ones too) can be asked for and picked. */
    suspend fun attendBluetooth() = kotlinx.coroutines.coroutineScope {
        linkHub.connected.value.filter { it.isPhone }.forEach { phone ->
            launch { peerUse.use(phone.fingerprint) { awaitCancellation() } }
        }
    }

    /** Sends the files at [paths] to [device]; the hint bubble tells how the send goes until it lands or fails. */
    fun sendFiles(device: Fingerprint, paths: List<String>) {
        val (_, progress) = shareService.send(device, paths.map { now.getlinked.browsefiles.application.BrowseHost.DiskFile(java.io.File(it)) })
        scope.launch { showSendSteps(progress, deviceName(device), ::showHint) }
    }

    /** A device's camera needs the phone app: the install window shows where it comes from. */
    fun installCameraApk() = installWindow.show()


    /** Whether [start] ran: only a started Mac has said its presence. */
    @Volatile
    private var running = false

    /** Starts the app's long-running work. */
    fun start() {
        log.write("start")
        running = true
        appearance.follow(scope)
        // A login item an older version left is moved over to the app's own.
        (loginItem as? now.getlinked.mac.settings.adapters.SMAppServiceLoginItem)?.let { scope.launch { StartMoveOldItems(it)() } }

        // Start the cloud and the account.
        cloud.start()
        // The first-run feature setup shows once signed in, until its picks are chosen.
        scope.launch {
            combine(cloud.account.state.map { it is now.getlinked.account.domain.AccountState.SignedIn }, settings.settings.map { it.featuresChosen }, MacAppFeatureSetupShown())
                .collect { shown ->
                    if (shown && !mutableFeatureSetupShown.value) {
                        featureSetup.open(now.getlinked.features.domain.FeatureCatalog.defaults(now.getlinked.features.domain.DeviceTraits.mac()))
                        mutableFeatureSetupShown.value = true
                    }
                }
        }

        // Start the link.
        routeSwitches.observe(
            routes = linkHub.connected.map { linkRoutes.look(); linkRoutes.routes.value.mapKeys { it.key.value } },
            recovering = linkHub.recovering.map { peers -> peers.map { it.value }.toSet() },
        )
        scope.launch {
            combine(connection.snapshot, settings.settings) { snapshot, settings -> snapshot to settings.linkOff }
                .collect { (snapshot, off) -> mutableStatusIcon.value = StartStatusIcon()(snapshot, off) }
        }
        linkHub.start()
        // The account's devices read into the peer store are linked from then on (the menu's and Settings' cards), as on the phone.
        scope.launch {
            cloud.devices.devices.map { all -> all.filter { it.state == now.getlinked.account.domain.AccountDevice.State.Linked }.map { it.fingerprint }.toSet() }
                .distinctUntilChanged().collect { linkHub.peersChanged() }
        }
        // A change of the plan's paused devices (or a plan with no limit) closes a paused device's link, and lets one chosen again link.
        scope.launch {
            combine(cloud.devices.paused, cloud.entitlements.current) { off, plan -> off to plan.allows(Capability.ManyDevices) }
                .distinctUntilChanged().collect { linkHub.peersChanged() }
        }
        internet.start()
        scope.launch { followExtended() }

        // Start the feature services.
        requiredNotifications.check()
        // A feature a device turns off ends its session here, and the status item says so.
        sessionEnder.start()
        scope.launch { sessionEnder.turnedOff.collect { MacAppSayTurnedOff(this@MacApp)(it) } }
        cloud.homeRinger
        scope.launch {
            control.away.collect { away -> if (away != null) StartPointerWent(this@MacApp)(away) else pointerAway.hide() }
        }
        pinLockouts.start()
        camera.watchWebcam()
        remoteHost.start()
        // The cameras answer from now on; a device unlinked loses its camera-mode grant.
        scope.launch { linkHub.linked.collect { peers -> watchedCamera.linked(peers.map { it.fingerprint }.toSet()) } }
        link.start()
        // A mirror window closed on the Mac stops the phone's share, so the next mirror asks for it again.
        mirrors.onClosed = link.screenService::stop
        // A mirror's decoder that lost its way asks the phone for a key frame.
        mirrors.onKeyFrameNeeded = { peer -> scope.launch { StartLinkKeyFrame(this@MacApp, peer.value)() } }
        // The TV remote hears the linked TVs' status from the start, before its window first opens.
        tvRemote
        // So does the terminal on another Mac, which hears from a Mac whether it serves terminals only as their link opens.
        remoteTerminal
        terminalHost.refresh()
        terminalHost.follow(kotlinx.coroutines.flow.merge(settings.settings, cloud.entitlements.current))

        // Start phone, messages, calls and media.
        media.start()
        // Shares sent to this Mac are taken, or asked about on a card, from now on.
        scope.launch { shareService.asking.collect { asks -> if (asks.isNotEmpty()) log.write("share: ${asks.size} waiting for an answer") } }

        // Start files, browsing, terminals and other Macs.
        // Grants of files always taken end with the share they came through; the settings are followed onto the devices.
        scope.launch { collectShares() }
        // The devices shared with the account are the link's peers as the shares change.
        sharedPeers.follow(cloud.deviceShares, { linkHub.fingerprint }, scope, linkHub::peersChanged)
        // The TVs shared with this account are sent its plan (the token the cloud signed), by which a shared TV serves its guest.
        now.getlinked.devicesharing.application.GuestPlanSender(linkHub, { now.getlinked.mac.settings.adapters.SettingsEntitlementCache(settings).load()?.token }, cloud.entitlements.current, scope)
        settingsWatcher = SettingsWatcher(scope.launch { watchBrightness() })

        // Start the link's watchers.
        // Devices heard nearby are called or offered their hotspot; the hotspots joined are followed.
        nearbyWatch
        linkService.fingerprint?.let(MacAppHotspotNegotiatorLaunch(this))
        // Dropped video steps an extended display's stream down; a calm one steps back up.
        linkService.onVideoDropped = { device, channel, _ ->
            if (channel == now.getlinked.link.domain.ChannelId.displayVideo) scope.launch { StartVideoDropped(this@MacApp, device.value)() }
        }
        scope.launch { while (true) { kotlinx.coroutines.delay(1_000); governedStreams.tick() } }
        // Finder's sidebar follows the linked devices, their names and features; a device's changed folders reach it.
        scope.launch {
            combine(linkHub.connected, settings.settings.map { it.showInFinder to it.deviceNames }, cloud.features.changes) { peers, names, features ->
                StartLinkPeerNames()(peers, names, features)
            }.collect { finder.update(it) }
        }
        val shown = filesPresenter.let { fileClient.onChanged }
        fileClient.onChanged = { device, folders ->
            shown?.invoke(device, folders)
            scope.launch { StartLinkFinder(this@MacApp, device.value)() }
        }
        ownFeatures.start()
        scope.launch { StartNetworkWatch(this@MacApp)() }

        // Start device sharing, control and input.
        // The phones hear this Mac's sound exchange from now on, and its own sound, read again each
        // second (the audio port tells no changes).
        phoneSound
        scope.launch {
            while (true) {
                phoneSound.update(macSound.read())
                kotlinx.coroutines.delay(1_000)
            }
        }
        // This Mac's Focus, read each second too (it tells no changes), sets the ring mode of the phones its Do Not Disturb syncs to.
        scope.launch {
            var focused = macFocus.focused()
            while (true) {
                kotlinx.coroutines.delay(1_000)
                val focus = macFocus.focused()
                if (focus != focused) dnd.changed(focus, phoneSound.peers.value.keys) { phone, on ->
                    phoneSound.change(phone, now.getlinked.sound.domain.PhoneSoundChange.Mode(if (on) now.getlinked.sound.domain.RingMode.Silent else now.getlinked.sound.domain.RingMode.Normal))
                }
                focused = focus
            }
        }
        // Waiting shares are told of from now on.
        scope.launch { collectAsking() }
        // Devices may browse this Mac's home folder, and their decks run actions here, from now on.
        browseHost
        deckHost
        // Control looks at the linked devices from now on and runs the taps while one takes input.
        control.recheck()
    }

    /** Ends the app's work and the process's windows. */
    fun quit() {
        log.write("quit")
        // The account's other devices read that this Mac quit, not that it is awake.
        if (running) kotlinx.coroutines.runBlocking(Dispatchers.IO) { kotlinx.coroutines.withTimeoutOrNull(3_000) { runCatching { cloud.presence.say(now.getlinked.presence.domain.Presence.Quit) } } }
        // The settings save in the background: the last change is written before the process ends.
        settings.flush()
        extendCaptures.values.forEach { it.second.stop() }
        scope.cancel()
        exit()
    }

    private companion object {
        const val STATUS_OFF = "status-off"
        const val REMOTE_PIN = "remote-pin"

        /** The build's version where no packaged manifest names it. */
        const val VERSION = "1.0"
        const val CABLE_PORT = "getlinked.cablePort"
        const val WEBRTC = "getlinked.webrtc"
        const val INTERNET_CHECK_URL = "getlinked.internetCheckUrl"
        const val DOWNLOADS = "getlinked.downloadsDir"
        /** The body a device's display link sends when it needs a fresh stream. */
        const val FRESH_STREAM = "K\n"
    }
}

/** Where the app's chrome reports its log lines. */
fun interface MacAppHost {
    fun onLog(tag: String, text: String)
}

/** A point a coin flies from or to, in the overlay's pixels. */
data class CoinSpot(val x: Int, val y: Int) {
    fun toOffset(): IntOffset = IntOffset(x, y)
}

/**
 * The coins in flight: one launching (at [launch], moved by [travel]) and one landing (at
 * [landing], moved by [travelHome]). A serial of zero means that coin hasn't flown yet.
 */
data class CoinFlights(
    val launchSerial: Int = 0,
    val launch: CoinSpot = CoinSpot(0, 0),
    val travel: CoinSpot = CoinSpot(0, 0),
    val landingSerial: Int = 0,
    val landing: CoinSpot = CoinSpot(0, 0),
    val travelHome: CoinSpot = CoinSpot(0, 0),
)
