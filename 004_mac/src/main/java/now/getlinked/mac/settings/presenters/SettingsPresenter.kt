/*
 * The Mac settings window's presenter: the section and device page shown, and the Mac's settings
 * with its linked devices, folded into MacSettingsUiState. Each change the window asks for is
 * saved in the settings store; what leaves the window goes to the SettingsNavigator.
 */
package now.getlinked.mac.settings.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.display.domain.DisplayOrientation
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.mac.settings.ports.MacSettings
import now.getlinked.mac.settings.ports.MacSettingsStore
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
import now.getlinked.store.ui.ChooseDevicesEvent
import now.getlinked.store.ui.YourDevices

/**
 * [linked] are the saved devices and [connected] those linked right now; [nameOf] is what a device
 * is called here. [open] brings the settings window forward.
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
) {
    /** Where the window stands: the section, the device page open in it, and the search typed. */
    data class Page(
        val section: MacSettingsSection = MacSettingsSection.Home,
        val device: String? = null,
        val search: String = "",
    )

    /** The plan's device limit: the devices to choose among while the plan keeps fewer, else null. */
    data class LimitState(val chooseDevices: YourDevices? = null)

    private val page = MutableStateFlow(Page())

    val state: StateFlow<MacSettingsUiState> =
        combine(store.settings, page, linked, connected, limit) { settings, page, peers, live, limits ->
            screen(settings, page, peers, live.map { it.fingerprint }.toSet(), limits)
        }.stateIn(scope, SharingStarted.Eagerly, screen(store.settings.value, page.value, linked.value, emptySet(), LimitState()))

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
            // The rest belongs to the services beside the window (the updater, the log, the login
            // item, the extended display, control, feature access, the plan's devices, terminals).
            else -> Unit
        }
    }

    /** The window's state from the settings, the page and the devices. */
    fun screen(
        settings: MacSettings,
        page: Page,
        peers: List<LinkPeer>,
        live: Set<Fingerprint>,
        limit: LimitState,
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
                autoConnect = settings.autoConnect,
                showInMenuBar = settings.showInMenuBar,
                iconWeight = settings.iconWeight,
                messagesShortcut = settings.messagesShortcut,
                stats = StatsSettings(settings.statsInMenuBar, settings.statsNumber, devices, settings.statsDevice, settings.statsWarn),
                receiveShares = settings.receiveShares,
                guestReserveMb = settings.guestReserveMb,
                shareReports = settings.shareReports,
            ),
            connection = ConnectionSettings(relay = settings.useRelay, nearby = settings.nearby),
            phone = PhoneSettings(showNotifications = settings.showNotifications, ringForCalls = settings.ringForCalls),
            files = FilesSettings(showInFinder = settings.showInFinder, showHiddenFiles = settings.showHiddenFiles),
            display = DisplaySettings(keepMacAwake = settings.keepMacAwake),
            search = page.search,
            devicePage = page.device?.let { id -> devices.firstOrNull { it.id == id } }?.let { device ->
                val own = settings.deviceSettings[device.id]
                DevicePage(
                    device = device,
                    fingerprint = device.id,
                    services = if (device.kind == DeviceKind.Phone) PHONE_SERVICES else SCREEN_SERVICES,
                    connectAutomatically = own?.connectAutomatically ?: true,
                    extendAutomatically = own?.extendsByItself ?: false,
                    touch = own?.touch ?: true,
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

    private companion object {
        val PHONE_SERVICES = setOf(DeviceService.Clipboard, DeviceService.Notifications, DeviceService.ShowScreen)
        val SCREEN_SERVICES = setOf(DeviceService.Extend)
    }
}
