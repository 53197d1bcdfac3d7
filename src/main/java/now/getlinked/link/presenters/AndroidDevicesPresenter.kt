/*
 * Builds the list of Android device tiles from many account, link and sharing streams, and routes
 * the user's tile events to the matching callbacks. The constructor's flows are merged by one
 * combined flow into `state`, which holds the devices this account owns followed by devices shared
 * with it. `onEvent` reads that same snapshot through `device` to find locked actions and device
 * kinds. It also keeps the per-device count of failed connects, which feeds back into `state`.
 * Events for shared devices go to a separate handler that acts on the device they stand for and
 * only allows guest actions. Also decides whether the host serves an Android action, mostly by whether it offers the matching
 * feature; Remote, Power, Media and Mirror read host flags, and Share and About always pass.
 */
package now.getlinked.link.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import now.getlinked.account.domain.AccountDevice
import now.getlinked.account.domain.reachForecast
import now.getlinked.app.AppNavigator
import now.getlinked.designsystem.Feature
import now.getlinked.devicesharing.application.SharedDeviceActions
import now.getlinked.devicesharing.domain.PhonePerms
import now.getlinked.devicesharing.domain.TvPerms
import now.getlinked.features.application.FeatureAvailability
import now.getlinked.features.domain.FeatureId
import now.getlinked.find.domain.RingState
import now.getlinked.link.application.DeviceActions
import now.getlinked.link.application.UseState
import now.getlinked.link.domain.ActionReach
import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.LiveLink
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReachForecast
import now.getlinked.link.domain.ReachSide
import now.getlinked.link.domain.RouteSwitch
import now.getlinked.link.ui.AndroidAction
import now.getlinked.link.ui.AndroidDeviceEvent
import now.getlinked.link.ui.AndroidDeviceUiState
import now.getlinked.link.ui.HostFeatures
import now.getlinked.link.ui.TilePlaying
import now.getlinked.link.ui.noLive
import now.getlinked.nearby.domain.DirectNetwork
import now.getlinked.recents.ports.RecentDevicesStore
import now.getlinked.tvremote.ui.TvPowerState

/**
 * Holds no device data of its own beyond the failed-connect counts. Every tile value comes from
 * the injected flows and lambdas. Most of these default to empty or no-op, so a presenter built
 * with only the required arguments shows owned devices with no live, ring or sharing state.
 */
