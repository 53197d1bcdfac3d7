/*
 * Turns many device, link and settings flows into one menu panel state, and routes menu and
 * device-card presses to the navigator, the connection service and the injected callbacks. Inputs
 * are grouped into Links, Overlay, Sizes and Running, and combined into `state`. Each emission
 * runs panel(), which sorts peers into nearby and away cards through known(), orders them by
 * recents, and builds each card with card(). A few local flows (notice, dismissed problem,
 * hand-connected ids, recents shown) feed back into that combine, so changing them rebuilds the
 * panel. Press handlers often read `state.value` to see what a card shows now.
 */
package now.getlinked.mac.connection.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.ui.FeatureAccessEvent
import now.getlinked.access.ui.FeatureAccessUiState
import now.getlinked.battery.domain.Battery
import now.getlinked.connection.application.ConnectionService
import now.getlinked.connection.domain.ConnectionState
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.connection.ui.MenuAction
import now.getlinked.connection.ui.MenuDeviceAction
import now.getlinked.connection.ui.MenuDeviceCard
import now.getlinked.connection.ui.MenuDeviceState
import now.getlinked.connection.ui.MenuNotice
import now.getlinked.connection.ui.MenuNotifications
import now.getlinked.connection.ui.MenuPanelUiState
import now.getlinked.connection.ui.MenuProblem
import now.getlinked.connection.ui.toMenuFailure
import now.getlinked.display.domain.DisplaySize
import now.getlinked.display.domain.ExtendAvailability
import now.getlinked.features.application.FeatureAvailability
import now.getlinked.features.domain.FeatureId
import now.getlinked.files.domain.FileMessages
import now.getlinked.find.domain.RingState
import now.getlinked.link.application.DeviceActions
import now.getlinked.link.application.UseState
import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.link.domain.DeviceAction
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.LinkedPeer
import now.getlinked.link.domain.LiveLink
import now.getlinked.link.domain.RouteSwitch
import now.getlinked.link.ui.noLive
import now.getlinked.mac.display.adapters.AllowedScreenPermissions
import now.getlinked.mac.display.ports.ScreenPermissions
import now.getlinked.mac.link.presenters.MacLink
import now.getlinked.mac.link.presenters.NoMacLink
import now.getlinked.mac.link.presenters.unread
import now.getlinked.mac.media.presenters.MenuMedia
import now.getlinked.mac.platform.ports.Launcher
import now.getlinked.mac.settings.ports.MacSettings
import now.getlinked.mac.settings.ports.MacSettingsStore
import now.getlinked.mac.settings.ports.deviceSettingsOf
import now.getlinked.media.ui.MediaEvent
import now.getlinked.notifications.domain.NotificationRecord
import now.getlinked.presence.domain.Seen
import now.getlinked.recents.application.MemoryRecentDevices
import now.getlinked.recents.domain.RecentDevices
import now.getlinked.recents.ports.RecentDevicesStore
import now.getlinked.settings.ui.MacSettingsSection
import now.getlinked.share.domain.ShareMessages
import now.getlinked.sound.ui.DeviceSoundUiState
import now.getlinked.sound.ui.SoundEvent
import now.getlinked.telemetry.application.Telemetry
import kotlin.Pair
import kotlin.Triple

