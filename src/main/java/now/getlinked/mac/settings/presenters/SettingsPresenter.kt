/*
 * The Mac settings window's presenter: the section and device page shown, and the Mac's settings
 * with its linked devices, folded into MacSettingsUiState. Each change the window asks for is
 * saved in the settings store; what leaves the window goes to the SettingsNavigator, and opening at
 * login to the system's login item.
 */
package now.getlinked.mac.settings.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.display.domain.DisplayOrientation
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.mac.settings.ports.MacSettings
import now.getlinked.mac.settings.ports.MacSettingsStore
import now.getlinked.mac.settings.ports.LoginItem
import now.getlinked.nearby.domain.DirectNetwork
import now.getlinked.nearby.domain.NearbyAccess
import now.getlinked.recents.domain.RecentDevices
import now.getlinked.settings.ui.BrowseFilesPage
import now.getlinked.settings.ui.ConnectionSettings
import now.getlinked.settings.ui.DevicePage
import now.getlinked.settings.ui.DeviceService
import now.getlinked.settings.ui.DeviceState
import now.getlinked.settings.ui.DisplaySettings
import now.getlinked.settings.ui.FilesSettings
import now.getlinked.settings.ui.GeneralSettings
import now.getlinked.settings.ui.MacSettingsEvent
import now.getlinked.settings.ui.MacSettingsSection
import now.getlinked.settings.ui.MacSettingsUiState
import now.getlinked.settings.ui.PhoneSettings
import now.getlinked.settings.ui.RemoteScreenPage
import now.getlinked.settings.ui.SettingsDevice
import now.getlinked.settings.ui.StatsSettings
import now.getlinked.settings.ui.TerminalPage
import now.getlinked.settings.ui.UpdateStatus
import now.getlinked.store.ui.ChooseDevicesEvent
import now.getlinked.store.ui.YourDevices
import now.getlinked.access.ui.FeatureAccessUiState
import now.getlinked.battery.domain.Battery
import now.getlinked.connection.application.ConnectionService
import now.getlinked.display.domain.DisplaySize
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.PublishedState
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.LinkedPeer
import now.getlinked.mac.input.presenters.ControlStatus
import now.getlinked.notifications.domain.NotificationRecord
import now.getlinked.notifications.domain.SeenApp
import now.getlinked.presence.domain.Seen
import now.getlinked.remote.application.RemotePins
import now.getlinked.settings.ui.ExtendingState
import now.getlinked.settings.ui.OpenTerminal
import now.getlinked.settings.ui.RemoteSessionUi
import now.getlinked.terminal.application.MacTerminalRow

/**
 * [linked] are the saved devices and [connected] those linked right now; [nameOf] is what a device
 * is called here. [open] brings the settings window forward. [terminals] are the terminals open on
 * this Mac, listed in the Terminal section. [loginItem] opens the app at login; [mirrored] are the
 * devices whose screens are mirrored here.
 */
