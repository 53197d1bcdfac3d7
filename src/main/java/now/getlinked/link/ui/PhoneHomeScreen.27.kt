package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import now.getlinked.account.ui.AccountEvent
import now.getlinked.account.ui.AccountUiState
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.components.Refresh
import now.getlinked.designsystem.components.Refreshable
import now.getlinked.link.ui.shutdown.ShutDownUiState
import now.getlinked.media.ui.PlayingNowEvent
import now.getlinked.notifications.ui.NotificationAccessLine
import now.getlinked.offline.ui.OfflineHomeUiState

/**
 * Builds the phone home screen by wrapping HomeContent in a Scaffold and a pull-to-refresh
 * container driven by refresh. Most of its parameters are passed straight through, and findNearby
 * reaches HomeContent under the name nearby.
 */
@Composable
fun PhoneHomeScreen(
    state: PhoneHomeUiState,
    onEvent: (PhoneHomeEvent) -> Unit,
    modifier: Modifier = Modifier,
    account: AccountUiState,
    onAccountEvent: (AccountEvent) -> Unit,
    refresh: Refresh,
    accountDevices: List<Device>,
    peers: List<Device>,
    onPlan: () -> Unit,
    onAndroidDevice: (Device) -> Unit,
    onGetMac: () -> Unit,
    mirroringTo: String?,
    onStopMirror: () -> Unit,
    extend: Map<String, DeviceState>,
    onExtend: (String) -> Unit,
    onShareThisDevice: () -> Unit,
    offline: OfflineHomeUiState,
    onOffline: (OfflineEvent) -> Unit,
    findNearby: OfflineHomeUiState,
    shutDown: ShutDownUiState,
    onShutDown: (DeviceState) -> Unit,
    playing: List<PlayingNow>,
    onPlaying: (PlayingNowEvent) -> Unit,
) {
    // The theme spacing is read once here and passed down, so HomeContent takes its gaps and page
    // edge as a parameter instead of reading the theme itself.
    val spacing = LinkTheme.spacing
    // Only the shut-down eyebrow label reads this flag; the full shutDown state is passed down
    // separately.
    val off = shutDown.offByUser
    // The Scaffold's inner padding goes onto the Refreshable, so the refreshable area and
    // everything inside it stay clear of the Scaffold's insets.
    Scaffold(modifier = modifier) { padding ->
        Refreshable(refresh, Modifier.fillMaxSize().padding(padding)) {
            HomeContent(
                spacing = spacing,
                off = off,
                shutDown = shutDown,
                state = state,
                onEvent = onEvent,
                onPlan = onPlan,
                onAndroidDevice = onAndroidDevice,
                onGetMac = onGetMac,
                mirroringTo = mirroringTo,
                onStopMirror = onStopMirror,
                extend = extend,
                onExtend = onExtend,
                onShareThisDevice = onShareThisDevice,
                offline = offline,
                onOffline = onOffline,
                nearby = findNearby,
                onShutDown = onShutDown,
                playing = playing,
                onPlaying = onPlaying,
            )
        }
    }
}

/**
 * Stacks the fixed header, the optional device suite and the hero carousel at the top, then puts a
 * lazy list below them that takes whatever height is left. Every user action is either sent to
 * onEvent as a PhoneHomeEvent or passed to one of the dedicated callbacks.
 */
