/*
 * Builds the state of a per-device settings screen and turns the screen's events into changes.
 * Link settings, viewer settings, the Mac link lists and flags supplied by the host feed two
 * layers of combines. The inner layer is `screenState`, built by `screen`, and the outer layer is
 * `state`, which adds nearby access and live updates. Both layers start eagerly in `scope`, and
 * their initial values are computed at once from each flow's current value, so `state` can be read
 * as soon as the presenter is built. `onEvent` changes the local `section` and `confirming` flows,
 * or a store, or calls the navigator or a host callback, and those changes reach `state` again
 * through the same combines.
 */
package now.getlinked.settings.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlin.time.Clock
import now.getlinked.app.AppNavigator
import now.getlinked.battery.domain.Battery
import now.getlinked.devicesharing.application.DeviceShares
import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.devicesharing.domain.DeviceSharingFlag
import now.getlinked.devicesharing.ui.SharingRow
import now.getlinked.devicesharing.ui.SharingUiState
import now.getlinked.display.domain.ViewerSettings
import now.getlinked.display.ports.ViewerSettingsStore
import now.getlinked.input.domain.TrackpadSpeed
import now.getlinked.input.ui.MouseKeyboardUiState
import now.getlinked.link.application.DeviceLink
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.DeviceKind
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MacLink
import now.getlinked.link.domain.MacLinkState
import now.getlinked.link.domain.MacLinks
import now.getlinked.nearby.domain.NearbyAccess
import now.getlinked.presence.domain.Seen
import now.getlinked.settings.domain.LinkSettings
import now.getlinked.settings.ports.LinkSettingsStore
import now.getlinked.settings.ui.DeviceSettingsEvent
import now.getlinked.settings.ui.DeviceSettingsSection
import now.getlinked.settings.ui.DeviceSettingsUiState
import now.getlinked.settings.ui.LinkedMac
import now.getlinked.telemetry.application.Telemetry

/**
 * The per-device settings: combines the viewer and link settings, the linked Macs, the
 * notification access and the sharing rows into [DeviceSettingsUiState], and turns the
 * screen's [DeviceSettingsEvent]s into updates of the stores or calls to the host.
 */
