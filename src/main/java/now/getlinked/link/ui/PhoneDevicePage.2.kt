/*
 * Renders a phone device's home page: a link card, then the open windows, a grid of quick-access
 * tiles and the link actions. The last three appear only while the link is connected. User taps go
 * to the presenter as PhoneHomeEvent values through state.eventSink. The presenter answers with
 * PhoneHomeUiEvent values, which the UiEventListener turns into Circuit navigation. The local
 * pendingFeature marks a link action in flight; it resets when the device id changes and is
 * cleared by the matching answer events. Tiles builds a fixed, ordered list of TileSpec, filters
 * it by device readiness and host features, and hands the remaining tiles to DeviceTileGrid by
 * index.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.slack.circuit.codegen.annotations.CircuitInject
import com.slack.circuit.runtime.Navigator
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.components.connectTimeout
import now.getlinked.designsystem.components.rememberPendingAction
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_music
import now.getlinked.dnd.ui.DndEvent
import now.getlinked.features.domain.FeatureId
import now.getlinked.sound.ui.MacSoundEvent
import now.getlinked.sound.ui.MacSoundUiState
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.capabilityName
import now.getlinked.store.ui.gated
import now.getlinked.store.ui.gatedDeck
import now.getlinked.store.ui.includedLead
import now.getlinked.store.ui.lacks
import now.getlinked.store.ui.lacksDeck
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.browse_files_title
import now.getlinked.ui.resources.deck_tile_state
import now.getlinked.ui.resources.deck_title
import now.getlinked.ui.resources.device_clipboard
import now.getlinked.ui.resources.media_tile
import now.getlinked.ui.resources.phone_dnd
import now.getlinked.ui.resources.phone_link_actions
import now.getlinked.ui.resources.phone_quick_access
import now.getlinked.ui.resources.phone_send_files
import now.getlinked.ui.resources.phone_sound
import now.getlinked.ui.resources.phone_tile_choose
import now.getlinked.ui.resources.phone_tile_muted
import now.getlinked.ui.resources.phone_tile_off
import now.getlinked.ui.resources.phone_tile_on
import now.getlinked.ui.resources.phone_tile_open
import now.getlinked.ui.resources.phone_tile_send
import now.getlinked.ui.resources.phone_tile_sound
import now.getlinked.ui.resources.phone_tile_waiting
import now.getlinked.ui.resources.remote_screen
import now.getlinked.ui.resources.terminal_title
import org.jetbrains.compose.resources.stringResource

/**
 * Bound to PhoneDeviceScreen in AppScope through CircuitInject, so Circuit draws this page for
 * that screen with the presenter's state and the navigator.
 */
