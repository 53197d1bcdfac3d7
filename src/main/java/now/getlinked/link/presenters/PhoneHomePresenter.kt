/*
 * Builds the phone home page's state from the Mac links, the settings and many other state flows,
 * and carries the page's events to the callbacks, the navigator and the settings store. An init
 * block stores each connected Mac's reported model in the settings. Later, the page uses that
 * stored model to show a Mac's kind while the Mac is away. The status flow nests combine calls,
 * because one combine takes at most five typed flows. It passes the joined values to macsStatus,
 * and state feeds that result through screen and a chain of one-field overlays. State is shared
 * eagerly in the given scope, and its first value is computed at once from each source's current
 * value. In onEvent, usedBy reads the page before any action runs, and focusMac and control act
 * only on connected Macs.
 */
package now.getlinked.link.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import now.getlinked.app.AppNavigator
import now.getlinked.battery.domain.Battery
import now.getlinked.devicesharing.ui.InvitesSectionEvent
import now.getlinked.devicesharing.ui.InvitesSectionUiState
import now.getlinked.history.domain.SharedItem
import now.getlinked.input.ui.MouseKeyboardUiState
import now.getlinked.link.application.DeviceLink
import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.LiveLink
import now.getlinked.link.domain.MacKind
import now.getlinked.link.domain.MacLink
import now.getlinked.link.domain.MacLinkState
import now.getlinked.link.domain.MacLinks
import now.getlinked.link.domain.RouteSwitch
import now.getlinked.link.ui.MacRow
import now.getlinked.link.ui.PhoneDeviceUiState
import now.getlinked.link.ui.PhoneHomeEvent
import now.getlinked.link.ui.PhoneHomeUiState
import now.getlinked.link.ui.PhoneLinkStatus
import now.getlinked.link.ui.PhoneTv
import now.getlinked.link.ui.RecentShare
import now.getlinked.link.ui.ThisDevicePaused
import now.getlinked.link.ui.noLive
import now.getlinked.nearby.domain.DirectNetwork
import now.getlinked.presence.domain.Seen
import now.getlinked.presence.domain.SeenAgo
import now.getlinked.recents.application.MemoryRecentDevices
import now.getlinked.recents.ports.RecentDevicesStore
import now.getlinked.settings.domain.LinkSettings
import now.getlinked.settings.ports.LinkSettingsStore
import now.getlinked.store.domain.Capability
import now.getlinked.telemetry.application.Telemetry
import now.getlinked.tvremote.ui.TvTarget

/** The phone's home page: which Macs are linked, how each one stands, and what the page offers for
 *  the Mac in focus. The page only describes state and forwards orders to the callbacks it is given. */