@Composable
private fun HomeContent(
    spacing: LinkSpacing, off: Boolean, shutDown: ShutDownUiState,
    state: PhoneHomeUiState, onEvent: (PhoneHomeEvent) -> Unit, onPlan: () -> Unit,
    onAndroidDevice: (Device) -> Unit,
    onGetMac: () -> Unit, mirroringTo: String?, onStopMirror: () -> Unit,
    extend: Map<String, DeviceState>, onExtend: (String) -> Unit,
    onShareThisDevice: () -> Unit, offline: OfflineHomeUiState,
    onOffline: (OfflineEvent) -> Unit, nearby: OfflineHomeUiState, onShutDown: (DeviceState) -> Unit,
    playing: List<PlayingNow>, onPlaying: (PlayingNowEvent) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Horizontal page-edge padding is applied here once, so every child, including the lazy list,
    // shares the same side margins.
    Column(
        modifier = modifier.fillMaxSize().padding(horizontal = spacing.pageEdge),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        LinkScreenHeader(title = "Link", subtitle = "Your Android devices · nothing leaves your network")
        Spacer(modifier = Modifier.height(spacing.stackGap))

        // The suite appears only when state.devices has more than one entry and no device is
        // focused. With one entry, or once MakeFocus has set a focus, it is skipped along with its
        // trailing spacer.
        if (state.devices.size > 1 && state.focus == null) {
            DeviceSuite(
                devices = state.devices,
                playingIdf = state.playingIdf,
                onDevice = { device -> onEvent(PhoneHomeEvent.MakeFocus(device.idf)) },
                onPlaying = { playing -> onEvent(PhoneHomeEvent.OpenPlaying(playing.idf)) }
            )
            // This gap belongs to the suite and is added only with it, so the carousel never gets
            // a doubled gap above it.
            Spacer(modifier = Modifier.height(spacing.stackGap))
        }

        // The roomy multi-tile treatment needs width.
        val roomy = state.canvasWide && state.devices.size > 1
        // This is read once outside the lambdas, so the floor slot gets a plain Boolean.
        val anyShared = state.anyShared
        // The hero card in front, its tiles beside it, and the floor when no hero holds the stage.
        HomeCarousel(
            state = state,
            card = { hero, cardModifier ->
                HeroCard(
                    hero = hero, onEvent = onEvent, onAndroidDevice = onAndroidDevice,
                    cardModifier = cardModifier,
                    player = player(hero, playing, state.focus),
                    onPlaying = onPlaying,
                )
            },
            tiles = { hero ->
                HeroTiles(
                    hero = hero, onEvent = onEvent, onAndroidDevice = onAndroidDevice,
                    tiles = ExtendTile.of(hero, state.focus, extend, onExtend),
                    roomy = roomy,
                )
            },
            floor = { HeroFloor(anyShared) },
            // Extra height the player takes under a hero's card; null when that hero has no player.
            playerReserve = { hero ->
                if (player(hero, playing, state.focus) != null) LinkSizes.heroCompact + LinkSizes.heroStackGap else null
            },
        )

        // The bottom content padding is spacing.navClearance plus 80 dp. Together with the 24 dp
        // spacer item at the end, this lets the last card scroll up past the bottom edge. Item
        // keys must be unique within this list, because Compose rejects duplicate keys.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = spacing.navClearance + 80.dp),
            verticalArrangement = Arrangement.spacedBy(spacing.stackGap),
        ) {
            // Account-level lines, shown only while no device is focused.
            if (state.focus == null) {
                // The send flag gates four separate items: the hotspot line, the send section, the
                // peripherals section and the shut-down section.
                if (state.send) {
                    item(key = "hotspot") {
                        TonalCard { NearbyHotspotLine(onClick = { onEvent(PhoneHomeEvent.OpenHotspot) }) }
                    }
                }
                // The tier line is always part of the account block, so it disappears only while a
                // device is focused.
                item(key = "tier") { TierLine(tier = state.tier, onManage = onPlan) }
                // Both disclosure cards are dimmed to 85% opacity and send the same
                // OpenNotificationAccess event. They differ only in the line they show.
                if (state.disclosure) {
                    item(key = "disclosure-setup") {
                        TonalCard(modifier = Modifier.alpha(0.85f)) { NotificationAccessLine(onOpenSettings = { onEvent(PhoneHomeEvent.OpenNotificationAccess) }) }
                    }
                    item(key = "disclosure-mirror") {
                        TonalCard(modifier = Modifier.alpha(0.85f)) { AllowMirroringLine(onOpenSettings = { onEvent(PhoneHomeEvent.OpenNotificationAccess) }) }
                    }
                }
            }
            // The mirroring line depends only on mirroringTo, not on focus, so it stays visible
            // while a device is focused.
            if (mirroringTo != null) {
                item(key = "mirror") { TonalCard { MirroringLine(deviceName = mirroringTo, onStop = onStopMirror) } }
            }
            // Get the Mac tool.
            item(key = "get-mac") {
                // The Mac line has no condition and is always present.
                Column {
                    Eyebrow(text = "USE WITH YOUR MAC")
                    TonalCard { GetMacLine(onClick = onGetMac) }
                }
            }
            // Device groups are emitted in the declaration order of FeatureUiState.entries. A
            // feature with no entry in state.devices contributes no rows. Each device is keyed by
            // its idf, so a given idf may appear under only one feature.
            FeatureUiState.entries.forEach { feature ->
                items(state.devices[feature] ?: emptyList(), key = { it.idf }) { device ->
                    DeviceCard(
                        device = device,
                        hubName = state.iconHub,
                        connectable = connectable(feature),
                        onConnect = { onEvent(PhoneHomeEvent.Connect(device.idf)) },
                        hubManagesUpdates = state.hubManagesUpdates,
                        centralMismatch = state.centralMismatch,
                        remoteMenu = state.remoteMenu(),
                        onRemoteCommand = { command ->
                            onEvent(PhoneHomeEvent.RemoteCommand(state.iconHub, command))
                        },
                        preview = state.preview,
                        extend = { id -> extend[id] },
                        onCast = { connect, tab, phone ->
                            onEvent(PhoneHomeEvent.CastMedia(device.idf, state.iconHub, connect, tab, phone))
                        },
                        onExtend = { onExtend(device.idf) },
                        onAndroidDevice = { onAndroidDevice(device) },
                        onMedia = { action -> onEvent(PhoneHomeEvent.MediaIn(device.osIdf, action)) },
                    )
                }
            }
            // Share this device.
            if (state.send) {
                // The eyebrow and the section share one lazy item, so they scroll and recompose as
                // a single unit.
                item(key = "send") {
                    Column {
                        Eyebrow(text = "SEND THIS DEVICE'S SCREEN")
                        ShareThisDeviceSection(
                            capability = state.capability,
                            hubName = state.iconHub,
                            onSend = onShareThisDevice,
                        )
                    }
                }
            }
            // Nearby Link devices found without internet access.
            if (state.nearby) {
                // The eyebrow is emitted whenever state.nearby is true, even when the list below
                // it holds only the placeholder.
                item(key = "peers-eyebrow") { Eyebrow(text = "NEARBY LINK DEVICES") }
                // The "PEER-" prefix keeps a found device's key different from the raw-address key
                // of a scanning row. An address that is both found and still scanning therefore
                // does not produce a duplicate key.
                items(nearby.found, key = { "PEER-${it.address}" }) { device -> NearbyDeviceRow(device = device, j = true) }
                // Each scanning entry serves as both the row's address and its key.
                items(nearby.scanning, key = { it }) { address -> ScanningRow(address = address, j = true) }
                // Paired devices are not listed here, but they still suppress the placeholder. The
                // empty-state card appears only when found, paired and scanning are all empty.
                if (nearby.found.isEmpty() && nearby.paired.isEmpty() && nearby.scanning.isEmpty()) {
                    item(key = "peers") { TonalCard { NoOfflinePeers() } }
                }
            }
            // The offline section gets its own offline state and handler, which are separate from
            // the nearby state used above.
            if (state.offline) {
                item(key = "offline") {
                    Column {
                        Eyebrow(text = "WORKS WITHOUT INTERNET")
                        OfflineSection(ui = offline, onEvent = onOffline)
                    }
                }
            }
            if (state.send) {
                // The plan passed to the peripherals section is state.tier.upper(), not the tier
                // itself.
                item(key = "peripherals") {
                    Column {
                        Eyebrow(text = "PERIPHERALS")
                        PeripheralsSection(
                            capability = state.capability,
                            plan = state.tier.upper(),
                            iconHubName = state.iconHub,
                            destinations = cardDestinations,
                        )
                    }
                }
            }
            if (state.send) {
                item(key = "shut-down") {
                    Column {
                        // The label drops "LAST RESORT" when the user has already turned the
                        // system off. For example, offByUser = true gives "SYSTEM".
                        Eyebrow(text = if (off) "SYSTEM" else "SYSTEM · LAST RESORT")
                        ShutDownSection(
                            ui = shutDown,
                            hubName = state.iconHub,
                            onShutDown = { onShutDown(it.deviceId) },
                            onTurnOnAnyway = { onEvent(PhoneHomeEvent.TurnOnAnyway) },
                            onRescan = { onEvent(PhoneHomeEvent.Rescan) },
                        )
                    }
                }
            }
            // This fixed 24 dp item always comes last and adds to the bottom content padding.
            item(key = "spacer") { Spacer(modifier = Modifier.height(24.dp)) }
        }
    }
}