/** Fills the menu panel with what you're linked to and where each one stands. */
class MenuPresenter(
    private val connection: ConnectionService,
    private val settings: MacSettingsStore,
    private val launcher: Launcher,
    private val navigator: MenuNavigator,
    private val scope: CoroutineScope,
    private val link: MacLink = NoMacLink,
    /** The latest reported stream display size. */
    private val streamSize: StateFlow<DisplaySize?> = MutableStateFlow(null),
    private val permissions: ScreenPermissions = AllowedScreenPermissions,
    /** Whether Finder integration is on; anything but true shows the files window instead. */
    private val finderEnabled: () -> Boolean? = { null },
    /** The reported display size per streaming device. */
    private val streamSizes: StateFlow<Map<String, DisplaySize>> = MutableStateFlow(emptyMap()),
    /** The newest message, for the "Messages" row. */
    private val messages: StateFlow<NewestMessage?> = MutableStateFlow(null),
    /** Whether each device is at full brightness, by id. */
    private val brightness: StateFlow<Map<String, Boolean>> = MutableStateFlow(emptyMap()),
    /** Sets a device's full brightness on or off. */
    private val setFullBrightness: (String, Boolean) -> Unit = { _, _ -> },
    /** Fingerprints mirroring right now - drives each device card's mark. */
    private val mirroring: StateFlow<Set<String>> = MutableStateFlow(emptySet()),
    /** Fingerprint of the device whose camera is showing now, or null. */
    private val cameraOn: StateFlow<String?> = MutableStateFlow(null),
    /** Whether this linked device can be looked at. */
    private val lookable: (Fingerprint) -> Boolean = { false },
    /** Starts looking through a linked device's camera. */
    private val look: (Fingerprint) -> Unit = { _ -> },
    /** Each linked device's feature access row, by fingerprint. */
    private val access: StateFlow<Map<String, FeatureAccessUiState>> = MutableStateFlow(emptyMap()),
    /** Whether a feature is blocked for a fingerprint right now. */
    private val blocked: (String, DeviceFeature) -> Boolean = { _, _ -> false },
    /** Handles a press on a device's feature access row. */
    private val onAccess: (String, DeviceFeature, FeatureAccessEvent) -> Unit = { _, _, _ -> },
    /** Devices that cannot be reached now - marked on their offline cards. */
    private val unreachable: StateFlow<Set<String>> = MutableStateFlow(emptySet()),
    /** How each linked device is connected, by fingerprint - the label under its name. */
    private val connections: StateFlow<Map<String, ConnectionLabel>> = MutableStateFlow(emptyMap()),
    /** When each device was last seen, by fingerprint. */
    private val seen: StateFlow<Map<String, Seen>> = MutableStateFlow(emptyMap()),
    /** Devices the Mac hears nearby. */
    private val nearby: StateFlow<Set<String>> = MutableStateFlow(emptySet()),
    /** Devices offering their hotspot right now. */
    private val hotspotOffers: StateFlow<Set<String>> = MutableStateFlow(emptySet()),
    /** Your answer to one device's hotspot offer. */
    private val answerHotspot: (String, Boolean) -> Unit = { _, _ -> },
    /** Joins a nearby device's hotspot. */
    private val useHotspot: (String) -> Unit = { },
    /** Whether this linked device is connected by cable. */
    private val cabled: (String) -> Boolean = { _ -> false },
    /** Fingerprints whose reconnecting is paused right now. */
    private val paused: StateFlow<Set<String>> = MutableStateFlow(emptySet()),
    /** Fingerprints whose device has signed out. */
    private val signedOut: StateFlow<Set<String>> = MutableStateFlow(emptySet()),
    /** Ring state per fingerprint. */
    private val rings: StateFlow<Map<String, RingState>> = MutableStateFlow(emptyMap()),
    /** Fingerprints that can be woken to ring. */
    private val wakeable: StateFlow<Set<String>> = MutableStateFlow(emptySet()),
    /** Asks this linked device to ring. */
    private val ring: (Fingerprint) -> Unit = { _ -> },
    /** Whether this fingerprint belongs to a tv. */
    private val isTv: (Fingerprint) -> Boolean = { _ -> false },
    /** Opens the tv remote at this linked fingerprint. */
    private val openTvRemote: (String) -> Unit = { },
    /** The form this linked peer takes, if known. */
    private val formOf: (LinkPeer) -> DeviceForm? = { _ -> null },
    /** Each device's name in the account, by fingerprint: its card's name unless this Mac named it. */
    private val accountNames: StateFlow<Map<String, String>> = MutableStateFlow(emptyMap()),
    /** Stops a linked device's ringing. */
    private val stopRing: (Fingerprint) -> Unit = { _ -> },
    /** Now-playing rows and media settings for the menu. */
    private val media: StateFlow<MenuMedia> = MutableStateFlow(MenuMedia()),
    /** Handles a media event. */
    private val onMedia: (MediaEvent) -> Unit = { },
    /** The volume row per sounding device. */
    private val sound: StateFlow<Map<String, DeviceSoundUiState>> = MutableStateFlow(emptyMap()),
    /** Handles a sound event for a device. */
    private val onSound: (String, SoundEvent) -> Unit = { _, _ -> },
    /** What you use each linked device for. */
    private val uses: StateFlow<Map<Fingerprint, UseState>> = MutableStateFlow(emptyMap()),
    /** Connects a device first, then runs the act that leans on it. */
    private val connectThen: (Fingerprint, () -> Unit) -> Unit = { _, run -> run() },
    /** Whether mirroring is included for this device. */
    private val mirrorAllowed: (String) -> Boolean = { true },
    private val extendAllowed: () -> Boolean = { true },
    /** Where each device's link is in its handshake. */
    private val stages: StateFlow<Map<Fingerprint, ConnectStage>> = MutableStateFlow(emptyMap()),
    /** Live link details for a fingerprint. */
    private val liveOf: (String) -> () -> LiveLink? = { noLive },
    /** Fingerprints with a reconnect pending. */
    private val comingBack: StateFlow<Set<Fingerprint>> = MutableStateFlow(emptySet()),
    /** Withdraws a pending reconnect. */
    private val cancelComingBack: (Fingerprint) -> Unit = { _ -> },
    /** The route each linked device uses now - the icon before its name. */
    private val switches: StateFlow<Map<String, LinkRoute>> = MutableStateFlow(emptyMap()),
    /** Linked devices currently mending their link, by fingerprint. */
    private val mending: StateFlow<Set<String>> = MutableStateFlow(emptySet()),
    /** The wi-fi network each peer is on, by fingerprint. */
    private val wifiNames: StateFlow<Map<Fingerprint, String>> = MutableStateFlow(emptyMap()),
    /** Told that the per-device page opened or closed. */
    private val devicePage: (Boolean) -> Unit = { },
    /** Recently used devices - they order the menu's cards. */
    private val recentDevices: RecentDevicesStore = MemoryRecentDevices { System.currentTimeMillis() },
    /** Which features each linked device has ready. */
    private val features: FeatureAvailability,
) {
    /** Recents as of this menu opening, so a row keeps its place until the menu reopens. */
    private val shownRecents = MutableStateFlow(recentDevices.recents.value)

    /** The devices you pressed Connect on. */
    private val connectedByHand = MutableStateFlow<Set<String>>(emptySet())

    /** The failure whose banner you dismissed. */
    private val dismissedProblem = MutableStateFlow<ConnectionState.Failed?>(null)

    /** The notice the menu shows, if any. */
    private val notice = MutableStateFlow<MenuNotice?>(null)

    /** Whether the Finder prompt has been shown. */
    private var askedAboutFinder = false

    // Link-side inputs for one rebuild: the connection snapshot, linked peers, unread
    // notifications and the newest message.
    private data class Links(
        val snapshot: ConnectionService.Snapshot,
        val peers: List<LinkedPeer>,
        val notifications: List<NotificationRecord>,
        val messages: NewestMessage?,
    )

    // Presenter-owned state laid over the inputs: the notice, the dismissed failure, ids connected
    // by hand, and the recents snapshot that orders the cards.
    private data class Overlay(
        val notice: MenuNotice?,
        val dismissedProblem: ConnectionState.Failed?,
        val connectedByHand: Set<String> = emptySet(),
        val recents: RecentDevices = RecentDevices.EMPTY,
    )

    // Display inputs: the latest stream size, each device's own reported size, and each device's
    // full-brightness flag.
    private data class Sizes(val latest: DisplaySize?, val byDevice: Map<String, DisplaySize>, val brightness: Map<String, Boolean>)

    // Every per-device live input gathered for card(). Only the first four fields come from the
    // first combine; the rest start empty and are filled by copy() in the outer combine below.
    private data class Running(
        val mirroring: Set<String>,
        val cameraOn: String?,
        val access: Map<String, FeatureAccessUiState> = emptyMap(),
        val unreachable: Set<String> = emptySet(),
        val connections: Map<String, ConnectionLabel> = emptyMap(),
        val batteries: Map<String, Battery> = emptyMap(),
        val seen: Map<String, Seen> = emptyMap(),
        val paused: Set<String> = emptySet(),
        val signedOut: Set<String> = emptySet(),
        val nearby: Set<String> = emptySet(),
        val hotspotOffers: Set<String> = emptySet(),
        val rings: Map<String, RingState> = emptyMap(),
        val wakeable: Set<String> = emptySet(),
        val media: MenuMedia = MenuMedia(),
        val sound: Map<String, DeviceSoundUiState> = emptyMap(),
        val uses: Map<Fingerprint, UseState> = emptyMap(),
        val stages: Map<Fingerprint, ConnectStage> = emptyMap(),
        val comingBack: Set<Fingerprint> = emptySet(),
        val switches: Map<String, LinkRoute> = emptyMap(),
        val mending: Set<String> = emptySet(),
        val wifiNames: Map<Fingerprint, String> = emptyMap(),
    )

    // Second group of live inputs, combined apart from Running because each typed combine takes at
    // most five flows; its fields are copied into Running afterwards.
    private data class Live(
        val rings: Map<String, RingState>,
        val wakeable: Set<String>,
        val media: MenuMedia,
        val sound: Map<String, DeviceSoundUiState>,
        val uses: Map<Fingerprint, UseState>,
        val stages: Map<Fingerprint, ConnectStage> = emptyMap(),
        val comingBack: Set<Fingerprint> = emptySet(),
        val switches: Map<String, LinkRoute> = emptyMap(),
        val mending: Set<String> = emptySet(),
        val wifiNames: Map<Fingerprint, String> = emptyMap(),
    )

    // Nested combines get past the five-flow limit of typed combine. Any input change rebuilds the
    // whole panel. Eagerly starts collecting at once in `scope`. The seed value is built directly
    // from each flow's current `.value`, so the first read of `state` is already filled. In the
    // seed, unread notifications are filtered by hand rather than through unread(). Running fields
    // not passed there (stages, comingBack, switches, mending, wifiNames) stay empty until the
    // first emission.
    val state: StateFlow<MenuPanelUiState> = combine(
        combine(
            // Feature and account name changes only trigger a rebuild; the snapshot is what flows on.
            combine(connection.snapshot, features.changes, accountNames) { snapshot, _, _ -> snapshot },
            link.peers,
            unread(link.history),
            messages,
            ::Links,
        ),
        settings.settings,
        combine(notice, dismissedProblem, connectedByHand, shownRecents, ::Overlay),
        combine(streamSize, streamSizes, brightness, ::Sizes),
        combine(
            combine(mirroring, cameraOn, access, unreachable, ::Running),
            connections,
            link.batteries,
            combine(
                seen,
                combine(paused, signedOut, ::Pair),
                combine(nearby, hotspotOffers, ::Pair),
                ::Triple,
            ),
            combine(
                combine(rings, wakeable, media, sound, uses, ::Live),
                stages,
                combine(comingBack, combine(switches, mending, ::Pair), wifiNames, ::Triple),
            ) { live, handshakes, (pending, roads, names) ->
                live.copy(
                    stages = handshakes,
                    comingBack = pending,
                    switches = roads.first,
                    mending = roads.second,
                    wifiNames = names,
                )
            },
        ) { running, labels, batteries, (present, halts, hotspot), live ->
            running.copy(
                connections = labels,
                batteries = batteries.mapKeys { it.key.value },
                seen = present,
                paused = halts.first,
                signedOut = halts.second,
                nearby = hotspot.first,
                hotspotOffers = hotspot.second,
                rings = live.rings,
                wakeable = live.wakeable,
                media = live.media,
                sound = live.sound,
                uses = live.uses,
                stages = live.stages,
                comingBack = live.comingBack,
                switches = live.switches,
                mending = live.mending,
                wifiNames = live.wifiNames,
            )
        },
    ) { links, settings, overlay, sizes, running ->
        panel(links, settings, overlay, sizes, running)
    }
        .stateIn(scope, SharingStarted.Eagerly, panel(
            Links(connection.snapshot.value, link.peers.value, link.history.value.filterNot { it.read }, messages.value),
            settings.settings.value,
            Overlay(null, null, recents = shownRecents.value),
            Sizes(streamSize.value, streamSizes.value, brightness.value),
            Running(
                mirroring.value, cameraOn.value, access.value, unreachable.value,
                connections.value, link.batteries.value.mapKeys { it.key.value }, seen.value,
                paused.value, signedOut.value, nearby.value,
                hotspotOffers.value, rings.value, wakeable.value,
                media.value, sound.value, uses.value,
            ),
        ))

    /** Tells the devices page it is on screen, so the live per-device reads run only while it is. */
    fun devicePageOpen(open: Boolean) = devicePage(open)

    /** Takes the current recents for this opening of the menu. */
    fun panelOpened() {
        // Reordering happens only here, so cards used while the menu is open keep their place
        // until the next opening.
        shownRecents.value = recentDevices.recents.value
    }

    /** Records that you used this device. */
    fun deviceOpened(id: String) = recentDevices.used(id)

    // Handles menu-wide presses. The toggles and dismissals change state in place; every other
    // action goes to leave(), which closes the menu first.
    fun onAction(action: MenuAction) {
        // Every press is logged before it is handled, including ones that end up doing nothing.
        Telemetry.action(action)
        when (action) {
            // Sends the opposite of the stored setting, e.g. stored true sends
            // MediaKeysChanged(false); the setting is not written here.
            MenuAction.MediaKeys -> onMedia(MediaEvent.MediaKeysChanged(!settings.settings.value.mediaKeysControlPhone))

            // Same toggle pattern as the media keys: the event carries the flipped value of
            // showMiniPlayer.
            MenuAction.MiniPlayer -> onMedia(MediaEvent.MiniPlayerChanged(!settings.settings.value.showMiniPlayer))

            // Remembers the failure showing now; panel() hides the problem while the snapshot's
            // failure equals it. When the state is not Failed, this stores null and nothing is
            // hidden.
            MenuAction.DismissProblem ->
                dismissedProblem.value = connection.snapshot.value.state as? ConnectionState.Failed
            // The keychain notice cannot be dismissed by hand; only updateWaiting clears it once
            // neither wait is on.
            MenuAction.DismissNotice ->
                if (notice.value != MenuNotice.KeychainLocked) notice.value = null
            else -> leave(action)
        }
    }

    // Handles a press on one device card. `id` is matched against peer fingerprints through
    // peerOf, so presses for unknown ids mostly do nothing.
    fun onDeviceAction(id: String, action: MenuDeviceAction) {
        // Logged before any gate, so refused Mirror or Extend presses are counted too.
        Telemetry.action(action)
        // Mirror and Extend record the use themselves, once they are allowed.
        if (action.isUse() && action != MenuDeviceAction.Mirror && action != MenuDeviceAction.Extend) {
            // Marks the device as recently used, which affects card order only at the next
            // panelOpened.
            recentDevices.used(id)
        }
        // Media and sound presses go to their handlers unchanged, with this card's id.
        when (action) {
            is MenuDeviceAction.Media -> onMedia(MediaEvent.Command(id, action.command))
            // Asks the device for media access; the card shows this need through needsMediaAccess.
            MenuDeviceAction.AskMedia -> onMedia(MediaEvent.Ask(id))
            is MenuDeviceAction.Sound -> onSound(id, action.event)
            is MenuDeviceAction.Output -> onMedia(MediaEvent.PhoneOutputPicked(id, action.output))
            // Asks the device about its Bluetooth output, again through the media handler.
            MenuDeviceAction.AskBluetooth -> onMedia(MediaEvent.AskBluetooth(id))
            // Connect marks the device as chosen by hand, so card() counts it as ours even without
            // automatic connection and does not show it as Offline.
            MenuDeviceAction.Connect -> {
                // The set is updated even when no linked peer matches the id.
                connectedByHand.update { it + id }
                // The navigator gets the fingerprint value of the matching linked peer, which
                // equals `id` here.
                peerOf(id)?.let { navigator.connectDevice(it.peer.fingerprint.value) }
                Unit
            }
            // Accepts this device's hotspot offer; HotspotNotNow below sends false for the same
            // offer.
            MenuDeviceAction.HotspotConnect ->
                peerOf(id)?.let { answerHotspot(it.peer.fingerprint.value, true) }
            // Declines the offer; whether the offer goes away depends on hotspotOffers updating.
            MenuDeviceAction.HotspotNotNow ->
                peerOf(id)?.let { answerHotspot(it.peer.fingerprint.value, false) }
            // Joins the device's hotspot directly rather than answering an offer.
            MenuDeviceAction.UseHotspot ->
                peerOf(id)?.let { useHotspot(it.peer.fingerprint.value) }

            // Undoes Connect: drops the hand mark, withdraws any pending reconnect, and tells the
            // navigator to stop connecting.
            MenuDeviceAction.CancelConnect -> {
                // Without the hand mark, a device not set to connect automatically and with no
                // session falls back to Offline.
                connectedByHand.update { it - id }
                // cancelComingBack takes the Fingerprint object; the navigator call below takes
                // its string value.
                peerOf(id)?.let { cancelComingBack(it.peer.fingerprint) }
                // Looks the peer up a second time; both calls do nothing when the peer is gone.
                peerOf(id)?.let { navigator.cancelConnect(it.peer.fingerprint.value) }
                Unit
            }
            // Disconnect reads the card's state from the last built panel, so it acts on what the
            // menu shows, not on a fresh snapshot.
            MenuDeviceAction.Disconnect -> {
                // A card still showing this Mac's screen stops that first.
                val shown = state.value.devices
                    .find { it.id == id }?.state
                // Extending, Connecting, NotShowing and Paused all mean a display session may
                // still be set up, so extending is stopped before the link is dropped.
                if (shown is MenuDeviceState.Extending || shown == MenuDeviceState.Connecting ||
                    shown == MenuDeviceState.NotShowing || shown == MenuDeviceState.Paused
                ) {
                    // Called by id alone, without a peer lookup.
                    connection.stopExtending(id)
                }
                // Clears the hand mark, so the card may drop to Offline once the session ends.
                connectedByHand.update { it - id }
                // The navigator disconnects by fingerprint, only when a linked peer matches.
                peerOf(id)?.let { navigator.disconnectDevice(it.peer.fingerprint.value) }
                Unit
            }
            // Connects first, then opens the tv remote.
            MenuDeviceAction.TvRemote ->
                onDevice(id) { openTvRemote(it.value) }
            // extend() runs its own gates and records the use only after passing the first one.
            MenuDeviceAction.Extend -> extend(id)

            // Rings straight away, with no connect-first step, unlike Look and TvRemote.
            MenuDeviceAction.Ring ->
                peerOf(id)?.let { ring(it.peer.fingerprint) }
            // Goes through onDevice, so the camera view starts only after connectThen has
            // connected the device.
            MenuDeviceAction.Look ->
                onDevice(id) { look(it) }

            // Stops ringing on the matching peer; nothing happens when the peer is gone.
            MenuDeviceAction.StopRing ->
                peerOf(id)?.let { stopRing(it.peer.fingerprint) }
            // Stops extending for this id with no peer check.
            MenuDeviceAction.StopExtending ->
                connection.stopExtending(id)

            // Passed straight to the connection service by id.
            MenuDeviceAction.ShowOnDevice -> connection.showOnDevice(id)
            // Only sent once that device's brightness has been heard from.
            MenuDeviceAction.FullBrightness -> {
                // Reads the reported brightness map once so the check and the toggle use the same
                // values.
                val known = brightness.value
                // A device with no report yet is skipped, so the first press never guesses a
                // state.
                if (known.containsKey(id)) {
                    // Sends the opposite of the report: reported true sends false; reported false
                    // sends true.
                    setFullBrightness(id, known[id] != true)
                }
            }
            // Sent only when it differs from what the device reported.
            is MenuDeviceAction.Brightness -> {
                // Same snapshot read as the toggle above.
                val known = brightness.value
                // E.g. reported true and action.full true: nothing is sent; reported false and
                // action.full true: setFullBrightness(id, true).
                if (known.containsKey(id) && known[id] != action.full) {
                    // Sends the value asked for, not a toggle.
                    setFullBrightness(id, action.full)
                }
            }
            is MenuDeviceAction.Orient ->
                state.value.devices.find { it.id == id }?.kind?.let { kind ->
                    settings.change(listOf(id), kind.linked) { it.copy(orientation = action.orientation) }
                }
            // The menu closes first, even when there is nowhere to send.
            MenuDeviceAction.SendFile -> {
                // closeMenu runs whether or not a send target is found.
                navigator.closeMenu()
                // sendTarget returns null unless the peer is connected and takes shares or serves
                // files.
                sendTarget(id)?.let { navigator.sendFile(it) }
            }

            // A card can still offer Mirror where it is not included, so the press is checked here.
            MenuDeviceAction.Mirror -> {
                // Refused presses set a notice and return before any use is recorded or the menu
                // is closed.
                if (!mirrorAllowed(id)) {
                    // Replaces whatever notice was showing, including the keychain notice.
                    notice.value = MenuNotice.MirrorNotIncluded
                    // Leaves onDeviceAction entirely, so nothing below runs.
                    return
                }
                // The use is recorded only once mirroring is allowed, which is why the general
                // recording above skips Mirror.
                recentDevices.used(id)
                // The menu closes before the connect-first step runs.
                navigator.closeMenu()
                // link::mirror runs through connectThen with the peer's fingerprint.
                onDevice(id, link::showScreen)
            }

            // Resolves a fingerprint only for a connected peer that serves files; otherwise the
            // menu just closes.
            MenuDeviceAction.OpenInFinder -> {
                // Null covers an unknown id, a disconnected peer, or a peer without files ready.
                val fingerprint = linkFiles(id)
                // A blocked files feature opens nothing.
                if (fingerprint != null && blocked(fingerprint, DeviceFeature.Files)) return
                // Reached both when opening and when no fingerprint was found; only a blocked
                // files feature keeps the menu open.
                navigator.closeMenu()
                // openInFinder chooses between Finder and the files window.
                if (fingerprint != null) openInFinder(fingerprint)
            }
            is MenuDeviceAction.Access ->
                state.value.devices.find { it.id == id }?.access?.let { row ->
                    peerOf(id)?.peer?.fingerprint?.value?.let { onAccess(it, row.feature, action.event) }
                }
            // The camera press closes the menu before checking the card.
            MenuDeviceAction.Camera -> {
                // Closing happens even when no card matches and the handler returns on the next
                // line.
                navigator.closeMenu()
                // Reads the card from the last built panel; an unknown id stops here.
                val card = state.value.devices.find { it.id == id } ?: return
                // A card already showing its camera toggles off; cameraOn was set from the
                // cameraOn flow in card().
                if (card.cameraOn) {
                    // Stops the camera without naming a device.
                    navigator.stopCamera()
                } else {
                    // Connects first, the way Mirror does.
                    onDevice(id) { navigator.startCamera(it.value) }
                }
            }
            // Opens the per-device page for this one id after closing the menu.
            MenuDeviceAction.OpenDevice -> {
                navigator.closeMenu()
                // The navigator takes a list of ids; here it always has one entry.
                navigator.showDevice(listOf(id))
            }
            // Opens the phone view after closing the menu; no id is passed.
            MenuDeviceAction.ShowNotifications -> {
                navigator.closeMenu()
                // The card's id is not used for this action.
                navigator.showPhone()
            }
        }
    }

    /** Connects the device first, then runs the act with its fingerprint. */
    private fun onDevice(id: String, act: (Fingerprint) -> Unit) {
        // Unknown ids stop here, so the act never runs.
        val target = peerOf(id)?.peer?.fingerprint ?: return
        // With the default connectThen the act runs at once; an injected one can run it after
        // connecting, or not at all.
        connectThen(target) { act(target) }
    }

    /** Reveals the device in the Finder when that is on, else shows its files and asks once about the Finder. */
    private fun openInFinder(fingerprint: String) {
        // finderEnabled returns Boolean?, so false and null both take the files-window branch.
        when (finderEnabled()) {
            // Finder integration is on: the device is revealed there and no prompt is shown.
            true -> navigator.revealInFinder(fingerprint)
            else -> {
                // The files window opens each time, whatever the prompt flag says.
                navigator.showFiles(fingerprint)
                // Asked once per presenter, not once per device.
                if (!askedAboutFinder) {
                    // Set before the prompt is shown, so a second call never shows it again.
                    askedAboutFinder = true
                    // Shown once for the life of this presenter.
                    navigator.showFinderPrompt()
                }
            }
        }
    }

    /** Sends dropped files to the device, when it can take them. */
    fun dropFiles(id: String, paths: List<String>) {
        // An empty drop returns before recording use, so the recents stay as they were.
        if (paths.isEmpty()) return
        // Use is recorded even when sendTarget then finds nothing to send to.
        recentDevices.used(id)
        // Sends only to a connected peer that takes shares or serves files.
        sendTarget(id)?.let { navigator.sendFiles(it, paths) }
    }

    /** Extends to the device, asking for screen recording first when it is not allowed yet. */
    private fun extend(id: String) {
        // Not included: the press says why instead of doing nothing.
        if (!extendAllowed()) {
            // Refusal shows a notice and keeps the menu open.
            notice.value = MenuNotice.ExtendNotIncluded
            // Returns before use is recorded.
            return
        }
        // Recorded once extending is included, even when permission is still missing below.
        recentDevices.used(id)
        // Without screen recording permission, the permission window opens instead of connecting.
        if (!permissions.canRecordScreen()) {
            // The menu closes so the permission window can take focus.
            navigator.closeMenu()
            navigator.showScreenPermissions()
            // The connection is not tried until the next press, after permission is granted.
            return
        }
        // Going on, the menu closes, as it does for an allowed Mirror.
        navigator.closeMenu()
        // Starts the connection by id; no peer lookup is made.
        connection.quickConnect(id)
    }

    /** The fingerprint to open in the Finder, when the device is connected and serves files. */
    private fun linkFiles(id: String): String? {
        // Unknown ids give null.
        val peer = peerOf(id) ?: return null
        // Both must hold: the peer is connected, and servesFiles passes both its gates.
        return peer.peer.fingerprint.value.takeIf { peer.connected && peer.peer.servesFiles() }
    }

    /** The fingerprint to send files to, when the device is connected and takes shares or serves files. */
    private fun sendTarget(id: String): String? {
        // Unknown ids give null, so no file is sent.
        val peer = peerOf(id) ?: return null
        // The fingerprint is kept only when the condition below holds.
        return peer.peer.fingerprint.value.takeIf {
            // Either path is enough: a connected device that takes shares or serves files gets the
            // files.
            peer.connected && (peer.peer.takesShares() || peer.peer.servesFiles())
        }
    }

    /** The device takes shares and sending files is ready for it. */
    private fun LinkPeer.takesShares(): Boolean =
        ShareMessages.takesShares(this) && this@MenuPresenter.features.ready(fingerprint, FeatureId.SendFiles)

    // Both gates: the device says it serves files AND the files feature is ready.
    private fun LinkPeer.servesFiles(): Boolean =
        FileMessages.servesFiles(this) && this@MenuPresenter.features.ready(fingerprint, FeatureId.Files)

    // Scans the current linked peers for a fingerprint equal to `id`; the first match wins and no
    // match gives null.
    private fun peerOf(id: String): LinkedPeer? = link.peers.value.find { it.peer.fingerprint.value == id }

    /** Shows the keychain notice while the keychain is locked. */
    fun keychainLocked(locked: Boolean) = updateWaiting { keychainWaits = locked }

    /** Shows the same notice while the link is starting. */
    fun linkWaiting(waiting: Boolean) = updateWaiting { startWaits = waiting }

    // The two wait flags and the notice update run under one lock, so two callers cannot leave the
    // flags and the notice out of step.
    @Synchronized
    private fun updateWaiting(change: () -> Unit) {
        // The flag is changed before the notice is worked out from both flags.
        change()
        // E.g. keychain locked while a Mirror notice shows: compareAndSet(null, …) fails and the
        // Mirror notice stays. When both flags are false, only a KeychainLocked notice is cleared.
        when {
            // Only takes an empty notice slot, and only clears its own notice.
            keychainWaits || startWaits -> notice.compareAndSet(null, MenuNotice.KeychainLocked)
            else -> notice.compareAndSet(MenuNotice.KeychainLocked, null)
        }
    }

    // Set by keychainLocked; the notice shows while this or startWaits is true.
    private var keychainWaits = false
    // Set by linkWaiting; it shares the keychain notice with keychainWaits.
    private var startWaits = false

    /** Closes the menu, then opens where the action leads. */
    private fun leave(action: MenuAction) {
        // Every action routed here closes the menu, including ones the else branch ignores.
        navigator.closeMenu()
        when (action) {
            // Opens the system settings pane for screen capture privacy through the launcher's URL
            // handling.
            MenuAction.ScreenRecordingSettings ->
                launcher.open("x-apple.systempreferences:com.apple.preference.security?Privacy_ScreenCapture")
            // Opens settings at the Home section; Settings below opens General.
            MenuAction.OpenApp -> navigator.showSettings(MacSettingsSection.Home)
            MenuAction.Settings -> navigator.showSettings(MacSettingsSection.General)
            // With a newest message, opens its conversation by key; without one, opens the message
            // list.
            MenuAction.Messages -> messages.value?.let { navigator.showConversation(it.key) } ?: navigator.showMessages()
            MenuAction.OpenAudio -> navigator.showAudio()
            MenuAction.GetApp -> navigator.showInstall()
            // Quit also closes the menu first.
            MenuAction.Quit -> navigator.quit()
            else -> Unit
        }
    }

    /** Builds the panel's cards, messages row, notice and problem from the latest inputs. */
    private fun panel(
        links: Links,
        settings: MacSettings,
        overlay: Overlay,
        sizes: Sizes,
        at: Running,
    ): MenuPanelUiState {
        // `raw` keeps the unrenamed snapshot for sessions, targets, candidates and relayed
        // lookups.
        val raw = links.snapshot
        // The named snapshot is used only for the problem's device name and focus name.
        val snapshot = raw.named(settings.deviceNames)
        // Peers carry the user's device names from settings before cards are built.
        val peers = links.peers.named(settings.deviceNames)
        // The panel shows a problem only while the whole connection state is Failed.
        val problem = snapshot.state as? ConnectionState.Failed
        // The failure is gone, so forget which one was dismissed.
        if (problem == null && overlay.dismissedProblem != null) dismissedProblem.compareAndSet(overlay.dismissedProblem, null)
        // Fingerprints this Mac streams to; known() marks those cards as current.
        val streaming = raw.targets.map { it.fingerprint }.toSet()
        // Fingerprints on the link; a connected device other than a phone or Mac shows as around only when it is here.
        val onLink = raw.candidates.map { it.fingerprint }.toSet()
        // Connected phones and Macs (a Mac is never a display candidate), and connected devices on the link.
        val around = peers.filter { it.connected && (it.peer.isPhone || it.peer.isMac || it.peer.fingerprint.value in onLink) }
            .map { known(it, settings, it.peer.fingerprint.value in streaming) }
        // Every other paired device is listed as away.
        val heldDevices = around.flatMap { it.ids }.toSet()
        // E.g. phone A connected, tablet B connected but not on the link, C disconnected: around
        // is [A], away is [B, C].
        val away = peers.filter { it.peer.fingerprint.value !in heldDevices }
            .map { known(it, settings, false, away = true) }
        // Around cards come before away cards, and the recents order below can then rearrange
        // them.
        val cards = around + away
        // Uses the recents captured at menu opening, keyed by card id.
        return MenuPanelUiState(
            devices = overlay.recents.ordered(cards) { it.id }
                .map { card(it, raw, sizes, at, links.notifications, settings, overlay.connectedByHand) },
            messages = links.messages?.row,
            notice = overlay.notice,
            problem = problem?.takeIf { it != overlay.dismissedProblem }?.let { failed ->
                MenuProblem(
                    issue = failed.failure.kind.toMenuFailure(),
                    device = failed.fingerprint?.let { finger ->
                        snapshot.nameOf(finger)
                    } ?: snapshot.focusName,
                )
            },
            media = at.media.settings,
        )
    }

    /** Resolves a peer's ids, its remembered kind, and whether this Mac is streaming to it. */
    private fun known(
        holder: LinkedPeer,
        settings: MacSettings,
        target: Boolean,
        away: Boolean = false,
    ): Known {
        // The fingerprint string is both the card id and its only id.
        val fingerprint = holder.peer.fingerprint.value
        // A single-entry list, so each lookup over ids below checks only this fingerprint.
        val ids = listOf(fingerprint)
        // The saved kind wins; with none saved, phones show as Phone and everything else as
        // Device.
        return Known(
            fingerprint,
            ids.firstNotNullOfOrNull { settings.deviceSettings[it] }?.kind?.ui
                ?: if (holder.peer.isPhone) DeviceKind.Phone else DeviceKind.Device,
            target,
            ids,
            holder,
            away,
        )
    }

    /** A device to show as a card. */
    private data class Known(
        val id: String,
        val kind: DeviceKind,
        val current: Boolean,
        val ids: List<String>,
        val peer: LinkedPeer,
        /** Not held by a live link - its card shows offline. */
        val away: Boolean = false,
    )

    /** Builds one device's card. */
    private fun card(
        known: Known,
        raw: ConnectionService.Snapshot,
        sizes: Sizes,
        at: Running,
        notifications: List<NotificationRecord>,
        settings: MacSettings,
        connectedByHand: Set<String>,
    ): MenuDeviceCard {
        /**
         * Per-device settings looked up by ids and the linked kind; they give automatic connection
         * and orientation.
         */
        val own = settings.deviceSettingsOf(known.ids, kind = known.kind.linked)
        // A device you have not said to reconnect is one you are not using until you press
        // Connect - it shows offline, not a Failed card left by an old link.
        val ours = own.connectAutomatically || known.current ||
            known.ids.any { it in connectedByHand }
        /**
         * The first id with a session wins; the id list starts with known.id, so that is checked
         * first.
         */
        val session = (listOf(known.id) + known.ids).firstNotNullOfOrNull { id -> raw.sessionOf(id) }
        /**
         * Used for every per-device map lookup below.
         */
        val fingerprint = known.peer.peer.fingerprint.value
        /**
         * A Failed session gives the card its failure, even when the panel-wide state is not
         * Failed.
         */
        val failure = session?.state as? ConnectionState.Failed
        /**
         * No target means nothing is being streamed, and the card shows Connected.
         */
        val target = session?.target
        /**
         * Relayed when any id is in the snapshot's relayed set, or the connection label reports
         * Relay reach.
         */
        val relayed = known.ids.any { it in raw.relayed } || fingerprint in raw.relayed ||
            at.connections[fingerprint]?.reach == ConnectionReach.Relay
        /**
         * Cases are tried in order. E.g. an away card is Offline even with a failed session; a
         * relayed session still Starting shows Connected rather than Connecting.
         */
        val state = when {
            // A device not ours and without a session is shown Offline, not with an old failure.
            known.away || (!ours && session == null) -> MenuDeviceState.Offline
            // Checked before the target test, so a failed session shows Failed with or without a
            // target.
            failure != null -> MenuDeviceState.Failed(failure.failure.kind.toMenuFailure())
            // With no session or no target, the link is up but nothing is streamed.
            session == null || target == null -> MenuDeviceState.Connected
            // A relayed start counts as connected, since extending is offered as Relayed for such
            // devices.
            session.state == ConnectionState.Starting && relayed -> MenuDeviceState.Connected
            // A direct start still in progress shows Connecting.
            session.state == ConnectionState.Starting -> MenuDeviceState.Connecting
            // Only reached with a session and target that are past Starting.
            session.extending -> {
                // This device's own reported size, else the latest one while it is the only session.
                val size = sizes.byDevice[target.fingerprint] ?: sizes.latest.takeIf { raw.sessions.size == 1 }
                // The shown size comes from the display settings for that reported size, which may
                // be null.
                val asked = settings.display.shown(size)
                // The card carries the width and height asked of the display settings.
                MenuDeviceState.Extending(asked.width, asked.height)
            }
            else -> MenuDeviceState.NotShowing
        }
        val ringable = DeviceActions.ringable(
            features.ready(known.peer.peer.fingerprint, FeatureId.Find),
            connected = known.peer.connected,
            wakeable = fingerprint in at.wakeable,
            signedOut = fingerprint in at.signedOut,
            paused = fingerprint in at.paused,
            ios = known.peer.peer.isIos,
        )
        val lookable = lookable(known.peer.peer.fingerprint)
        /**
         * Actions come from the features ready for this peer, whether it is a tv, whether it is
         * connected, whether it takes shares, rings and can be looked through.
         */
        val actions = DeviceActions.mac(
            features.readyFor(known.peer.peer.fingerprint),
            known.peer.peer.isTv || isTv(known.peer.peer.fingerprint),
            known.peer.connected,
            takesShares = ShareMessages.takesShares(known.peer.peer),
            ringable = ringable,
            lookable = lookable,
        )
        /**
         * Notifications count toward this card when their peer is one of its ids.
         */
        val cares = known.ids.toSet()
        /**
         * `unread` holds only this card's notifications; an empty list gives no badge below.
         */
        val unread = notifications.filter { it.peer.value in cares }
        /**
         * Brightness and orientation show only when the card is extending or has a display set up
         * but not showing.
         */
        val showsDisplay = state is MenuDeviceState.Extending || state is MenuDeviceState.NotShowing
        /**
         * Most live details are shown only while the peer is connected, so away and offline cards
         * drop labels, battery, players, access, route and wi-fi. Seen, sound, nearby, hotspot,
         * paused and signed-out show whatever the state of the connection.
         */
        return MenuDeviceCard(
            id = known.id,
            name = (known.ids.firstNotNullOfOrNull { settings.deviceNames[it] ?: accountNames.value[it] } ?: known.peer.peer.name),
            kind = known.kind,
            state = state,
            actions = actions,
            connectAutomatically = own.connectAutomatically,
            alreadyExtended = cabled(fingerprint),
            stage = at.stages[Fingerprint(fingerprint)],
            tvForm = fingerprint.takeIf { known.peer.peer.isTv || isTv(known.peer.peer.fingerprint) },
            form = formOf(known.peer.peer),
            brightness = known.ids.firstNotNullOfOrNull { sizes.brightness[it] }
                .takeIf { showsDisplay },
            mirroring = fingerprint in at.mirroring,
            cameraOn = fingerprint == at.cameraOn,
            orientation = own.orientation.takeIf { showsDisplay && known.peer.connected },
            access = at.access[fingerprint]?.takeIf { known.peer.connected },
            unreachable = state == MenuDeviceState.Offline && fingerprint in at.unreachable,
            label = at.connections[fingerprint]?.takeIf { known.peer.connected },
            battery = at.batteries[fingerprint]?.takeIf { known.peer.connected },
            player = at.media.players[fingerprint]?.takeIf { known.peer.connected },
            needsMediaAccess = fingerprint in at.media.needAccess && known.peer.connected,
            sound = at.sound[fingerprint],
            seen = at.seen[fingerprint],
            nearby = fingerprint in at.nearby,
            hotspotOffer = fingerprint in at.hotspotOffers,
            paused = fingerprint in at.paused,
            signedOut = fingerprint in at.signedOut,
            extend = if (relayed) ExtendAvailability.Relayed else ExtendAvailability.Available,
            ringable = ringable,
            lookable = lookable,
            use = at.uses[known.peer.peer.fingerprint] ?: UseState.Idle,
            ring = at.rings[fingerprint] ?: RingState.Idle,
            unread = unread.takeIf { it.isNotEmpty() }?.let { MenuNotifications(it.size, it.menuAppIcons()) },
            live = if (known.peer.connected) liveOf(fingerprint) else noLive,
            comingBack = known.peer.connected.not() && known.peer.peer.fingerprint in at.comingBack,
            connection = at.switches[fingerprint]?.takeIf { known.peer.connected }?.let { RouteSwitch.icon(it) },
            mending = known.peer.connected && fingerprint in at.mending,
            wifi = at.wifiNames[known.peer.peer.fingerprint]?.takeIf { known.peer.connected },
            available = DeviceAction.entries.filterTo(LinkedHashSet(), features.readyFor(known.peer.peer.fingerprint)),
        )
    }

    /** Combines the size inputs into [MenuPresenter.Sizes]. */
    private val toSizes: suspend (
        intent: DisplaySize?,
        remembered: Map<String, DisplaySize>,
        ready: Map<String, Boolean>
    ) -> MenuPresenter.Sizes = { intent, remembered, ready ->
        MenuPresenter.Sizes(intent, remembered, ready)
    }

    /**
     * Builds [MenuPresenter.Running] from its first four inputs, leaving the rest at their defaults.
     */
    private val toRunning: suspend (
        keys: Set<String>,
        bought: String?,
        uiState: Map<String, FeatureAccessUiState>,
        suppressed: Set<String>
    ) -> MenuPresenter.Running = { keys, bought, uiState, suppressed ->
        MenuPresenter.Running(keys, bought, uiState, suppressed)
    }

    /**
     * Builds [MenuPresenter.Live] from its first five inputs, leaving the rest at their defaults.
     */
    private val toLive: suspend (
        photos: Map<String, RingState>,
        sets: Set<String>,
        media: MenuMedia,
        bats: Map<String, DeviceSoundUiState>,
        phones: Map<Fingerprint, UseState>,
    ) -> MenuPresenter.Live = { photos, sets, media, bats, phones ->
        MenuPresenter.Live(photos, sets, media, bats, phones)
    }

    /** Copies the connect stages and the roster into the live state, keeping its first five fields. */
    private val mergeLive: suspend (
        MenuPresenter.Live,
        Map<Fingerprint, ConnectStage>,
        Triple<Set<Fingerprint>, Pair<Map<String, LinkRoute>, Set<String>>, Map<Fingerprint, String>>,
    ) -> MenuPresenter.Live = { live, stages, mirrors ->
        val (back, switchesMending, names) = mirrors
        live.copy(
            stages = stages,
            comingBack = back,
            switches = switchesMending.first,
            mending = switchesMending.second,
            wifiNames = names,
        )
    }

    /** Builds [MenuPresenter.Links] from its four inputs. */
    private object MenuPresenterState4 {
        /**
         * Builds the links.
         *
         * @param snapshot the connection service snapshot
         * @param peers the linked peers
         * @param notifications the notification records
         * @param newest the newest message
         */
        suspend operator fun invoke(
            snapshot: ConnectionService.Snapshot,
            peers: List<LinkedPeer>,
            notifications: List<NotificationRecord>,
            newest: NewestMessage,
        ): MenuPresenter.Links = MenuPresenter.Links(snapshot, peers, notifications, newest)
    }

    /** Builds [MenuPresenter.Overlay] from its four inputs. */
    private object MenuPresenterState7 {
        /** Builds the overlay. */
        suspend operator fun invoke(
            notice: MenuNotice,
            failed: ConnectionState.Failed,
            held: Set<String>,
            recents: RecentDevices,
        ): MenuPresenter.Overlay = MenuPresenter.Overlay(notice, failed, held, recents)
    }
}