class PhoneHomePresenter(
    private val link: DeviceLink,
    private val settings: LinkSettingsStore,
    recent: StateFlow<List<SharedItem>>,
    private val notificationAccess: StateFlow<Boolean>,
    private val sendClipboard: () -> Unit,
    private val copyAgain: (String) -> Unit = {},
    private val openFile: (String, String) -> Unit = { _, _ -> },
    private val tvs: StateFlow<List<TvTarget>> = MutableStateFlow(emptyList()),
    private val navigator: AppNavigator,
    /** How each Mac is reached, shown under its name. */
    private val connections: StateFlow<Map<String, ConnectionLabel>>,
    private val now: () -> Long,
    scope: CoroutineScope,
    /** The mouse and keyboard pane for the Mac in focus. */
    private val mouseKeyboard: StateFlow<MouseKeyboardUiState> = MutableStateFlow(MouseKeyboardUiState(false, false)),
    private val turnOnPointer: () -> Unit = {},
    private val chooseKeyboard: () -> Unit = {},
    /** Whether a Mac is joined by cable. */
    private val cable: (Fingerprint) -> Boolean = { false },
    private val connecting: StateFlow<Boolean> = MutableStateFlow(false),
    private val connect: () -> Unit = {},
    private val cancelConnect: () -> Unit = {},
    /** Starts connecting to one Mac. */
    private val connectMac: (Fingerprint) -> Unit = {},
    /** Disconnects one Mac. */
    private val disconnectMac: (Fingerprint) -> Unit = {},
    /** Macs that can be controlled. */
    private val canControl: StateFlow<Set<Fingerprint>> = MutableStateFlow(emptySet()),
    /** Takes control of a Mac. */
    private val controlMac: (Fingerprint) -> Unit = {},
    /** Asks before acting on a Mac, then runs the action. */
    private val askFirst: (Fingerprint, () -> Unit) -> Unit = { _, proceed -> proceed() },
    /** The battery of each Mac that reported one. */
    private val batteries: StateFlow<Map<Fingerprint, Battery>> = MutableStateFlow(emptyMap()),
    private val pinFree: StateFlow<Map<Fingerprint, Int>> = MutableStateFlow(emptyMap()),
    private val forgetPin: (Fingerprint) -> Unit = {},
    /** How much is left to finish, and its description. */
    private val toFinish: StateFlow<Pair<Int, String>> = MutableStateFlow(0 to ""),
    private val openTexts: () -> Unit = {},
    /** How recent a Mac's sign of life is. */
    private val seen: StateFlow<Map<Fingerprint, Seen>> = MutableStateFlow(emptyMap()),
    /** Macs found nearby. */
    private val nearby: StateFlow<Set<String>> = MutableStateFlow(emptySet()),
    /** Where each Mac's connection attempt stands. */
    private val stages: StateFlow<Map<Fingerprint, ConnectStage>> = MutableStateFlow(emptyMap()),
    /** The direct network each Mac shares. */
    private val direct: StateFlow<Map<String, DirectNetwork>> = MutableStateFlow(emptyMap()),
    /** Macs that can open a terminal. */
    private val canTerminal: StateFlow<Set<Fingerprint>> = MutableStateFlow(emptySet()),
    private val openTerminal: (Fingerprint) -> Unit = {},
    /** Runs an open behind the Pro gate for its capability: the remote and terminal sessions open only inside it. */
    private val gated: (Capability, () -> Unit) -> Unit = { _, open -> open() },
    /** Why this device is paused, if it is. */
    private val paused: StateFlow<ThisDevicePaused?> = MutableStateFlow(null),
    private val choose: () -> Unit = {},
    private val devicesPending: StateFlow<Boolean> = MutableStateFlow(false),
    private val hasTexts: Boolean = false,
    /** Opens device management. */
    private val manageDevices: () -> Unit = navigator::showSettings,
    private val startConnecting: (Fingerprint) -> Unit = {},
    private val invites: StateFlow<InvitesSectionUiState> = MutableStateFlow(InvitesSectionUiState()),
    private val onInvites: (InvitesSectionEvent) -> Unit = {},
    /** The live link of each Mac. */
    private val liveOf: (String) -> () -> LiveLink? = { noLive },
    private val switches: StateFlow<Map<String, LinkRoute>> = MutableStateFlow(emptyMap()),
    private val mending: StateFlow<Set<String>> = MutableStateFlow(emptySet()),
    private val livePromoted: StateFlow<Fingerprint?> = MutableStateFlow(null),
    private val reconnects: StateFlow<Set<Fingerprint>> = MutableStateFlow(emptySet()),
    private val cancelReconnect: (Fingerprint) -> Unit = {},
    private val userTried: StateFlow<Set<Fingerprint>>? = null,
    private val recentDevices: RecentDevicesStore = MemoryRecentDevices(now = now),
    private val features: MacFeatures = MacFeatures.all,
    private val decks: StateFlow<Set<String>> = MutableStateFlow(emptySet()),
) {
    /** The Macs with their summaries, and which one the page is about. */
    internal data class Macs(
        val link: PhoneLinkStatus,
        val others: List<MacRow>,
        val focus: String? = null,
        val kind: MacKind = MacKind.Laptop,
        /** Every linked Mac with its own status, what the page pages through. */
        val devices: List<PhoneDeviceUiState> = emptyList(),
    )

    // Set from outside after construction. Until it is set, OpenMedia events are dropped by this
    // default.
    var openMedia: (String) -> Unit = {}

    // Runs for the lifetime of the scope. A model is read only from a Mac in the Connected state,
    // so Macs that are searching or waiting add nothing to the map.
    init {
        // Remember the model each connected Mac reports, so its kind is known while it is away.
        link.macs.onEach { macs ->
            val said = macs.mapNotNull { mac ->
                (mac.state as? MacLinkState.Connected)?.mac?.model?.let { mac.mac.fingerprint.value to it }
            }.toMap()
            // Writes only when some reported model differs from the stored one. This avoids a
            // settings update on every emission of link.macs when nothing changed.
            if (said.any { (mac, model) -> settings.settings.value.macModels[mac] != model }) {
                // Map plus map keeps every stored model and overwrites only the fingerprints
                // reported now. A Mac that is away keeps its last known model.
                settings.update { it.copy(macModels = it.macModels + said) }
            }
        }.launchIn(scope)
    }

    /** Every Mac of the account in its row, the one the page is about leading with its status. */
    private val status: Flow<Macs> = combine(
        combine(
            combine(link.macs, link.linked, connecting) { macs, linked, connecting ->
                Triple(macs, linked, connecting)
            },
            combine(seen, nearby, direct) { seen, nearby, direct -> Triple(seen, nearby, direct) },
        ) { links, around -> links to around },
        connections,
        combine(
            canControl,
            canTerminal,
            combine(stages, reconnects, userTried ?: MutableStateFlow<Set<Fingerprint>?>(null)) { s, r, u ->
                Triple(s, r, u)
            },
        ) { control, terminal, rest -> Triple(control, terminal, rest) },
        batteries,
        combine(
            pinFree,
            combine(switches, mending) { s, m -> s to m },
            // Feature changes only trigger a recomputation.
            combine(livePromoted, features.changes) { promoted, _ -> promoted },
        ) { pins, routes, promoted -> Triple(pins, routes, promoted) },
    ) { (links, around), labels, (control, terminal, rest), batteries, (pins, routes, promoted) ->
        val (switches, mending) = routes
        // These destructurings undo the nesting above. Each name must come from the same slot that
        // its combine put it in.
        val (stages, reconnects, tried) = rest
        val (macs, linked, connecting) = links
        val (seen, nearby, direct) = around
        // The arguments are positional and follow macsStatus's parameter order, not the grouping
        // above. For example, batteries sits between control and pins. A swap of two same-typed
        // sets, such as control and terminal, would still compile.
        macsStatus(
            macs, linked, connecting, labels, control, batteries, pins, seen, terminal, nearby, direct,
            stages, reconnects, switches, promoted, tried, mending,
        )
    }

    // Every combine emits when any of its upstream flows emits. The base screen is therefore
    // rebuilt on any status, settings or share change, and each later combine copies in a single
    // field. The decks overlay comes last, so hasDeck is set on the devices that the base screen
    // produced.
    val state: StateFlow<PhoneHomeUiState> = combine(
        combine(status, toFinish) { macs, finish -> macs to finish },
        settings.settings,
        recent,
        notificationAccess,
        mouseKeyboard,
    ) { (macs, finish), settings, copied, access, mouse ->
        screen(macs, settings, copied, access, mouse, finish)
    }.combine(tvs) { s, tvs ->
        s.copy(
            tvs = tvs.map { PhoneTv(it.linkId, it.name) },
        )
    }.combine(paused) { s, paused ->
        s.copy(
            paused = paused,
        )
    }.combine(devicesPending) { s, pending ->
        s.copy(
            devicesPending = pending,
        )
    }.combine(invites) { s, invites ->
        s.copy(
            invites = invites,
        )
    }.combine(recentDevices.recents) { s, recent ->
        s.copy(
            recentDevices = recent,
        )
    }.combine(decks) { s, decks ->
        s.copy(
            devices = s.devices.map { it.copy(deck = it.id in decks) }
        )
    }.stateIn(
        scope, SharingStarted.Eagerly,
        // The first value is built from the current state of every source.
        run {
            // Here macsStatus gets only its first eleven arguments. Stages, reconnects, switches,
            // promoted, tried and mending take their empty or null defaults until the combined
            // flow first emits. With tried null, forgot depends on Unreachable alone. Tvs, paused,
            // devicesPending and invites are not set here either.
            val home = screen(
                macsStatus(
                    link.macs.value,
                    link.linked.value,
                    connecting.value,
                    connections.value,
                    canControl.value,
                    batteries.value,
                    pinFree.value,
                    seen.value,
                    canTerminal.value,
                    nearby.value,
                    direct.value
                ),
                settings.settings.value,
                recent.value,
                notificationAccess.value,
                mouseKeyboard.value,
                toFinish.value
            ).copy(recentDevices = recentDevices.recents.value)
            // Applies the decks the same way the last overlay does, so the first value and later
            // values mark hasDeck alike.
            home.copy(devices = home.devices.map { it.copy(deck = it.id in decks.value) })
        },
    )

    /** Projects the linked Macs into the page's status, rows and devices. */
    private fun macsStatus(
        macs: List<MacLink>,
        linked: List<LinkPeer>,
        connecting: Boolean,
        connections: Map<String, ConnectionLabel>,
        canControl: Set<Fingerprint>,
        batteries: Map<Fingerprint, Battery>,
        pinFree: Map<Fingerprint, Int> = emptyMap(),
        presence: Map<Fingerprint, Seen> = emptyMap(),
        canTerminal: Set<Fingerprint> = emptySet(),
        nearby: Set<String> = emptySet(),
        direct: Map<String, DirectNetwork> = emptyMap(),
        stages: Map<Fingerprint, ConnectStage> = emptyMap(),
        reconnects: Set<Fingerprint> = emptySet(),
        switches: Map<String, LinkRoute> = emptyMap(),
        promoted: Fingerprint? = null,
        tried: Set<Fingerprint>? = null,
        mending: Set<String> = emptySet(),
    ): Macs {
        // MacLinks.focus is tried first, and the first Mac is the fallback. Focus is therefore
        // null only when macs is empty.
        val focus = MacLinks.focus(macs) ?: macs.firstOrNull()

        /** One Mac's status: its details while connected, otherwise how the search for it stands. */
        fun of(mac: MacLink, connecting: Boolean): PhoneLinkStatus = when (val s = mac.state) {
            is MacLinkState.Connected -> {
                // Connected details are looked up by fingerprint, in maps keyed either by the
                // Fingerprint itself or by its string value. The PIN-free count is kept only for a
                // Mac that can be controlled; otherwise it is null.
                val id = mac.mac.fingerprint
                // The arguments are positional, so they must follow the order of
                // PhoneLinkStatus.Connected's parameters.
                PhoneLinkStatus.Connected(
                    mac.mac.name,
                    connections[id.value],
                    id in canControl,
                    batteries[id],
                    pinFree[id].takeIf { id in canControl },
                    direct[id.value],
                    id in canTerminal,
                    liveOf(id.value),
                    switches[id.value]?.let(RouteSwitch::icon),
                    id.value in mending,
                    promoted == id,
                )
            }

            else -> PhoneLinkStatus.Searching(
                macName = mac.mac.name,
                connecting = connecting,
                away = (s as? MacLinkState.Waiting)?.away,
                unreachable = s == MacLinkState.Unreachable && (tried == null || mac.mac.fingerprint in tried),
                seen = presence[mac.mac.fingerprint],
                failed = mac.connectFailed && !connecting,
                nearby = mac.mac.fingerprint.value in nearby,
                cable = cable(mac.mac.fingerprint),
                stage = stages[mac.mac.fingerprint].takeIf { connecting },
                reconnecting = mac.mac.fingerprint in reconnects,
            )
        }

        /** The pages, one for every Mac of the account. */
        val pages = macs.map { mac ->
            // The focus follows the page's connecting flag; any other Mac only its own attempt.
            val pressed = mac.state == MacLinkState.Searching && mac.mac.fingerprint in stages
            // Suppose the focus Mac has connecting true and is not held: trying is true. Another
            // Mac counts as trying only when it is in the Searching state and has an entry in
            // stages. A Waiting Mac with a stage entry is false. A held Mac is never trying.
            // Trying becomes the Searching status's connecting flag, which hides refused and
            // enables stage.
            val trying = (if (mac == focus) connecting else pressed) && !mac.held
            PhoneDeviceUiState(
                id = mac.mac.fingerprint.value,
                link = of(mac, trying),
                kind = kindOf(mac),
                ready = features.of(mac.mac.fingerprint),
                // deck is filled in from the decks later
            )
        }

        /** The status of the Mac the page is about. */
        val status = if (focus == null) {
            // This branch is reached only when there are no Macs. The first linked peer is then
            // shown as still searching, with its presence and nearby flags. With no linked peer
            // either, the page shows NotLinked.
            linked.firstOrNull()
                ?.let {
                    PhoneLinkStatus.Searching(
                        it.name, connecting,
                        seen = presence[it.fingerprint],
                        nearby = it.fingerprint.value in nearby,
                    )
                }
                ?: PhoneLinkStatus.NotLinked
        } else {
            // Pages holds one entry per Mac, so the focus page is found by its fingerprint. This
            // relies on the focus being one of macs, because first throws when nothing matches.
            pages.first { it.id == focus.mac.fingerprint.value }.link
        }
        // Each row's kind is replaced by its page's kind, so the rows and the pages agree on the
        // icon. The first call throws if a row's id has no page.
        val rows = macRows(
            macs, focus?.mac?.fingerprint, connections, batteries, canControl, presence,
            canTerminal = canTerminal, nearby = nearby, userTried = tried, features = features,
        ).map { row -> row.copy(kind = pages.first { it.id == row.id }.kind) }
        // A linked Mac waiting to be seen, shown only while no Mac is in focus.
        val waiting = linked.firstOrNull().takeIf { focus == null }
        // A waiting peer fills in the focus, kind and an extra device page only while no Mac is in
        // focus. That page reuses the page-level status, so both show the same searching state.
        return Macs(
            link = status,
            others = rows,
            focus = focus?.mac?.fingerprint?.value ?: waiting?.fingerprint?.value,
            kind = focus?.let(::kindOf) ?: waiting?.let {
                // A peer that is only linked has no connected report, so its kind comes from the
                // model stored in settings and from its name.
                MacKind.of(storedModel(it.fingerprint), it.name)
            } ?: MacKind.Laptop,
            devices = pages + listOfNotNull(waiting?.let { peer ->
                PhoneDeviceUiState(
                    id = peer.fingerprint.value,
                    link = status,
                    kind = MacKind.of(storedModel(peer.fingerprint), peer.name),
                    ready = features.of(peer.fingerprint),
                )
            }),
        )
    }

    /** The model a Mac last reported, by its fingerprint. */
    private fun storedModel(mac: Fingerprint): String? = settings.settings.value.macModels[mac.value]

    // The model the Mac reports while connected comes first. Otherwise the model stored by the
    // init block is used, so the kind stays stable while the Mac is away.
    private fun kindOf(mac: MacLink): MacKind {
        return MacKind.of((mac.state as? MacLinkState.Connected)?.mac?.model ?: storedModel(mac.mac.fingerprint), mac.mac.name)
    }

    /** The page's state from the Macs and the settings as they stand. */
    private fun screen(
        macs: Macs,
        settings: LinkSettings,
        recent: List<SharedItem>,
        notificationAccess: Boolean,
        mouseKeyboard: MouseKeyboardUiState,
        toFinish: Pair<Int, String>,
    ) = PhoneHomeUiState(
        link = macs.link,
        otherMacs = macs.others,
        toFinish = toFinish.first,
        textingApp = toFinish.second,
        notificationsOn = settings.notificationsOnMac,
        notificationsNeedAccess = settings.notificationsOnMac &&
                    !notificationAccess,
        notificationApps = settings.notificationApps,
        syncClipboard = settings.syncClipboard,
        shareScreen = settings.shareScreen,
        recent = recent.map {
            // SeenAgo is computed with now() at build time. The "ago" text therefore changes only
            // when some upstream flow makes the state rebuild. Elsewhere in this builder,
            // needsNotificationAccess is true only while the setting is on and access is missing,
            // and mouseKeyboard is dropped when the page is NotLinked.
            RecentShare(
                it.kind, it.direction, it.title, it.peer,
                SeenAgo.of(it.atMs, now()),
                location = it.location,
            )
        },
        mouseKeyboard = mouseKeyboard.takeIf { macs.link != PhoneLinkStatus.NotLinked },
        focus = macs.focus,
        kind = macs.kind,
        devices = macs.devices,
        callsOn = settings.callsOnMac,
        hasTexts = hasTexts,
    )

    // Telemetry and recent devices are updated before dispatch. For that reason, usedBy reads the
    // focus while it is still the one on screen.
    fun onEvent(event: PhoneHomeEvent) {
        Telemetry.action(event)
        // The Mac the event acted on moves up in the recent devices.
        usedBy(event)?.let(recentDevices::used)
        // Every branch is a statement, so events with no case here do nothing beyond telemetry and
        // recents.
        when (event) {
            is PhoneHomeEvent.NotificationsChanged -> {
                // The setting is stored on every change, but only turning it on triggers the
                // follow-ups below.
                settings.update { it.copy(notificationsOnMac = event.enabled) }
                if (event.enabled) {
                    navigator.requestNotificationPermission()
                    // Notification access is read at this moment. If access is already granted,
                    // the access screen is skipped and only the permission request is made.
                    if (!notificationAccess.value) navigator.showNotificationAccess()
                }
            }

            PhoneHomeEvent.OpenNotificationAccess -> navigator.showNotificationAccess()
            is PhoneHomeEvent.SyncClipboardChanged ->
                settings.update { it.copy(syncClipboard = event.enabled) }

            is PhoneHomeEvent.ShareScreenChanged -> {
                // Turning screen sharing on also requests the notification permission, while
                // turning it off only stores the setting.
                settings.update { it.copy(shareScreen = event.enabled) }
                if (event.enabled) {
                    navigator.requestNotificationPermission()
                }
            }

            PhoneHomeEvent.SendClipboard -> sendClipboard()
            is PhoneHomeEvent.CopyAgain -> copyAgain(event.text)
            is PhoneHomeEvent.OpenFile -> openFile(event.name, event.location)
            PhoneHomeEvent.Connect -> connect()
            // Cancels the page's attempt and then every pending reconnect. The loop runs over a
            // snapshot of reconnects taken at this moment.
            PhoneHomeEvent.CancelConnect -> {
                cancelConnect()
                reconnects.value.forEach(cancelReconnect)
            }

            // This defaults to navigator.showSettings unless another handler is passed in.
            PhoneHomeEvent.Settings -> manageDevices()
            is PhoneHomeEvent.Invites -> onInvites(event.event)

            // These focus-based actions run only while the focus Mac is connected. When it is not,
            // focusMac returns null and the event does nothing.
            PhoneHomeEvent.ControlMac -> focusMac()?.let(::control)
            PhoneHomeEvent.ForgetPin -> focusMac()?.let(forgetPin)
            PhoneHomeEvent.MacSound -> focusMac()?.let { navigator.showMacSound(it.value) }
            is PhoneHomeEvent.ConnectMac -> connectMac(Fingerprint(event.mac))
            PhoneHomeEvent.Disconnect -> focusMac()?.let(disconnectMac)
            is PhoneHomeEvent.DisconnectMac -> disconnectMac(Fingerprint(event.mac))
            is PhoneHomeEvent.OpenDevice -> navigator.showDevice(event.mac)
            PhoneHomeEvent.OpenConnectHelp -> navigator.showConnectHelp()
            PhoneHomeEvent.ChooseDevices -> choose()

            is PhoneHomeEvent.OpenSound -> navigator.showMacSound(event.mac)
            is PhoneHomeEvent.OpenMedia -> openMedia(event.mac)
            is PhoneHomeEvent.CallsChanged ->
                settings.update { it.copy(callsOnMac = event.enabled) }

            is PhoneHomeEvent.ForgetPinFor -> forgetPin(Fingerprint(event.mac))
            is PhoneHomeEvent.SendFiles -> {
                // Given a Mac, connecting starts before the file picker opens. With no Mac, only
                // the picker opens.
                event.mac?.let { startConnecting(Fingerprint(it)) }
                navigator.pickFiles(event.mac)
            }

            is PhoneHomeEvent.ControlOtherMac -> {
                // Only a Mac that is still connected.
                link.macs.value.firstOrNull { it.isConnected && it.mac.fingerprint.value == event.mac }
                    ?.let { control(it.mac.fingerprint) }
            }

            is PhoneHomeEvent.BrowseFiles -> navigator.showBrowseFiles(event.mac)
            is PhoneHomeEvent.OpenTerminal -> {
                // The terminal opens only for a Mac that is still connected, and only behind the
                // Pro gate. openTerminal runs before the terminal screen is shown.
                link.macs.value.firstOrNull { it.isConnected && it.mac.fingerprint.value == event.mac }
                    ?.let {
                        gated(Capability.Terminal) {
                            openTerminal(it.mac.fingerprint)
                            navigator.showTerminal(event.mac)
                        }
                    }
            }

            is PhoneHomeEvent.OpenDeck -> navigator.showDeck(event.mac)
            PhoneHomeEvent.TurnOnPointer -> turnOnPointer()
            PhoneHomeEvent.ChooseKeyboard -> chooseKeyboard()
            PhoneHomeEvent.OpenTexts -> openTexts()
        }
    }

    /** The Mac an event acted on, read while it is still the one on screen. */
    private fun usedBy(event: PhoneHomeEvent): String? = when (event) {
        // Connect takes the focus from the page state, which may be a waiting linked peer.
        // ControlMac and MacSound use focusMac, which gives null unless the focus Mac is
        // connected.
        PhoneHomeEvent.Connect -> state.value.focus
        PhoneHomeEvent.ControlMac, PhoneHomeEvent.MacSound -> focusMac()?.value
        is PhoneHomeEvent.ConnectMac -> event.mac
        is PhoneHomeEvent.ControlOtherMac -> event.mac
        is PhoneHomeEvent.BrowseFiles -> event.mac
        is PhoneHomeEvent.OpenTerminal -> event.mac
        is PhoneHomeEvent.OpenDeck -> event.mac
        is PhoneHomeEvent.OpenDevice -> event.mac
        is PhoneHomeEvent.OpenSound -> event.mac
        is PhoneHomeEvent.OpenMedia -> event.mac
        is PhoneHomeEvent.SendFiles -> event.mac
        else -> null
    }

    /** The Mac in focus, while it is connected. */
    private fun focusMac(): Fingerprint? =
        MacLinks.focus(link.macs.value)?.takeIf { it.isConnected }?.mac?.fingerprint

    /** Behind the Pro gate, takes control of a Mac once the user has been asked, then opens the remote. */
    private fun control(mac: Fingerprint) {
        // With the default askFirst, the action runs at once. Otherwise it runs only when askFirst
        // calls it, and control is taken before the remote screen opens.
        gated(Capability.Remote) {
            askFirst(mac) {
                controlMac(mac)
                navigator.showRemote(mac.value)
            }
        }
    }
}