class SettingsPresenter(
    private val store: MacSettingsStore,
    linked: StateFlow<List<LinkPeer>>,
    private val connected: StateFlow<List<LinkPeer>>,
    private val nameOf: (Fingerprint) -> String,
    private val navigator: SettingsNavigator,
    private val version: String,
    scope: CoroutineScope,
    private val open: () -> Unit = {},
    /** The plan's device limit as it stands; the chooser's answers go to [chooseDevices]. */
    limit: Flow<LimitState> = flowOf(LimitState()),
    private val chooseDevices: (ChooseDevicesEvent) -> Unit = {},
    terminals: StateFlow<List<MacTerminalRow>> = MutableStateFlow(emptyList()),
    private val loginItem: LoginItem? = null,
    mirrored: Flow<Set<String>> = flowOf(emptySet()),
    /** The extended display's sessions, and the features each device publishes (a change re-reads the window). */
    snapshot: Flow<ConnectionService.Snapshot> = flowOf(ConnectionService.Snapshot()),
    published: Flow<Map<Fingerprint, Map<FeatureId, PublishedState>>> = flowOf(emptyMap()),
    /** The saved devices, each with whether it is connected now. */
    peers: Flow<List<LinkedPeer>> = combine(linked, connected) { all, live -> all.map { peer -> LinkedPeer(peer, live.any { it.fingerprint == peer.fingerprint }) } },
    apps: Flow<List<SeenApp>> = flowOf(emptyList()),
    unread: Flow<List<NotificationRecord>> = flowOf(emptyList()),
    control: Flow<ControlStatus> = flowOf(ControlStatus(macAllowed = false)),
    /** The device this Mac controls (empty: none) with its session. */
    controlling: Flow<Pair<String, RemoteSessionUi>> = flowOf("" to RemoteSessionUi("")),
    blocked: Flow<Map<String, List<FeatureAccessUiState>>> = flowOf(emptyMap()),
    batteries: Flow<Map<Fingerprint, Battery>> = flowOf(emptyMap()),
    labels: Flow<Map<String, ConnectionLabel>> = flowOf(emptyMap()),
    seen: Flow<Map<String, Seen>> = flowOf(emptyMap()),
    pins: Flow<RemotePins.State> = flowOf(RemotePins.State()),
    reached: Flow<Set<String>> = flowOf(emptySet()),
    /** The size of the display being extended to. */
    size: Flow<DisplaySize> = flowOf(DisplaySize.default),
    nearby: Flow<NearbyAccess> = flowOf(NearbyAccess.NotAllowed),
    networks: Flow<Map<String, DirectNetwork>> = flowOf(emptyMap()),
    recents: Flow<RecentDevices> = flowOf(RecentDevices()),
    /** The updater: checks for a newer version of the app, telling how the check stands. */
    private val checkForUpdates: ((UpdateStatus) -> Unit) -> Unit = {},
) {
    /** Where the window stands: the section, the device page open in it, and the search typed. */
    data class Page(
        val section: MacSettingsSection = MacSettingsSection.Home,
        val device: String? = null,
        val search: String = "",
    )

    /** The plan's device limit: the devices to choose among while the plan keeps fewer, else null. */
    data class LimitState(val chooseDevices: YourDevices? = null)

    /**
     * The remote group: this Mac's control gate, the device controlling it with its session, the
     * PIN's state with the time it was read, and the terminals open on this Mac.
     */
    data class Remotes(
        val control: ControlStatus,
        val controlling: Pair<String, RemoteSessionUi>,
        val pins: Pair<RemotePins.State, Long>,
        val terminals: List<MacTerminalRow>,
    )

    /**
     * Everything the linked devices add to the window: the peers with whether each is connected,
     * the apps seen, the unread notifications, the mirrored devices, the control gate and session,
     * each device's blocked features, batteries and connection labels, the PIN, the terminals, when
     * each device was seen, the plan's limit and the ids reached nearby.
     */
    data class Links(
        val peers: List<LinkedPeer>,
        val apps: List<SeenApp>,
        val unread: List<NotificationRecord>,
        val mirrors: Set<Fingerprint>,
        val control: ControlStatus,
        val blocked: Map<String, List<FeatureAccessUiState>>,
        val controlling: Pair<String, RemoteSessionUi>,
        val batteries: Map<Fingerprint, Battery>,
        val labels: Map<String, ConnectionLabel>,
        val pins: RemotePins.State,
        val pinsAt: Long,
        val seen: Map<String, Seen>,
        val terminals: List<MacTerminalRow>,
        val limit: LimitState,
        val reached: Set<String>,
    )

    private val page = MutableStateFlow(Page())

    private val openAtLogin = MutableStateFlow(loginItem?.enabled() ?: false)

    private val updateStatus = MutableStateFlow<UpdateStatus?>(null)

    /** The window's state: the settings and the page with everything the links add, then what is nearby. */
    val state: StateFlow<MacSettingsUiState> =
        combine(
            combine(
                combine(snapshot, published, screenStateSnapshot),
                store.settings,
                // The login item's and the updater's answers re-read the window.
                combine(page, openAtLogin, updateStatus) { page, _, _ -> page },
                combine(
                    peers,
                    apps,
                    unread,
                    combine(mirrored.map { ids -> ids.mapTo(HashSet(), ::Fingerprint) }, blocked, combine(batteries, labels, combine(seen, limit, reached, screenStateLimits), screenStateReached), screenStateCombineSets),
                    combine(control, controlling, pins.map { screenStatePinPair(it, CurrentTimeMillis()) }, terminals, screenStateRemotes),
                    screenStateLinks,
                ),
                size,
                screenStateScreen(this),
            ),
            nearby,
            networks,
            recents,
            withNearby(this),
        ).stateIn(
            scope,
            SharingStarted.Eagerly,
            screen(store.settings.value, page.value, linked.value, emptySet(), LimitState(), openAtLogin = openAtLogin.value)
                .withTerminals(terminals.value),
        )

    /** Opens the window at [section]. */
    fun show(section: MacSettingsSection) {
        page.update { it.copy(section = section) }
        open()
    }

    /** The device to send files to from its page: [fingerprint] while it is connected, else null. */
    fun sendFingerprint(fingerprint: String): Fingerprint? =
        connected.value.firstOrNull { it.fingerprint.value == fingerprint }?.fingerprint

    fun onEvent(event: MacSettingsEvent) {
        when (event) {
            is MacSettingsEvent.SectionSelected -> page.update { it.copy(section = event.section) }
            is MacSettingsEvent.OpenDevice -> page.update { it.copy(device = event.id) }
            is MacSettingsEvent.AutoConnectChanged -> store.update { it.copy(autoConnect = event.on) }
            is MacSettingsEvent.ShowInMenuBarChanged -> store.update { it.copy(showInMenuBar = event.on) }
            is MacSettingsEvent.ReceiveSharesChanged -> store.update { it.copy(receiveShares = event.on) }
            is MacSettingsEvent.ShareReportsChanged -> store.update { it.copy(shareReports = event.on, reportsAnswered = true) }
            is MacSettingsEvent.MessagesShortcutChanged -> store.update { it.copy(messagesShortcut = event.shortcut) }
            is MacSettingsEvent.GuestReserveChanged -> store.update { it.copy(guestReserveMb = event.megabytes) }
            is MacSettingsEvent.IconWeightChanged -> store.update { it.copy(iconWeight = event.weight) }
            is MacSettingsEvent.StatsInMenuBarChanged -> store.update { it.copy(statsInMenuBar = event.on) }
            is MacSettingsEvent.StatsNumberSelected -> store.update { it.copy(statsNumber = event.number) }
            is MacSettingsEvent.StatsDeviceSelected -> store.update { it.copy(statsDevice = event.device) }
            is MacSettingsEvent.StatsWarnChanged -> store.update { it.copy(statsWarn = event.on) }
            is MacSettingsEvent.ShowInFinderChanged -> store.update { it.copy(showInFinder = event.on) }
            is MacSettingsEvent.ShowHiddenFilesChanged -> store.update { it.copy(showHiddenFiles = event.on) }
            MacSettingsEvent.BrowseFiles -> navigator.showFiles()
            is MacSettingsEvent.KeepMacAwakeChanged -> store.update { it.copy(keepMacAwake = event.on) }
            is MacSettingsEvent.RingForCallsChanged -> store.update { it.copy(ringForCalls = event.on) }
            is MacSettingsEvent.InstallSourceSelected -> store.update { it.copy(installSource = event.source) }
            is MacSettingsEvent.ConnectAutomaticallyChanged -> device(event.id) { it.copy(connectAutomatically = event.on) }
            is MacSettingsEvent.DeviceExtendAutomaticallyChanged -> device(event.id) { it.copy(extendsByItself = event.on) }
            is MacSettingsEvent.DeviceTouchChanged -> device(event.id) { it.copy(touch = event.on) }
            is MacSettingsEvent.DeviceFullBrightnessChanged ->
                store.update { it.copy(fullBrightness = if (event.full) it.fullBrightness + event.id else it.fullBrightness - event.id) }
            is MacSettingsEvent.OrientationSelected -> device(event.id) { it.copy(orientation = event.orientation) }
            is MacSettingsEvent.ControlChanged -> device(event.id) { it.copy(control = event.on) }
            is MacSettingsEvent.ControlSideSelected -> device(event.id) { it.copy(controlSide = event.side) }
            is MacSettingsEvent.BrowseMac -> navigator.browseMac(event.id)
            is MacSettingsEvent.RemoteMac -> navigator.remoteMac(event.id)
            is MacSettingsEvent.TerminalOnMac -> navigator.terminalOnMac(event.id)
            is MacSettingsEvent.TerminalChanged -> store.update { it.copy(terminal = it.terminal.copy(enabled = event.on)) }
            is MacSettingsEvent.TerminalOpeningSelected -> store.update { it.copy(terminal = it.terminal.copy(opening = event.opening)) }
            is MacSettingsEvent.TerminalKeepSelected -> store.update { it.copy(terminal = it.terminal.copy(keep = event.keep)) }
            is MacSettingsEvent.OpenTerminal -> navigator.openTerminal(event.id)
            is MacSettingsEvent.ChooseDevices -> chooseDevices(event.event)
            is MacSettingsEvent.ResolutionSelected -> EXTEND_SIZES.getOrNull(event.index)?.let { size ->
                store.update { it.copy(display = it.display.copy(width = size.width, height = size.height)) }
            }
            is MacSettingsEvent.FrameRateSelected -> EXTEND_FRAME_RATES.getOrNull(event.index)?.let { fps ->
                store.update { it.copy(display = it.display.copy(fps = fps)) }
            }
            is MacSettingsEvent.CodecSelected ->
                store.update { it.copy(display = it.display.copy(codec = now.getlinked.mac.settings.ports.VideoCodec.valueOf(event.codec.name))) }
            MacSettingsEvent.ArrangeDisplays -> navigator.arrangeDisplays()
            is MacSettingsEvent.EndTerminal -> navigator.endTerminal(event.id)
            MacSettingsEvent.EndAllTerminals -> state.value.terminal.open.forEach { navigator.endTerminal(it.id) }
            is MacSettingsEvent.OpenAtLoginChanged -> loginItem?.let { item ->
                item.enable(event.on)
                openAtLogin.value = item.enabled()
            }
            MacSettingsEvent.ShowLog -> navigator.showLog()
            MacSettingsEvent.CheckForUpdates -> checkForUpdates { updateStatus.value = it }
            is MacSettingsEvent.ServiceChanged -> when (event.service) {
                DeviceService.Notifications -> store.update { it.copy(showNotifications = event.on) }
                DeviceService.Clipboard -> store.update { it.copy(syncClipboard = event.on) }
                DeviceService.ShowScreen -> if (event.on) navigator.mirror(event.id) else navigator.closeMirror(Fingerprint(event.id))
                DeviceService.Extend -> device(event.id) { it.copy(extendsByItself = event.on) }
            }
            // The rest belongs to the services beside the window (control, feature access, the PIN).
            else -> Unit
        }
    }

    /**
     * The window's state from the settings, the page and the devices; [mirrored] are the devices
     * mirrored here and [openAtLogin] whether the app opens at login.
     */
    fun screen(
        settings: MacSettings,
        page: Page,
        peers: List<LinkPeer>,
        live: Set<Fingerprint>,
        limit: LimitState,
        mirrored: Set<String> = emptySet(),
        openAtLogin: Boolean = this.openAtLogin.value,
    ): MacSettingsUiState {
        val devices = peers.map { peer ->
            SettingsDevice(
                id = peer.fingerprint.value,
                name = nameOf(peer.fingerprint),
                kind = if (peer.isPhone) DeviceKind.Phone else DeviceKind.Device,
                state = if (peer.fingerprint in live) DeviceState.Connected else DeviceState.Offline,
                ownName = peer.name,
            )
        }
        return MacSettingsUiState(
            section = page.section,
            devices = devices,
            extending = null,
            unreadNotifications = 0,
            general = GeneralSettings(
                version = version,
                openAtLogin = openAtLogin,
                autoConnect = settings.autoConnect,
                showInMenuBar = settings.showInMenuBar,
                iconWeight = settings.iconWeight,
                messagesShortcut = settings.messagesShortcut,
                stats = StatsSettings(settings.statsInMenuBar, settings.statsNumber, devices, settings.statsDevice, settings.statsWarn),
                receiveShares = settings.receiveShares,
                guestReserveMb = settings.guestReserveMb,
                shareReports = settings.shareReports,
                update = updateStatus.value,
            ),
            connection = ConnectionSettings(relay = settings.useRelay, nearby = settings.nearby),
            phone = PhoneSettings(showNotifications = settings.showNotifications, ringForCalls = settings.ringForCalls),
            files = FilesSettings(showInFinder = settings.showInFinder, showHiddenFiles = settings.showHiddenFiles),
            display = DisplaySettings(
                resolutions = EXTEND_SIZES.map(::extendSizeLabel),
                resolutionIndex = extendSizeIndex(settings.display),
                frameRates = EXTEND_FRAME_RATES,
                frameRateIndex = EXTEND_FRAME_RATES.indexOf(settings.display.fps).coerceAtLeast(0),
                codec = now.getlinked.settings.ui.VideoCodecChoice.valueOf(settings.display.codec.name),
                keepMacAwake = settings.keepMacAwake,
            ),
            search = page.search,
            devicePage = page.device?.let { id -> devices.firstOrNull { it.id == id } }?.let { device ->
                val own = settings.deviceSettings[device.id]
                DevicePage(
                    device = device,
                    fingerprint = device.id,
                    services = services(settings, device, device.id in mirrored),
                    connectAutomatically = own?.connectAutomatically ?: true,
                    extendAutomatically = own?.extendsByItself ?: false,
                    touch = own?.touch ?: true,
                    fullBrightness = device.id in settings.fullBrightness,
                    orientation = own?.orientation ?: DisplayOrientation.Auto,
                )
            },
            remote = RemoteScreenPage(enabled = settings.remoteControl),
            terminal = TerminalPage(
                enabled = settings.terminal.enabled,
                opening = settings.terminal.opening,
                keep = settings.terminal.keep,
            ),
            browseFiles = BrowseFilesPage(enabled = settings.browseFiles, showHiddenFiles = settings.showHiddenFiles),
            chooseDevices = limit.chooseDevices,
        )
    }

    /**
     * The window's state with what the links add: each device's extending, mirroring and
     * controlling, its battery, connection label and last sighting; the unread count; the open
     * device's blocked features; the PIN of the Remote and Terminal sections; the terminals open
     * here. [size] is the display being extended to.
     */
    fun screen(
        snapshot: ConnectionService.Snapshot,
        settings: MacSettings,
        page: Page,
        links: Links,
        size: DisplaySize,
    ): MacSettingsUiState {
        val live = links.peers.filter { it.connected }.mapTo(mutableSetOf()) { it.peer.fingerprint }
        val base = screen(settings, page, links.peers.map { it.peer }, live, links.limit, links.mirrors.mapTo(HashSet()) { it.value })
        val extending = snapshot.sessions.filter { it.extending }.mapNotNullTo(mutableSetOf()) { it.target?.fingerprint }
        val devices = base.devices.map { device ->
            val fingerprint = Fingerprint(device.id)
            device.copy(
                state = when {
                    device.id in extending -> DeviceState.Extending
                    fingerprint in links.mirrors -> DeviceState.Mirroring
                    else -> device.state
                },
                controlling = links.controlling.first == device.id,
                battery = links.batteries[fingerprint],
                connection = links.labels[device.id],
                seen = links.seen[device.id],
            )
        }
        val listed = base.withTerminals(links.terminals)
        return listed.copy(
            devices = devices,
            // The devices that say whether they take the pointer are the ones control lists, each with its switch and edge.
            general = listed.general.copy(
                control = now.getlinked.settings.ui.PointerAndKeyboard(
                    links.control.macAllowed,
                    links.control.devices.map { (id, status) ->
                        val own = settings.deviceSettings[id] ?: now.getlinked.settings.domain.DeviceSettings()
                        now.getlinked.settings.ui.ControlDevice(
                            id, devices.firstOrNull { it.id == id }?.name ?: id,
                            now.getlinked.settings.ui.DeviceControl(own.control, own.controlSide, now.getlinked.settings.ui.ControlBlocker.DevicePointer.takeUnless { status.pointer }),
                        )
                    } + links.control.macs.map { mac ->
                        // Another Mac of the account: its switch and side as a device's, and what its last status refused.
                        val own = settings.deviceSettings[mac.fingerprint.value] ?: now.getlinked.settings.domain.DeviceSettings()
                        val blocked = when {
                            !mac.connected -> now.getlinked.settings.ui.ControlBlocker.MacOffline
                            mac.status?.accepts != false -> null
                            mac.status?.reason == "off" -> now.getlinked.settings.ui.ControlBlocker.MacOff
                            mac.status?.reason == "permission" -> now.getlinked.settings.ui.ControlBlocker.MacNeedsAccessibility
                            else -> now.getlinked.settings.ui.ControlBlocker.MacRefuses
                        }
                        now.getlinked.settings.ui.ControlDevice(
                            mac.fingerprint.value, mac.name,
                            now.getlinked.settings.ui.DeviceControl(own.control, own.controlSide, blocked), mac = true,
                        )
                    },
                ),
            ),
            extending = extending.firstOrNull()?.let { ExtendingState(it, size.width, size.height) },
            unreadNotifications = links.unread.size,
            devicePage = base.devicePage?.let { page -> page.copy(access = page.fingerprint?.let { links.blocked[it] }.orEmpty()) },
            remote = base.remote.copy(pinSet = links.pins.set),
            terminal = listed.terminal.copy(pinSet = links.pins.set),
        )
    }

    /** The Terminal section lists the terminals shown on this Mac, each with its device's kind. */
    private fun MacSettingsUiState.withTerminals(rows: List<MacTerminalRow>): MacSettingsUiState {
        val kinds = devices.associate { it.id to it.kind }
        return copy(
            terminal = terminal.copy(
                open = rows.filter { it.shown }.map { row ->
                    OpenTerminal(
                        row.id, row.deviceName, kinds[row.device.value] ?: DeviceKind.Device, row.title, row.startedAt,
                        row.attached, row.onMac, row.restored, row.on,
                    )
                },
            ),
        )
    }

    /** Lays the direct networks and nearby reach onto the listed devices, and the recent devices. */
    fun withNearby(
        state: MacSettingsUiState,
        access: NearbyAccess,
        networks: Map<String, DirectNetwork>,
        recents: RecentDevices,
    ): MacSettingsUiState = state.copy(
        devices = state.devices.map { device ->
            val direct = networks[device.id]
            device.copy(direct = direct, nearby = access == NearbyAccess.Ready && direct != null)
        },
        recents = recents,
    )

    private fun device(id: String, change: (now.getlinked.settings.domain.DeviceSettings) -> now.getlinked.settings.domain.DeviceSettings) {
        val kind = connected.value.firstOrNull { it.fingerprint.value == id }?.deviceKind
            ?: store.settings.value.deviceSettings[id]?.kind
            ?: now.getlinked.link.domain.DeviceKind.SecondScreen
        store.change(listOf(id), kind, change)
    }

    /**
     * The services on for [device]: the phone's notifications and the clipboard as the Mac's
     * settings have them, its screen while it is mirrored here; a second screen extends.
     */
    private fun services(settings: MacSettings, device: SettingsDevice, mirrored: Boolean): Set<DeviceService> = buildSet {
        if (settings.showNotifications) add(DeviceService.Notifications)
        if (settings.syncClipboard) add(DeviceService.Clipboard)
        if (mirrored) add(DeviceService.ShowScreen)
        if (device.kind != DeviceKind.Phone) add(DeviceService.Extend)
    }
}