class AndroidDevicesPresenter(
    devices: StateFlow<List<AccountDevice>>,
    connected: StateFlow<List<LinkPeer>>,
    connections: StateFlow<Map<String, ConnectionLabel>>,
    lookable: StateFlow<Set<Fingerprint>>,
    private val features: FeatureAvailability,
    private val navigator: AppNavigator,
    scope: CoroutineScope,
    private val look: (Fingerprint) -> Unit = {},
    private val openSound: (Fingerprint) -> Unit = {},
    private val openMirror: (Fingerprint) -> Unit = {},
    private val sendClipboard: (Fingerprint) -> Unit = {},
    private val sharingOn: () -> Boolean = { false },
    private val openShare: (String, Boolean) -> Unit = { _, _ -> },
    private val connect: (Fingerprint, (Boolean) -> Unit) -> Unit = { _, _ -> },
    private val allowNearby: () -> Unit = {},
    private val disconnect: (Fingerprint) -> Unit = {},
    private val cancelConnect: (Fingerprint) -> Unit = {},
    stages: StateFlow<Map<Fingerprint, ConnectStage>> = MutableStateFlow(emptyMap()),
    powers: StateFlow<Map<String, TvPowerState>> = MutableStateFlow(emptyMap()),
    private val togglePower: (String) -> Unit = {},
    private val showScreen: ((String) -> Unit)? = null,
    private val shared: StateFlow<List<AndroidDeviceUiState>> = MutableStateFlow(emptyList()),
    private val sharedDeviceOf: (String) -> String? = { null },
    rings: StateFlow<Map<Fingerprint, RingState>> = MutableStateFlow(emptyMap()),
    private val ring: (Fingerprint) -> Unit = {},
    private val stopRing: (Fingerprint) -> Unit = {},
    private val ringShared: (String) -> Unit = {},
    private val stopRingShared: (String) -> Unit = {},
    private val leaveShared: (String) -> Unit = {},
    private val connectShared: (String) -> Unit = {},
    private val disconnectShared: (String) -> Unit = {},
    private val openSharedAbout: (String) -> Unit = {},
    private val reachSide: () -> ReachSide? = { null },
    sideChanged: Flow<Any> = MutableStateFlow(Unit),
    failures: StateFlow<Map<Fingerprint, ReachFailure>> = MutableStateFlow(emptyMap()),
    private val turnOnRelay: () -> Unit = {},
    uses: StateFlow<Map<Fingerprint, UseState>> = MutableStateFlow(emptyMap()),
    private val connectThen: (Fingerprint, () -> Unit) -> Unit = { _, _ -> },
    nearby: StateFlow<Set<String>> = MutableStateFlow(emptySet()),
    onLan: StateFlow<Set<String>> = MutableStateFlow(emptySet()),
    direct: StateFlow<Map<String, DirectNetwork>> = MutableStateFlow(emptyMap()),
    private val liveOf: (String) -> () -> LiveLink? = { noLive },
    reconnects: StateFlow<Set<Fingerprint>> = MutableStateFlow(emptySet()),
    switches: StateFlow<Map<String, LinkRoute>> = MutableStateFlow(emptyMap()),
    mending: StateFlow<Set<String>> = MutableStateFlow(emptySet()),
    wifiNames: StateFlow<Map<Fingerprint, String>> = MutableStateFlow(emptyMap()),
    livePromoted: StateFlow<Fingerprint?> = MutableStateFlow(null),
    userTried: StateFlow<Set<Fingerprint>>? = null,
    playing: StateFlow<Map<String, TilePlaying>> = MutableStateFlow(emptyMap()),
    private val openMedia: (Fingerprint) -> Unit = {},
    private val host: HostFeatures = HostFeatures.all,
    private val recentDevices: RecentDevicesStore? = null,
) {
    // Failed connect attempts per device id.
    private val unreached = MutableStateFlow(emptyMap<String, Int>())

    // Reads the latest emitted snapshot, so it returns null for an id not in the current list, and
    // also before the first computation replaces the initial empty list.
    fun device(id: String): AndroidDeviceUiState? =
        state.value.firstOrNull { it.id == id }

    // Nested combines are needed because each combine here takes at most five flows. Inner results
    // are packed into pairs, triples and the two private input classes, then unpacked below. When
    // userTried is null, every failure is shown; otherwise only failures for devices the user has
    // tried. For example, failures for A and B with tried {A} gives shown {A}. sideChanged and
    // features.changes carry no values; they only force a recompute, because reachSide() and the
    // feature checks are read inside the lambda.
    val state: StateFlow<List<AndroidDeviceUiState>> = combine(
        combine(
            devices,
            connected,
            connections,
            unreached,
            combine(
                failures,
                userTried ?: MutableStateFlow(null),
                sideChanged,
            ) { failures, tried, _ ->
                failures to (tried?.let { tried -> failures.filterKeys { it in tried } } ?: failures)
            },
        ) { devices, connected, connections, unreached, (failures, shown) ->
            DevicesInputs(devices, connected, connections, unreached, failures, shown)
        },
        powers,
        this.shared,
        uses,
        combine(
            combine(nearby, direct, stages, ::Triple),
            combine(reconnects, switches, wifiNames, livePromoted, mending, ::LiveInputs),
            combine(lookable, rings, features.changes) { lookable, rings, _ -> lookable to rings },
            ::Triple,
        ),
    ) { inputs, powers, shared, uses, (nearbyDirectStages, liveInputs, lookableRings) ->
        val (devices, connected, connections, unreached, failures, shown) = inputs
        val (lookable, rings) = lookableRings
        val (nearby, direct, stages) = nearbyDirectStages
        // Fingerprints of connected peers; a device counts as open only if its fingerprint is in
        // this set.
        val open = connected.mapTo(mutableSetOf()) { it.fingerprint }
        // Read once per recompute, so a change in side shows only when some input emits, which is
        // why sideChanged is combined in.
        val side = reachSide()
        // This device, devices whose kind is "mac" and paused devices never get a tile.
        val own = devices
            .filter { it.state != AccountDevice.State.ThisDevice && it.kind != "mac" && !it.paused }
            .map { device ->
                val fp = device.fingerprint
                val isOpen = fp in open
                // Open devices always show zero. Otherwise the count is looked up by the
                // fingerprint's string value, the same key onEvent uses, so two failed connects
                // show 2 until a successful one removes the entry.
                val failed = if (isOpen) 0 else unreached[fp.value] ?: 0
                // Non-TV devices always report Unknown; a TV with no reported power also falls
                // back to Unknown.
                val power = if (device.tv) powers[fp.value] ?: TvPowerState.Unknown else TvPowerState.Unknown
                // Signed out wins over everything and needs no side. With no side known the
                // forecast is null. Otherwise it is derived from the device, the side and the
                // unfiltered failure for that fingerprint.
                val forecast = when {
                    device.signedOut ->
                        ReachForecast.Unavailable(ReachForecast.Unavailable.Why.SignedOut)
                    side != null -> reachForecast(device, side, failures[fp])
                    else -> null
                }
                // The failure and connect stage show only while the device is not open, and the
                // direct network only while it is open. A signed-out device gets no actions and no
                // failure.
                AndroidDeviceUiState(
                    id = fp.value,
                    name = device.name,
                    kind = DeviceForm.of(
                        device.form,
                        device.kind,
                        device.tv,
                    ),
                    actions = if (device.signedOut) emptyList() else actions(device, fp in lookable, isOpen),
                    model = device.model,
                    connected = isOpen,
                    seen = device.seen,
                    connection = connections[fp.value],
                    unreached = failed,
                    power = power,
                    reach = forecast,
                    failure = shown[fp].takeIf { !isOpen && !device.signedOut },
                    use = uses[fp] ?: UseState.Idle,
                    stage = if (isOpen) null else stages[fp],
                    ring = rings[fp] ?: RingState.Idle,
                    nearby = fp.value in nearby,
                    direct = direct[fp.value].takeIf { isOpen },
                ).withLive(fp, isOpen, liveInputs)
            }
        // Shared devices take the state of the device they stand for, where it is known.
        val sharedStates = shared.map { device ->
            val of = sharedDeviceOf(device.id)?.let(::Fingerprint)
            // Power and use fall back to the shared tile's own values when no backing device is
            // known or it has no entry. Stage is cleared while the shared tile is connected. With
            // no backing device, nearby is always false.
            device.copy(
                power = of?.let { powers[it.value] } ?: device.power,
                use = of?.let { uses[it] } ?: device.use,
                stage = of?.let { stages[it] }.takeIf { !device.connected },
                nearby = of?.value in nearby,
            ).let { shown ->
                when (val fp = of) {
                    // Without a backing fingerprint there is nothing for the link to report, so
                    // the tile keeps its own live fields.
                    null -> shown
                    else -> shown.withLive(fp, shown.connected, liveInputs)
                }
            }
        }
        // Owned devices always come before shared ones in the list.
        own + sharedStates
    }
        .combine(onLan) { states, onLan ->
            states.map { device -> device.copy(onLan = device.id in onLan) }
        }
        // Shared devices show what plays on the device they stand for.
        .combine(playing) { states, playingMap ->
            states.map { device ->
                val of = sharedDeviceOf(device.id) ?: device.id
                // An owned device has no backing device, so its own id is the key; a tile with
                // nothing playing gets null.
                device.copy(playing = playingMap[of])
            }
        }
        .stateIn(scope, SharingStarted.Eagerly, emptyList())

    // Actions a guest may run on a shared device.
    private val guestActions: Set<AndroidAction> =
        SharedDeviceActions.all(TvPerms()).plus(
            SharedDeviceActions.all(PhonePerms()),
        ).map(AndroidAction::of).toSet()

    // Carries the first combine's six values as one object, so the outer lambda can destructure
    // them. It holds both the full failures, used for forecasts, and the filtered shown ones, used
    // for the tile's failure.
    private data class DevicesInputs(
        val devices: List<AccountDevice>,
        val connected: List<LinkPeer>,
        val connections: Map<String, ConnectionLabel>,
        val unreached: Map<String, Int>,
        val failures: Map<Fingerprint, ReachFailure>,
        val shown: Map<Fingerprint, ReachFailure>,
    )

    // Groups the five link-status flows so they reach withLive as one value.
    private data class LiveInputs(
        val reconnects: Set<Fingerprint>,
        val switches: Map<String, LinkRoute>,
        val wifiNames: Map<Fingerprint, String>,
        val promoted: Fingerprint?,
        val mending: Set<String>,
    )

    // Adds what the link reports for the device: live link, reconnecting,
    // route icon, mending, Wi-Fi name and whether it is the promoted one.
    private fun AndroidDeviceUiState.withLive(
        of: Fingerprint,
        open: Boolean,
        inputs: LiveInputs,
    ): AndroidDeviceUiState {
        // liveOf is called only for an open device; otherwise the tile gets noLive.
        val live = if (open) liveOf(of.value) else noLive
        // Reconnecting shows only for a device that is not open. Route icon, mending and Wi-Fi
        // name show only while open. Promoted is set whether or not the device is open.
        return copy(
            live = live,
            reconnecting = !open && of in inputs.reconnects,
            switchingTo = inputs.switches[of.value]?.takeIf { open }?.let {
                // A switch is recorded under the fingerprint's string value; its route becomes the
                // icon.
                RouteSwitch.icon(it)
            },
            mending = open && of.value in inputs.mending,
            network = inputs.wifiNames[of]?.takeIf { open },
            liveUpdate = inputs.promoted == of,
        )
    }

    // Events for devices shared with this account go to onSharedDevice.
    fun onEvent(event: AndroidDeviceEvent) {
        // Recorded before the shared-device check, so uses of shared tiles are recorded too, under
        // the tile's own id.
        if (uses(event)) recentDevices?.used(event.id)
        // The return ends handling here, so a shared device never reaches the owned-device
        // branches below.
        sharedDeviceOf(event.id)?.let { return onSharedDevice(event, it) }
        when (event) {
            is AndroidDeviceEvent.Open -> navigator.showAndroidDevice(event.id)

            is AndroidDeviceEvent.Connect ->
                connect(Fingerprint(event.id)) { reached ->
                    // A reached device clears its count of failed attempts.
                    if (reached) unreached.update { it - event.id }
                    else unreached.update { it + (event.id to (it[event.id] ?: 0) + 1) }
                }

            is AndroidDeviceEvent.Disconnect -> disconnect(Fingerprint(event.id))
            is AndroidDeviceEvent.CancelConnect -> cancelConnect(Fingerprint(event.id))
            is AndroidDeviceEvent.TurnOnRelay -> {
                // The relay is turned on before connecting, so the connect attempt can use it.
                turnOnRelay()
                // Going through onEvent again means the failed-connect count is updated by the
                // Connect branch, and the use is recorded a second time.
                onEvent(AndroidDeviceEvent.Connect(event.id))
            }
            is AndroidDeviceEvent.AllowNearby -> allowNearby()
            is AndroidDeviceEvent.StopRing -> stopRing(Fingerprint(event.id))
            // Leaving only applies to shared devices.
            is AndroidDeviceEvent.Leave -> Unit
            is AndroidDeviceEvent.Act -> {
                // Every action is routed through act, so the connect required by the action's
                // reach happens before or alongside the callback.
                val to = Fingerprint(event.id)
                act(to, event.action) {
                    when (event.action) {
                        AndroidAction.Send -> navigator.pickFiles(event.id)
                        AndroidAction.Sound -> openSound(to)
                        AndroidAction.Mirror -> openMirror(to)
                        AndroidAction.Look -> {
                            look(to)
                            // The camera screen opens right after look is requested for the
                            // device.
                            navigator.showCameras()
                        }
                        AndroidAction.Remote -> navigator.showTvRemote(event.id)
                        AndroidAction.Clipboard -> sendClipboard(to)
                        AndroidAction.Power -> togglePower(event.id)
                        AndroidAction.ShowScreen -> showScreen?.invoke(event.id)
                        // The flag passed is whether the current tile shows as a TV; it is false
                        // if the device is not in the snapshot.
                        AndroidAction.Share -> openShare(event.id, device(event.id)?.kind == DeviceForm.Tv)
                        AndroidAction.Ring -> ring(to)
                        AndroidAction.Media -> openMedia(to)
                        // About has no effect for an owned device.
                        AndroidAction.About -> Unit
                    }
                }
            }
        }
    }

    // Whether the event counts as a use of the device for the recents list.
    private fun uses(event: AndroidDeviceEvent): Boolean = when (event) {
        is AndroidDeviceEvent.Open,
        is AndroidDeviceEvent.Connect,
        is AndroidDeviceEvent.TurnOnRelay,
        -> true
        is AndroidDeviceEvent.Act -> event.action !in (device(event.id)?.locked ?: emptySet())
        is AndroidDeviceEvent.Disconnect,
        is AndroidDeviceEvent.CancelConnect,
        is AndroidDeviceEvent.Leave,
        is AndroidDeviceEvent.StopRing,
        is AndroidDeviceEvent.AllowNearby,
        -> false
    }

    // Connects first as far as the action's reach requires, then runs it.
    private fun act(to: Fingerprint, action: AndroidAction, run: () -> Unit) {
        // The reach comes from the action's underlying device action.
        when (action.action.reach) {
            ActionReach.None -> run()
            // The action runs only from the connectThen callback, so it waits for the connect to
            // finish.
            ActionReach.Acts -> connectThen(to) { run() }
            ActionReach.Opens -> {
                // Starts the connect without waiting; the action runs at once, in parallel with
                // it.
                connectThen(to) {}
                run()
            }
        }
    }

    // device is the id of the backing device; some calls use it while others use the shared tile's
    // own id.
    private fun onSharedDevice(event: AndroidDeviceEvent, device: String) {
        // Locked actions are dropped before anything else runs; uses() already skipped recording
        // them.
        if (event is AndroidDeviceEvent.Act &&
            device(event.id)?.locked?.contains(event.action) == true
        ) return
        when (event) {
            is AndroidDeviceEvent.Open -> navigator.showAndroidDevice(event.id)
            is AndroidDeviceEvent.Connect -> connectShared(device)
            is AndroidDeviceEvent.Disconnect -> disconnectShared(device)
            is AndroidDeviceEvent.CancelConnect -> cancelConnect(Fingerprint(device))
            is AndroidDeviceEvent.TurnOnRelay -> {
                turnOnRelay()
                connectShared(device)
            }
            is AndroidDeviceEvent.AllowNearby -> allowNearby()
            is AndroidDeviceEvent.Leave -> leaveShared(event.id)
            is AndroidDeviceEvent.StopRing -> stopRingShared(event.id)
            is AndroidDeviceEvent.Act -> {
                // Actions run against the backing device's fingerprint, so connectThen connects to
                // it.
                val fp = Fingerprint(device)
                // Only actions a guest may use are run.
                if (event.action in guestActions) act(fp, event.action) {
                    when (event.action) {
                        AndroidAction.Send -> navigator.pickFiles(device)
                        AndroidAction.Sound -> openSound(fp)
                        AndroidAction.Remote -> navigator.showTvRemote(device)
                        AndroidAction.Power -> togglePower(device)
                        AndroidAction.ShowScreen -> showScreen?.invoke(device)
                        // These are never run for a shared device, even if they were in
                        // guestActions.
                        AndroidAction.Mirror,
                        AndroidAction.Look,
                        AndroidAction.Clipboard,
                        AndroidAction.Share,
                        -> Unit
                        // Ring, like About below, uses the shared tile's id rather than the
                        // backing device.
                        AndroidAction.Ring -> ringShared(event.id)
                        AndroidAction.Media -> openMedia(fp)
                        AndroidAction.About -> openSharedAbout(event.id)
                    }
                }
            }
        }
    }

    // Builds the action list from the device's ready features, TV flag, lookable state, whether
    // showScreen was supplied, whether sharing is on, and whether it can ring. Ringing depends on
    // Find readiness, connection, wake and sign-in state. Actions the host cannot serve are then
    // dropped.
    private fun actions(device: AccountDevice, lookable: Boolean, connected: Boolean): List<AndroidAction> =
        DeviceActions.own(
            features.readyFor(device.fingerprint),
            device.tv,
            lookable,
            showScreen != null,
            sharingOn(),
            DeviceActions.ringable(
                features.ready(device.fingerprint, FeatureId.Find),
                connected,
                device.wakeable,
                device.signedOut,
                device.paused,
                device.tv,
                device.isIos,
            ),
            device.isIos,
        ).map(AndroidAction::of).filter { it.servedBy(host) }
}

/** Whether [host] offers what this action needs. */
internal fun AndroidAction.servedBy(host: HostFeatures): Boolean = when (this) {
    AndroidAction.Remote, AndroidAction.Power -> host.tvRemote
    AndroidAction.Send -> host.offers(Feature.SendFiles)
    AndroidAction.Share -> true
    AndroidAction.Ring -> host.offers(Feature.Find)
    AndroidAction.Look -> host.offers(Feature.Cameras)
    AndroidAction.Sound -> host.offers(Feature.Sound)
    AndroidAction.Clipboard -> host.offers(Feature.Clipboard)
    AndroidAction.Media -> host.showsMedia
    AndroidAction.Mirror -> host.mirrors
    // Checks the offered Mirror feature, not the mirrors flag used for Mirror.
    AndroidAction.ShowScreen -> host.offers(Feature.Mirror)
    AndroidAction.About -> true
}