@Inject
@CircuitInject(PhoneDeviceScreen::class, AppScope::class)
@Composable
fun PhoneDevicePage(state: PhoneDeviceUiState, navigator: Navigator, modifier: Modifier = Modifier) {
    // Any link status other than Connected becomes null here, which drops the window and
    // quick-access sections below and forces canUnlock to false.
    val link = state.link as? PhoneLinkStatus.Connected
    // May be null; Tiles reads it to show the Sound and Do Not Disturb state and to decide whether
    // those tiles are usable.
    val sound = state.sound

    // The current instant is turned into observed state through produceState and is passed only to
    // LinkCard.
    val now by Clock.System.now().produceState()
    // The quick-access action currently in flight, or null.
    var pendingFeature: PhoneHomeFeature? by remember(state.device.id) { mutableStateOf(null) }

    // Handles one-off answers from the presenter; each branch either navigates, clears
    // pendingFeature, or both.
    UiEventListener<PhoneHomeUiEvent> { event ->
        when (event) {
            // Navigates only when takeOpenedRemoteWindow returns a visitor; a null result leaves
            // the page where it is.
            PhoneHomeUiEvent.ControlOpening ->
                navigator.takeOpenedRemoteWindow()?.let { visitor ->
                    navigator.goTo(RemoteScreen(state.device, visitor))
                }

            // Same pattern as the remote branch: a null terminal window means no navigation.
            PhoneHomeUiEvent.TerminalOpening ->
                navigator.takeOpenedTerminalWindow()?.let { visitor ->
                    navigator.goTo(TerminalScreen(state.device, visitor))
                }

            // Deck is a single screen, so no device id is carried.
            PhoneHomeUiEvent.DeckOpening -> navigator.goTo(DeckScreen)

            // pendingFeature is cleared even when mediaWindowKey is null, so the spinner stops
            // whether or not navigation happens.
            PhoneHomeUiEvent.MediaOpened -> {
                state.mediaWindowKey?.let { navigator.goTo(MediaScreen(state.device.id, it)) }
                pendingFeature = null
            }

            PhoneHomeUiEvent.BrowseOpened -> {
                // Navigation is gated only on mountEpoch; the window id is passed on exactly as
                // read.
                val id = state.browseWindowId
                state.mountEpoch?.let {
                    navigator.goTo(BrowseScreen(state.device.id, id, it))
                }
                pendingFeature = null
            }

            // Clear the pending spinner once the files land.
            PhoneHomeUiEvent.ReceivedFiles -> pendingFeature = null

            is PhoneHomeUiEvent.PromptRemote -> navigator.overlay(
                PhoneConfirmOverlay(
                    winner = event.winner,
                    onChoose = { winner -> state.eventSink(PhoneHomeEvent.RemoteChosen(winner)) }
                )
            )

            // Back out of the overlay we pushed and land on the media window.
            is PhoneHomeUiEvent.MediaReady -> {
                // The back stack is reset so this device's page is its root, and media is then
                // pushed on top; pressing back from media lands on the device page, not on
                // whatever was showing before.
                navigator.resetRoot(PhoneDeviceScreen(event.deviceId))
                navigator.goTo(MediaScreen(event.deviceId, event.windowKey))
            }
        }
    }

    // The frame title is the device name, and back pops this screen.
    PageFrame(
        title = state.device.name,
        onBack = { navigator.pop() },
        modifier = modifier
    ) {
        // Sections appear top to bottom as their items are added, spaced by Spacing.xl.
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = Spacing.lg),
            contentPadding = PaddingValues(vertical = Spacing.md),
            verticalArrangement = Arrangement.spacedBy(Spacing.xl)
        ) {
            // The link card is always shown; with no connected link it receives null.
            item { LinkCard(state.device, link, now) }
            if (link != null) item {
                // Each window's onOpen first branches on its purpose and then always sends
                // WindowDismissed for that visitor.
                WindowSection(
                    link, state.device.id,
                    onOpen = { visitor ->
                        when (visitor.purpose) {
                            // REMOTE and TERMINAL visitors send nothing beyond the WindowDismissed
                            // that follows the when.
                            VisitorPurpose.REMOTE -> {
                            }

                            VisitorPurpose.TERMINAL -> {
                            }

                            else -> {
                                state.eventSink(PhoneHomeEvent.CloseOtherWindowsAt(visitor))
                                // The second event describes the same moment as a Captured window:
                                // an epochMillis of 1000 gives an Instant 1000 ms after the epoch,
                                // and throughEpochMillis is 1000.
                                state.eventSink(
                                    PhoneHomeEvent.CloseOtherWindowsAt(
                                        window = CaptureStatus.Captured(Instant.fromEpochMilliseconds(visitor.epochMillis)),
                                        throughEpochMillis = visitor.epochMillis
                                    )
                                )
                            }
                        }
                        state.eventSink(PhoneHomeEvent.WindowDismissed(visitor))
                    }
                )
            }
            // Quick access needs a connected link, so Tiles here always gets a non-null link.
            if (link != null) {
                item {
                    PhoneGroup(title = stringResource(Res.string.phone_quick_access)) {
                        // Tile events go to the presenter unchanged, while sound events are
                        // wrapped in PhoneHomeEvent.Sound first.
                        Tiles(
                            device = state.device,
                            link = link,
                            sound = sound,
                            onEvent = { event -> state.eventSink(event) },
                            onSound = { event -> state.eventSink(PhoneHomeEvent.Sound(event)) },
                            browse = state.browse,
                            playing = state.playing
                        )
                    }
                }
            }
            item {
                PhoneGroup(title = stringResource(Res.string.phone_link_actions)) {
                    // Link actions stay visible without a connection; only canUnlock depends on
                    // the link.
                    LinkActions(
                        device = state.device,
                        canUnlock = link?.canUnlock ?: false,
                        pending = pendingFeature,
                        onEvent = { event ->
                            if (event is PhoneHomeEvent.PushClipboard || event is PhoneHomeEvent.SyncNow) {
                                // Both PushClipboard and SyncNow mark Push as pending before the
                                // event is sent, so the spinner shows right away; it clears on
                                // MediaOpened, BrowseOpened or ReceivedFiles, or when the device
                                // id changes.
                                pendingFeature = PhoneHomeFeature.Push
                            }
                            // Failures while closing other windows are swallowed.
                            if (event is PhoneHomeEvent.CloseOtherWindows) runCatching {
                                state.eventSink(event)
                            } else {
                                // Every other event goes to the sink unguarded, so an exception
                                // thrown here reaches the click handler.
                                state.eventSink(event)
                            }
                        },
                        onForget = { navigator.pop() }
                    )
                }
            }
        }
    }
}