class DeviceSettingsPresenter(
    private val viewer: ViewerSettingsStore,
    private val settings: LinkSettingsStore,
    private val link: DeviceLink,
    private val notificationAccess: StateFlow<Boolean>,
    private val navigator: AppNavigator,
    private val scope: CoroutineScope,
    /** The keyboard/trackpad sharing state. */
    private val mouseKeyboard: StateFlow<MouseKeyboardUiState> = MutableStateFlow(MouseKeyboardUiState(false, false)),
    /** Turns the pointer on. */
    private val turnOnPointer: () -> Unit = {},
    /** Opens the keyboard chooser. */
    private val chooseKeyboard: () -> Unit = {},
    /** This device's physical form. */
    private val kind: () -> DeviceKind = { DeviceKind.Phone },
    /** The wall clock, in epoch millis; stamps an input pick. */
    private val clock: () -> Long = ::wallClockMs,
    /** Re-applies the input to one connected Mac. */
    private val onInputChanged: (Fingerprint) -> Unit = {},
    /** Each linked Mac's cached battery. */
    private val batteries: StateFlow<Map<Fingerprint, Battery>> = MutableStateFlow(emptyMap()),
    /** Each link's connection label, keyed by fingerprint. */
    private val connections: StateFlow<Map<String, ConnectionLabel>> = MutableStateFlow(emptyMap()),
    private val connectMac: (Fingerprint) -> Unit = {},
    private val disconnectMac: (Fingerprint) -> Unit = {},
    /** Each linked Mac's presence snapshot. */
    private val seen: StateFlow<Map<Fingerprint, Seen>> = MutableStateFlow(emptyMap()),
    /** Whether this device is a TV. */
    private val tv: Boolean = false,
    /** Whether this device has texts. */
    private val hasTexts: Boolean = false,
    /** Whether another device of the account is linked. */
    private val devicePeers: StateFlow<Boolean> = MutableStateFlow(false),
    /** The signed-in account's shares; null without an account. */
    private val deviceShares: DeviceShares? = null,
    /** Phrases a share for its row. */
    private val describe: (DeviceShare) -> String = { "" },
    /** The owner's first name, used when the shares don't carry one. */
    private val ownerFirstName: () -> String = { "" },
    /** Whether nearby scanning is available. */
    private val nearbyAccess: StateFlow<NearbyAccess> = MutableStateFlow(NearbyAccess.Ready),
    /** Asks for nearby access. */
    private val allowNearby: () -> Unit = {},
    /** Whether live updates are on; null when unknown. */
    private val liveUpdates: StateFlow<Boolean?> = MutableStateFlow(null),
    /** Opens the live updates settings. */
    private val openLiveUpdates: () -> Unit = {},
) {
    // Starts on Display and is written only by SectionSelected and OpenSection.
    private val section = MutableStateFlow(DeviceSettingsSection.Display)

    /** The id of the share awaiting removal confirmation. */
    private val confirming = MutableStateFlow<String?>(null)

    /** The sharing rows, rebuilt whenever the shares, the invites or [confirming] change. */
    private val sharingChanges: Flow<SharingUiState?> =
        if (deviceShares == null) {
            // A single null is emitted here because `combine` waits until every input has emitted
            // once, and without it `screenState` would never emit after its initial value.
            flowOf(null)
        } else {
            // The three values are ignored and only trigger a rebuild, because `sharing()` reads
            // `owned`, `invites` and `confirming` through `.value` itself; it can still give null
            // when this is not a TV or the sharing flag is off.
            combine(deviceShares.owned, deviceShares.invites, confirming) { _, _, _ -> sharing() }
        }

    /** The linked Macs joined with their link state, battery, connection and presence. */
    private val macs = combine(link.linked, link.macs, batteries, connections, seen, ::Macs)

    // The extras are nested in an inner combine because the typed `combine` overloads take at most
    // five flows. The initial value runs the same `screen` on the current values, with `sharing()`
    // called directly.
    private val screenState = combine(
        section,
        viewer.settings,
        settings.settings,
        macs,
        combine(notificationAccess, mouseKeyboard, devicePeers, sharingChanges, ::Extras),
        ::screen,
    ).stateIn(
        scope = scope,
        started = SharingStarted.Eagerly,
        initialValue = screen(
            section = section.value,
            viewer = viewer.settings.value,
            link = settings.settings.value,
            macs = Macs(
                link.linked.value,
                link.macs.value,
                batteries.value,
                connections.value,
                seen.value,
            ),
            extras = Extras(
                hasAccess = notificationAccess.value,
                mouseKeyboard = mouseKeyboard.value,
                peers = devicePeers.value,
                sharing = sharing(),
            ),
        ),
    )

    /** The screen state with nearby access and live updates folded in. */
    val state: StateFlow<DeviceSettingsUiState> = combine(
        screenState,
        nearbyAccess,
        liveUpdates,
    ) { current, access, live -> current.copy(liveUpdates = live, nearbyAccess = access) }
        .stateIn(
            scope = scope,
            started = SharingStarted.Eagerly,
            initialValue = screenState.value.copy(
                liveUpdates = liveUpdates.value,
                nearbyAccess = nearbyAccess.value,
            ),
        )

    /** The sharing rows, or null without an account, off the TV, or while sharing is disabled. */
    private fun sharing(): SharingUiState? = deviceShares?.takeIf { tv && DeviceSharingFlag.enabled }?.let { shares ->
        val owned = shares.owned.value
        // Owned shares come first with the last argument false, then invites that have an email,
        // with an empty description and the last argument true; invites with a null email are
        // dropped.
        val people = owned.map { SharingRow(it.id.value, it.guestName, describe(it), false) } +
            shares.invites.value.mapNotNull { invite -> invite.email?.let { SharingRow(invite.id, it, "", true) } }
        // The first share's owner name, else the host's.
        val owner = owned.firstOrNull()?.ownerName?.substringBefore(' ')?.takeIf { it.isNotBlank() }
            ?: ownerFirstName()
        // An owner name "First Last" gives "First"; a blank name, or one that starts with a space,
        // falls back to `ownerFirstName()`. `confirming` is passed on only while its id still
        // matches a row, so a share that has left the lists ends the confirmation without
        // `confirming` being reset.
        SharingUiState(
            owner = owner,
            people = people,
            confirming = confirming.value?.takeIf { id -> people.any { it.id == id } },
        )
    }

    // Every event is passed to `Telemetry.action` before the `when` handles it, including events
    // that only navigate.
    fun onEvent(event: DeviceSettingsEvent) {
        Telemetry.action(event)
        when (event) {
            is DeviceSettingsEvent.SectionSelected -> section.value = event.section
            is DeviceSettingsEvent.SharingRemove -> confirming.value = event.id
            // Clearing the id makes the `confirming` input of the sharing combine emit, so the
            // rows are rebuilt with no pending confirmation.
            DeviceSettingsEvent.SharingRemoveCancelled -> confirming.value = null
            DeviceSettingsEvent.SharingRemoveConfirmed -> {
                // Only the owned shares are searched, and the search must run before the next line
                // clears `confirming`; in the other order the lookup would compare against null
                // and find nothing.
                val share = deviceShares?.owned?.value?.firstOrNull { it.id.value == confirming.value }
                confirming.value = null
                // `remove` runs in a coroutine launched in `scope`, so the confirmation has
                // already closed before the removal finishes, and the row goes away only when
                // `owned` changes. When no share matched, nothing is launched.
                share?.let { scope.launch { deviceShares?.remove(it.id) } }
            }
            is DeviceSettingsEvent.OpenSection -> {
                // The section is set before `showSettings()`, so `state` already holds the
                // requested section when navigation happens.
                section.value = event.section
                navigator.showSettings()
            }
            is DeviceSettingsEvent.ViewerChanged -> viewer.update {
                // Keeps the stored swipe-hint flag rather than the event's.
                event.settings.copy(swipeHintSeen = it.swipeHintSeen)
            }
            is DeviceSettingsEvent.ForgetMac -> link.forget(Fingerprint(event.id))
            is DeviceSettingsEvent.ConnectMac -> connectMac(Fingerprint(event.id))
            is DeviceSettingsEvent.DisconnectMac -> disconnectMac(Fingerprint(event.id))
            is DeviceSettingsEvent.OpenMacSound -> navigator.showMacSound(event.id)
            is DeviceSettingsEvent.NotificationsOnMacChanged -> {
                // The store is updated first; the prompts below run only when the toggle turns on,
                // and turning it off never calls the navigator.
                settings.update { it.copy(notificationsOnMac = event.enabled) }
                // When turned on, ask for the notification permission and open the access page
                // if access is missing.
                if (event.enabled) {
                    navigator.requestNotificationPermission()
                    // Access is read from `notificationAccess.value` at the moment of the event,
                    // not from the last emitted `state`.
                    if (!notificationAccess.value) navigator.showNotificationAccess()
                }
            }
            is DeviceSettingsEvent.MediaOnMacChanged -> {
                // Unlike the notifications toggle, no permission request is made here; only the
                // access page opens, and only when access is missing.
                settings.update { it.copy(mediaOnMac = event.enabled) }
                // Media on the Mac needs notification access too.
                if (event.enabled && !notificationAccess.value) navigator.showNotificationAccess()
            }
            DeviceSettingsEvent.OpenNotificationAccess -> navigator.showNotificationAccess()
            DeviceSettingsEvent.OpenLiveUpdates -> openLiveUpdates()
            is DeviceSettingsEvent.SyncClipboardChanged -> settings.update { it.copy(syncClipboard = event.enabled) }
            is DeviceSettingsEvent.ReceiveSharesChanged -> settings.update { it.copy(receiveShares = event.enabled) }
            is DeviceSettingsEvent.GuestReserveChanged -> settings.update {
                // Negative sizes are stored as zero, so -50 becomes 0, and no upper bound is
                // applied here.
                it.copy(guestReserveMb = event.mb.coerceAtLeast(0))
            }
            is DeviceSettingsEvent.ShareScreenChanged -> settings.update { it.copy(shareScreen = event.enabled) }
            is DeviceSettingsEvent.PictureQualityChanged ->
                settings.update { it.copy(pictureQuality = it.pictureQuality.with(event.route, event.choice)) }
            is DeviceSettingsEvent.LiveStatsChanged -> settings.update { it.copy(liveStats = event.enabled) }
            is DeviceSettingsEvent.StatsNumberSelected -> settings.update { it.copy(statsNumber = event.number) }
            is DeviceSettingsEvent.UseRelayChanged -> settings.update { it.copy(useRelay = event.enabled) }
            is DeviceSettingsEvent.NearbyChanged -> settings.update { it.copy(nearby = event.enabled) }
            DeviceSettingsEvent.AllowNearby -> allowNearby()
            is DeviceSettingsEvent.ShareReportsChanged -> settings.update {
                // Any toggle, on or off, also records that a choice was made, so
                // `reportsAnswered` never goes back to false through this path.
                it.copy(shareReports = event.enabled, reportsAnswered = true)
            }
            is DeviceSettingsEvent.InputSelected -> {
                // The new input and the time from `clock()` are stored together. `onInputChanged`
                // is then called once for each Mac that `MacLinks.connected` returns for the
                // current `link.macs` value; Macs that are not connected get no call here.
                settings.update { it.copy(input = event.input, inputAt = clock()) }
                // Apply the new input to every connected Mac right away.
                for (peer in MacLinks.connected(link.macs.value)) onInputChanged(peer.fingerprint)
            }
            is DeviceSettingsEvent.RemoteKeyboardSelected -> settings.update { it.copy(remoteKeyboard = event.keyboard) }
            is DeviceSettingsEvent.TrackpadSpeedChanged -> settings.update {
                it.copy(trackpadSpeed = TrackpadSpeed.clamp(event.level))
            }
            // This event and those below change no state here; they only forward to the navigator
            // or to a callback from the host.
            DeviceSettingsEvent.OpenStats -> navigator.showStats()
            DeviceSettingsEvent.TurnOnPointer -> turnOnPointer()
            DeviceSettingsEvent.ChooseKeyboard -> chooseKeyboard()
            DeviceSettingsEvent.About -> navigator.showAbout()
            DeviceSettingsEvent.Back -> navigator.showHome()
        }
    }

    // Pure mapping, used both by the combine and for the initial value. `kind()` is called on
    // every build, so the input mode follows its current answer.
    private fun screen(
        section: DeviceSettingsSection,
        viewer: ViewerSettings,
        link: LinkSettings,
        macs: Macs,
        extras: Extras,
    ): DeviceSettingsUiState {
        // Destructuring follows the declaration order of the fields, and `hasAccess` and `peers`
        // are both Boolean, so reordering `Extras` would swap them silently with no compile error.
        val (hasAccess, mouseKeyboard, peers, sharing) = extras
        val (linked, links, batteries, connections, seen) = macs
        // With no linked Mac, the Mac-only fields become null: notification access, media access,
        // mouse/keyboard and live stats. Clipboard sync and receiving shares also show when
        // another device of the account is linked. The permission flags are true only when a Mac
        // is linked, the option is on and access is missing.
        val hasMac = linked.isNotEmpty()
        // Each Mac's link state, by fingerprint.
        val byFingerprint = links.associateBy { it.mac.fingerprint }
        // Rows follow the order of the link list; Macs missing from it go last.
        val order = links.withIndex().associate { (index, link) -> link.mac.fingerprint to index }
        // Sorting example: links [B, A] and linked [A, B, C] give rows B, A, C. C has no index and
        // sorts last with `Int.MAX_VALUE`, and since `sortedBy` is stable, several missing Macs
        // keep their linked order.
        return DeviceSettingsUiState(
            section = section,
            viewer = viewer,
            macs = linked
                .sortedBy { order[it.fingerprint] ?: Int.MAX_VALUE }
                .map { peer ->
                    val state = byFingerprint[peer.fingerprint]
                    // A Mac with no entry in `links` counts as neither connected nor connecting.
                    val connected = state?.isConnected == true
                    // Unlike battery and connection, presence from `seen` is shown whether or not
                    // the Mac is connected.
                    LinkedMac(
                        id = peer.fingerprint,
                        name = peer.name,
                        connected = connected,
                        // Battery and connection only show while connected.
                        battery = if (connected) batteries[peer.fingerprint] else null,
                        connection = if (connected) connections[peer.fingerprint.value] else null,
                        connecting = state?.state == MacLinkState.Searching,
                        seen = seen[peer.fingerprint],
                    )
                },
            notificationAccess = if (hasMac) link.notificationsOnMac else null,
            notificationPermissionNeeded = hasMac && link.notificationsOnMac && !hasAccess,
            texts = hasTexts,
            tv = tv,
            mediaAccess = if (hasMac) link.mediaOnMac else null,
            mediaPermissionNeeded = hasMac && link.mediaOnMac && !hasAccess,
            syncClipboard = if (hasMac || peers) link.syncClipboard else null,
            receiveShares = if (hasMac || peers) link.receiveShares else null,
            guestReserveMb = link.guestReserveMb,
            shareScreen = link.shareScreen,
            pictureQuality = link.pictureQuality,
            mouseKeyboard = mouseKeyboard.takeIf { hasMac },
            liveStats = link.liveStats.takeIf { hasMac },
            statsNumber = link.statsNumber,
            inputMode = link.inputChoice(kind()).mode,
            remoteKeyboard = link.remoteKeyboard,
            trackpadSpeed = link.trackpadSpeed,
            useRelay = link.useRelay,
            nearby = link.nearby,
            shareReports = link.shareReports,
            sharing = sharing,
        )
    }

    // Groups the five Mac-related flows so that they fill a single slot of the outer five-flow
    // combine; the default for `seen` lets it be built without presence data.
    private data class Macs(
        val linked: List<LinkPeer>,
        val links: List<MacLink>,
        val batteries: Map<Fingerprint, Battery>,
        val connections: Map<String, ConnectionLabel>,
        val seen: Map<Fingerprint, Seen> = emptyMap(),
    )

    /** The host-supplied facts: notification access, the mouse/keyboard state, peers, sharing. */
    private data class Extras(
        val hasAccess: Boolean,
        val mouseKeyboard: MouseKeyboardUiState,
        val peers: Boolean,
        val sharing: SharingUiState?,
    )
}

/** Wall-clock time in epoch milliseconds. */
private fun wallClockMs(): Long = Clock.System.now().toEpochMilliseconds()