/**
 * The quick-access tiles of a device, in display order, filtered down to the
 * ones the device has ready and the host offers.
 */
@Suppress("LongMethod", "CyclomaticComplexMethod")
@Composable
private fun Tiles(
    device: PhoneDeviceUiState,
    link: PhoneLinkStatus.Connected?,
    sound: MacSoundUiState?,
    onEvent: (PhoneHomeEvent) -> Unit,
    onSound: (MacSoundEvent) -> Unit,
    browse: Boolean?,
    playing: TilePlaying?,
) {
    // on, canControl and canTerminal all fall back to false when link is null.
    val on = link != null
    val canControl = link?.canControl ?: false
    val canTerminal = link?.canTerminal ?: false
    // The remote tile starts this pending action, and its active flag drives that tile's spinner
    // for up to connectTimeout.
    val opening = rememberPendingAction(link, timeout = connectTimeout)
    val said = sound?.sound
    // Each flag is true when the capability is lacking. For remote, enabled is on && (canControl
    // || remotePro): with canControl false and remotePro true, the tile stays tappable so the tap
    // can reach the gate.
    val remotePro = Capability.Remote.lacks()
    val terminalPro = Capability.Terminal.lacks()
    val browsePro = Capability.BrowseFiles.lacks()
    // The deck tile uses its own lacksDeck check and, below, gatedDeck instead of gated.
    val deckPro = lacksDeck()
    // When Do Not Disturb is already synced, the tile is not marked pro, so it can still be
    // switched off without the gate.
    val dndPro = Capability.Dnd.lacks() && sound?.dnd?.synced != true
    val dndLead = Capability.Dnd.capabilityName().includedLead()
    // Turning sync on goes through the Dnd gate; the DND tile calls this only when sync is
    // currently off.
    val startDnd = gated(Capability.Dnd, dndLead) { onSound(MacSoundEvent.Dnd(DndEvent.SyncChanged(true))) }
    // Host features from the composition drive the final filter below.
    val host = LocalHostFeatures.current
    // List order is display order; filtering removes tiles but never reorders them.
    val tiles = listOf(
        TileSpec(
            feature = Feature.RemoteScreen,
            label = stringResource(Res.string.remote_screen),
            state = stringResource(if (canControl) Res.string.phone_tile_open else Res.string.phone_tile_off),
            enabled = on && (canControl || remotePro),
            pro = remotePro,
            pending = opening.active,
            needs = FeatureId.RemoteScreen,
            action = gated(
                Capability.Remote,
                Capability.Remote.capabilityName().includedLead(),
                remember(opening, onEvent, device) {
                    {
                        // The pending spinner starts before the event is sent, so it shows even if
                        // the presenter is slow to answer.
                        opening.start()
                        onEvent(PhoneHomeEvent.ControlOtherMac(device.id))
                    }
                }
            )
        ),
        TileSpec(
            feature = Feature.Terminal,
            label = stringResource(Res.string.terminal_title),
            state = stringResource(if (canTerminal) Res.string.phone_tile_open else Res.string.phone_tile_off),
            enabled = on && (canTerminal || terminalPro),
            pro = terminalPro,
            needs = FeatureId.Terminal,
            action = gated(
                Capability.Terminal,
                Capability.Terminal.capabilityName().includedLead(),
                remember(onEvent, device) { { onEvent(PhoneHomeEvent.OpenTerminal(device.id)) } }
            )
        ),
        TileSpec(
            feature = Feature.Deck,
            label = stringResource(Res.string.deck_title),
            state = stringResource(Res.string.deck_tile_state),
            enabled = true,
            pro = deckPro,
            active = device.deck,
            action = remember(onEvent, device) { { onEvent(PhoneHomeEvent.OpenDeck(device.id)) } }.gatedDeck()
        ),
        TileSpec(
            feature = Feature.Sound,
            label = stringResource(Res.string.phone_sound),
            // The level, with the current output when there is one.
            state = when {
                // No sound state yet shows the waiting label.
                said == null -> stringResource(Res.string.phone_tile_waiting)
                // When muted, the muted label is joined to the output name with " · ", or stands
                // alone when there is no output. When unmuted with level 40, phone_tile_sound is
                // formatted with "40%" and the output name; with no output the text is just "40%".
                said.muted -> stringResource(Res.string.phone_tile_muted).let { muted ->
                    listOfNotNull(muted, said.current?.name).joinToString(" · ")
                }

                else -> said.current?.name
                    ?.let { stringResource(Res.string.phone_tile_sound, "${said.level}%", it) }
                    ?: "${said.level}%"
            },
            enabled = on,
            action = remember(onEvent, device) { { onEvent(PhoneHomeEvent.OpenSound(device.id)) } }
        ),
        TileSpec(
            feature = Feature.DoNotDisturb,
            label = stringResource(Res.string.phone_dnd),
            state = stringResource(if (sound?.dnd?.synced == true) Res.string.phone_tile_on else Res.string.phone_tile_off),
            enabled = on && sound?.connected == true,
            pro = dndPro,
            needs = FeatureId.Dnd,
            action = remember(sound, onSound, startDnd) {
                {
                    // Does nothing without sound state; the tile is disabled in that case anyway,
                    // since enabled needs sound?.connected == true.
                    if (sound != null) {
                        // Switching off sends SyncChanged(false) directly and skips the Dnd gate;
                        // switching on goes through startDnd.
                        if (sound.dnd.synced) {
                            onSound(MacSoundEvent.Dnd(DndEvent.SyncChanged(false)))
                        } else {
                            startDnd()
                        }
                    }
                }
            }
        ),
        // Media shares the Sound feature; its "Media" tag routes it through the host's showsMedia.
        TileSpec(
            feature = Feature.Sound,
            label = stringResource(Res.string.media_tile),
            state = line(playing),
            enabled = on,
            icon = DesignRes.drawable.ic_music,
            tag = "Media",
            needs = FeatureId.Media,
            action = remember(onEvent, device) { { onEvent(PhoneHomeEvent.OpenMedia(device.id)) } }
        ),
        TileSpec(
            feature = Feature.Clipboard,
            label = stringResource(Res.string.device_clipboard),
            state = stringResource(Res.string.phone_tile_send),
            enabled = on,
            needs = FeatureId.Clipboard,
            action = remember(onEvent) { { onEvent(PhoneHomeEvent.SendClipboard) } }
        ),
        TileSpec(
            feature = Feature.SendFiles,
            label = stringResource(Res.string.phone_send_files),
            state = stringResource(Res.string.phone_tile_choose),
            enabled = on,
            needs = FeatureId.SendFiles,
            action = remember(onEvent, device) { { onEvent(PhoneHomeEvent.SendFiles(device.id)) } }
        ),
        TileSpec(
            feature = Feature.BrowseFiles,
            label = stringResource(Res.string.browse_files_title),
            state = stringResource(
                when (browse) {
                    // Only an explicit false shows off; both null and true show open.
                    false -> Res.string.phone_tile_off

                    else -> Res.string.phone_tile_open
                }
            ),
            enabled = on,
            pro = browsePro,
            needs = FeatureId.BrowseFiles,
            action = gated(
                Capability.BrowseFiles,
                Capability.BrowseFiles.capabilityName().includedLead(),
                remember(onEvent, device) { { onEvent(PhoneHomeEvent.BrowseFiles(device.id)) } }
            )
        )
    )
        // Keep shown tiles whose needed feature the device has ready and that the
        // host offers; Media follows the host's showsMedia instead.
        .filter { tile ->
            tile.show &&
                (tile.needs == null || tile.needs in device.ready) &&
                if (tile.tag == "Media") host.showsMedia else host.offers(tile.feature)
        }

    // The grid asks for tiles by index into the filtered list, and each tile's tag becomes its
    // test tag.
    DeviceTileGrid(
        size = tiles.size,
        tile = { index, modifier ->
            val tile = tiles[index]
            AccessTile(
                enabled = tile.enabled,
                needs = tile.needs,
                onClick = tile.action,
                state = tile.state,
                icon = tile.icon,
                modifier = modifier.testTag(tile.tag)
            ) { Text(tile.label) }
        }
    )
}
