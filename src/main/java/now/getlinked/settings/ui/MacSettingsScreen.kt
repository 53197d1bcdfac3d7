/*
 * The Mac Settings window: a sidebar of sections beside the selected section's pane. The window
 * holds every page of the app (home, calls, messages, audio, cameras, devices, sharing, features,
 * remote, terminal, browse files, deck, general, advanced, developer), each drawn from the state
 * the app hands in and sending its actions out through the matching handler. Sections whose state
 * is missing (no cameras listed, no sharing, no developer flags) are left off the sidebar.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import now.getlinked.designsystem.components.CardGroup
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import now.getlinked.account.ui.AccountEvent
import now.getlinked.account.ui.AccountPage
import now.getlinked.account.ui.DeleteAccountHost
import now.getlinked.account.ui.AccountUiState
import now.getlinked.calls.ui.AnswerHereSetupEvent
import now.getlinked.calls.ui.AnswerHereSetupUiState
import now.getlinked.calls.ui.CallsEvent
import now.getlinked.calls.ui.CallsUiState
import now.getlinked.connection.ui.MenuAction
import now.getlinked.connection.ui.MenuDeviceAction
import now.getlinked.connection.ui.MenuPanelUiState
import now.getlinked.deck.application.DeckEditorEvent
import now.getlinked.deck.application.DeckEditorUiState
import now.getlinked.deck.application.DeckRecorderEvent
import now.getlinked.deck.application.DeckRecorderUiState
import now.getlinked.deck.ui.DeckEditorPage
import now.getlinked.designsystem.LinkTheme
import now.getlinked.devicesharing.application.AlwaysAcceptedRow
import now.getlinked.devicesharing.application.SharingHubEvent
import now.getlinked.devicesharing.application.SharingHubUiState
import now.getlinked.devicesharing.application.SharingPageEvent
import now.getlinked.devicesharing.application.SharingPageUiState
import now.getlinked.devicesharing.application.SharingPersonEvent
import now.getlinked.devicesharing.application.SharingPersonUiState
import now.getlinked.devicesharing.ui.MacDeviceSharing
import now.getlinked.devicesharing.ui.MacDeviceSharingEvent
import now.getlinked.features.ui.FeatureCardsEvent
import now.getlinked.features.ui.FeatureCardsUiState
import now.getlinked.features.ui.FeaturesEvent
import now.getlinked.features.ui.FeaturesUiState
import now.getlinked.flags.ui.DeveloperEvent
import now.getlinked.flags.ui.DeveloperUiState
import now.getlinked.link.ui.shutdown.ShutDownCard
import now.getlinked.link.ui.shutdown.ShutDownEvent
import now.getlinked.link.ui.shutdown.ShutDownUiState
import now.getlinked.media.ui.AudioPageUiState
import now.getlinked.media.ui.MediaEvent
import now.getlinked.media.ui.MenuMediaPlayer
import now.getlinked.designsystem.components.ListCard
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.messages.ui.MessagesEvent
import now.getlinked.messages.ui.MessagesScreen
import now.getlinked.messages.ui.MessagesUiState
import now.getlinked.notifications.domain.PhoneEvent
import now.getlinked.notifications.ui.PhoneUiState
import now.getlinked.offline.ui.OfflineEvent
import now.getlinked.offline.ui.OfflineHomeUiState
import now.getlinked.remotecamera.ui.CamerasEvent
import now.getlinked.remotecamera.ui.CamerasUiState
import now.getlinked.remotecamera.ui.WatchEvent
import now.getlinked.remotecamera.ui.WatchUiState
import now.getlinked.tvremote.ui.TvRemoteEvent
import now.getlinked.tvremote.ui.TvRemoteUiState
import now.getlinked.tvview.ui.MacTvViews
import now.getlinked.account.ui.RemoveDialog
import now.getlinked.devicesharing.application.SharedDeviceState
import now.getlinked.link.ui.AndroidAction
import now.getlinked.link.ui.AndroidDeviceEvent
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sharing_guest_leave_confirm
import now.getlinked.ui.resources.sharing_guest_leave_confirm_body
import now.getlinked.ui.resources.sharing_guest_leave_confirm_title
import now.getlinked.ui.resources.sharing_guest_leave_tile
import now.getlinked.ui.resources.sharing_guest_leave_tile_body
import now.getlinked.ui.resources.sharing_mac_ring
import now.getlinked.ui.resources.sharing_mac_ring_body
import now.getlinked.ui.resources.sharing_shared_by_full
import now.getlinked.ui.resources.home_row_connect
import now.getlinked.ui.resources.mac_audio_media_allow_body
import now.getlinked.ui.resources.mac_audio_media_keys
import now.getlinked.ui.resources.mac_audio_media_keys_body
import now.getlinked.ui.resources.mac_audio_media_on
import now.getlinked.ui.resources.mac_audio_mini_player
import now.getlinked.ui.resources.mac_audio_mini_player_body
import now.getlinked.ui.resources.mac_offline_find_nearby
import now.getlinked.ui.resources.permission_to_use_all_title
import now.getlinked.ui.resources.permissions_allow
import now.getlinked.ui.resources.presence_nearby
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.action_search
import org.jetbrains.compose.resources.stringResource

/**
 * The settings window's content. Only [state] and [onEvent] are required: every other page's state
 * defaults to absent and its handler to doing nothing, so a page given no state draws its frame
 * alone.
 */
@Composable
fun MacSettingsScreen(
    state: MacSettingsUiState,
    onEvent: (MacSettingsEvent) -> Unit,
    modifier: Modifier = Modifier,
    panel: MenuPanelUiState = MenuPanelUiState(),
    onPanelAction: (MenuAction) -> Unit = {},
    onDeviceAction: (String, MenuDeviceAction) -> Unit = { _, _ -> },
    messages: MessagesUiState = MessagesUiState(),
    onMessagesEvent: (MessagesEvent) -> Unit = {},
    calls: CallsUiState? = null,
    onCallsEvent: (CallsEvent) -> Unit = {},
    audio: AudioPageUiState = AudioPageUiState(),
    onMediaEvent: (MediaEvent) -> Unit = {},
    phone: PhoneUiState = PhoneUiState(),
    onPhoneEvent: (PhoneEvent) -> Unit = {},
    account: AccountUiState? = null,
    onAccountEvent: (AccountEvent) -> Unit = {},
    features: FeaturesUiState? = null,
    onFeaturesEvent: (FeaturesEvent) -> Unit = {},
    featureCards: FeatureCardsUiState? = null,
    onFeatureCardsEvent: (FeatureCardsEvent) -> Unit = {},
    onFeatureCardOpen: (String) -> Unit = {},
    answerHere: AnswerHereSetupUiState? = null,
    onAnswerHereEvent: (String, AnswerHereSetupEvent) -> Unit = { _, _ -> },
    cameras: CamerasUiState? = null,
    watch: WatchUiState? = null,
    onCamerasEvent: (CamerasEvent) -> Unit = {},
    onWatchEvent: (WatchEvent) -> Unit = {},
    cameraVideo: @Composable (String, Modifier) -> Unit = { _, _ -> },
    cameraApk: @Composable (String, Modifier) -> Unit = { _, _ -> },
    cameraCard: @Composable (String) -> Unit = {},
    tvRemotes: Map<String, TvRemoteUiState> = emptyMap(),
    onTvRemoteEvent: (String, TvRemoteEvent) -> Unit = { _, _ -> },
    sharing: MacDeviceSharing = MacDeviceSharing(),
    onSharing: (MacDeviceSharingEvent) -> Unit = {},
    tvViews: MacTvViews = MacTvViews(),
    offline: OfflineHomeUiState? = null,
    onOffline: (OfflineEvent) -> Unit = {},
    walkthroughOpen: Boolean = false,
    onWalkthroughClose: () -> Unit = {},
    findNearby: OfflineHomeUiState? = null,
    sharingHub: SharingHubUiState? = null,
    onSharingHubEvent: (SharingHubEvent) -> Unit = {},
    alwaysAccepted: List<AlwaysAcceptedRow> = emptyList(),
    onAlwaysAcceptedRemove: (AlwaysAcceptedRow) -> Unit = {},
    sharingPage: SharingPageUiState? = null,
    onSharingPageEvent: (SharingPageEvent) -> Unit = {},
    sharingPerson: SharingPersonUiState? = null,
    onSharingPersonEvent: (SharingPersonEvent) -> Unit = {},
    onSharingShowAll: () -> Unit = {},
    ringsRefused: Set<String> = emptySet(),
    shutDown: ShutDownUiState? = null,
    onShutDownEvent: (ShutDownEvent) -> Unit = {},
    developer: DeveloperUiState? = null,
    onDeveloperEvent: (DeveloperEvent) -> Unit = {},
    deck: DeckEditorUiState? = null,
    deckRecorder: DeckRecorderUiState? = null,
    onDeckEvent: (DeckEditorEvent) -> Unit = {},
    onDeckRecorderEvent: (DeckRecorderEvent) -> Unit = {},
    /** What a device's row in the Devices section takes files dropped on it with. */
    fileDrop: (String) -> Modifier = { Modifier },
) {
    val spacing = LinkTheme.spacing
    val sections = MacSettingsSection.entries.filter { section ->
        when (section) {
            MacSettingsSection.Cameras -> cameras != null
            MacSettingsSection.Sharing -> sharingHub != null
            MacSettingsSection.Developer -> developer != null
            MacSettingsSection.Deck -> deck != null
            else -> true
        }
    }
    Row(modifier.fillMaxSize().background(LinkTheme.colors.window)) {
        MacSettingsSidebar(
            selected = state.section,
            sections = sections,
            unread = state.unreadNotifications,
            onEvent = onEvent,
            modifier = Modifier.width(220.dp).fillMaxHeight().padding(spacing.s3),
        )
        Box(Modifier.weight(1f).fillMaxHeight().testTag("e2e:settings.pane.${state.section.name}")) {
            // The Cameras pane holds the watch section, the Calls pane its call book, the Messages
            // pane its conversation lists and the Deck pane the editor, which scroll by themselves;
            // every other pane scrolls here, each from its own top.
            val scrolled = Modifier.fillMaxSize().verticalScroll(key(state.section) { rememberScrollState() }).padding(spacing.s5)
            when (state.section) {
                MacSettingsSection.Cameras ->
                    CamerasPane(cameras, watch, onCamerasEvent, onWatchEvent, cameraVideo, cameraCard, Modifier.fillMaxSize())
                MacSettingsSection.Calls -> Box(Modifier.fillMaxSize().padding(spacing.s5)) {
                    CallsSectionPane(calls, onCallsEvent, answerHere, onAnswerHereEvent)
                }
                MacSettingsSection.Messages -> MessagesScreen(messages, onMessagesEvent, Modifier.fillMaxSize())
                // The deck editor lays out and scrolls its own columns.
                MacSettingsSection.Deck -> if (deck != null) DeckEditorPage(
                    deck, deckRecorder ?: DeckRecorderUiState(), onDeckEvent, onDeckRecorderEvent,
                    onOpenFeatures = { onEvent(MacSettingsEvent.SectionSelected(MacSettingsSection.Features)) },
                    modifier = Modifier.fillMaxSize().padding(spacing.s5),
                )
                else -> Column(scrolled, verticalArrangement = Arrangement.spacedBy(spacing.s4)) {
                    when (state.section) {
                        MacSettingsSection.Home -> {
                            HomePane(panel, onPanelAction, onDeviceAction, walkthroughOpen, onWalkthroughClose, ringsRefused)
                            (offline ?: findNearby)?.let { OfflinePane(it, onOffline) }
                        }
                        MacSettingsSection.General -> {
                            account?.let {
                                var deleting by remember { mutableStateOf(false) }
                                AccountPage(it, onAccountEvent, onDeleteAccount = { onAccountEvent(AccountEvent.DeleteAccount); deleting = true })
                                DeleteAccountHost(it, deleting, onAccountEvent) { deleting = false }
                            }
                            GeneralPane(state.general, onEvent)
                            shutDown?.let { ShutDownCard(it, onShutDownEvent) }
                        }
                        MacSettingsSection.Advanced -> AdvancedPane(state, onEvent)
                        MacSettingsSection.Remote -> RemotePane(state.remote, onEvent)
                        MacSettingsSection.Terminal -> TerminalSection(state.terminal, onEvent)
                        MacSettingsSection.BrowseFiles -> BrowseFilesPane(state.browseFiles, state.files, onEvent)
                        MacSettingsSection.Features -> FeaturesPane(features, onFeaturesEvent, featureCards, onFeatureCardsEvent)
                        MacSettingsSection.Developer -> DeveloperPane(developer, onDeveloperEvent)
                        MacSettingsSection.Audio -> AudioPane(audio, onMediaEvent)
                        MacSettingsSection.Devices -> DevicesSection(
                            state, account, onEvent, onAccountEvent, fileDrop, sharing, onSharing, tvViews,
                        ) {
                            DevicesPane(state, onEvent, sharing, onSharing, messages, onMessagesEvent, phone, onPhoneEvent)
                        }
                        MacSettingsSection.Sharing -> SharingPane(
                            sharingHub, onSharingHubEvent, alwaysAccepted, onAlwaysAcceptedRemove,
                            sharingPage, onSharingPageEvent, sharingPerson, onSharingPersonEvent, onSharingShowAll,
                        )
                        else -> PaneTitle(state.section.title)
                    }
                }
            }
        }
    }
}

/** The devices found nearby while offline, each with its connect, and the search itself. */
@Composable
private fun OfflinePane(state: OfflineHomeUiState, onOffline: (OfflineEvent) -> Unit) {
    CardGroup(stringResource(Res.string.presence_nearby)) {
        state.devices.values.forEach { device ->
            ListRow(
                title = device.name,
                trailing = { PillButton(stringResource(Res.string.home_row_connect), onClick = { onOffline(OfflineEvent.Connect(device.id)) }) },
            )
        }
        ListRow(
            title = stringResource(Res.string.mac_offline_find_nearby),
            trailing = { PillButton(stringResource(DesignRes.string.action_search), onClick = { onOffline(OfflineEvent.FindNearby) }) },
        )
    }
}


/**
 * Audio: each linked device's player with its transport and outputs, the devices that must allow
 * media access first, and the media-keys and mini-player switches.
 */
@Composable
internal fun AudioPane(audio: AudioPageUiState, onMediaEvent: (MediaEvent) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4)) {
        PaneTitle(MacSettingsSection.Audio.title)
        audio.players.forEach { player ->
            MenuMediaPlayer(
                player,
                onCommand = { onMediaEvent(MediaEvent.Command(player.id, it)) },
                onOutput = { onMediaEvent(MediaEvent.PhoneOutputPicked(player.id, it)) },
                onAskBluetooth = { onMediaEvent(MediaEvent.AskBluetooth(player.id)) },
            )
        }
        audio.needAccess.forEach { device ->
            ListCard {
                ListRow(
                    title = stringResource(Res.string.mac_audio_media_on, device),
                    subtitle = stringResource(Res.string.mac_audio_media_allow_body),
                    trailing = { PillButton(stringResource(Res.string.permissions_allow), onClick = { onMediaEvent(MediaEvent.Ask(device)) }) },
                )
            }
        }
        ListCard {
            SwitchRow(
                title = stringResource(Res.string.mac_audio_media_keys),
                description = stringResource(Res.string.mac_audio_media_keys_body),
                checked = audio.mediaKeys,
                onCheckedChange = { onMediaEvent(MediaEvent.MediaKeysChanged(it)) },
                modifier = Modifier.padding(horizontal = LinkTheme.density.rowPaddingHorizontal),
            )
            SwitchRow(
                title = stringResource(Res.string.mac_audio_mini_player),
                description = stringResource(Res.string.mac_audio_mini_player_body),
                checked = audio.miniPlayer,
                onCheckedChange = { onMediaEvent(MediaEvent.MiniPlayerChanged(it)) },
                modifier = Modifier.padding(horizontal = LinkTheme.density.rowPaddingHorizontal),
            )
        }
    }
}


/**
 * The open device's page beside the Devices section's list: how it serves this Mac, its display,
 * its texts and its notifications.
 */
@Composable
internal fun DevicesPane(
    state: MacSettingsUiState,
    onEvent: (MacSettingsEvent) -> Unit,
    sharing: MacDeviceSharing,
    onSharing: (MacDeviceSharingEvent) -> Unit,
    messages: MessagesUiState,
    onMessagesEvent: (MessagesEvent) -> Unit,
    phone: PhoneUiState,
    onPhoneEvent: (PhoneEvent) -> Unit,
) {
    // A device shared with this account, linked here or not, opens its shared page: its owner, Ring and Leave.
    val shared = sharing.shared.firstOrNull { it.fingerprint == (sharing.selected ?: state.devicePage?.device?.id) }
    if (shared != null) return SharedDevicePane(shared, onEvent, onSharing)
    val page = state.devicePage ?: return
    ListRow(title = stringResource(Res.string.permission_to_use_all_title), onClick = { onEvent(MacSettingsEvent.OpenDevice(null)) })
    PaneTitle(page.device.name)
    DeviceUseCard(page, onEvent)
    DeviceDisplayCard(page, onEvent)
    DeviceMessagesCard(messages, state.phone, onEvent) { id ->
        id?.let { onMessagesEvent(MessagesEvent.Open(it)) }
        onEvent(MacSettingsEvent.SectionSelected(MacSettingsSection.Messages))
    }
    if (phone.notifications.isNotEmpty()) now.getlinked.notifications.ui.PhoneNotifications(phone, onPhoneEvent)
}

/** The page of a device shared with this account: who shares it, ringing it and leaving the share. */
@Composable
private fun SharedDevicePane(
    shared: SharedDeviceState,
    onEvent: (MacSettingsEvent) -> Unit,
    onSharing: (MacDeviceSharingEvent) -> Unit,
) {
    val id = shared.fingerprint
    var leaving by remember { mutableStateOf(false) }
    ListRow(title = stringResource(Res.string.permission_to_use_all_title), onClick = { onEvent(MacSettingsEvent.OpenDevice(null)) })
    PaneTitle(shared.deviceName)
    CardGroup(stringResource(Res.string.sharing_shared_by_full, shared.ownerName)) {
        ListRow(
            title = stringResource(Res.string.sharing_mac_ring),
            subtitle = stringResource(Res.string.sharing_mac_ring_body),
            trailing = { PillButton(stringResource(Res.string.sharing_mac_ring), onClick = { onSharing(MacDeviceSharingEvent.Shared(id, AndroidDeviceEvent.Act(id, AndroidAction.Ring))) }) },
        )
        ListRow(
            title = stringResource(Res.string.sharing_guest_leave_tile),
            subtitle = stringResource(Res.string.sharing_guest_leave_tile_body),
            trailing = { PillButton(stringResource(Res.string.sharing_guest_leave_tile), onClick = { leaving = true }, style = PillStyle.Destructive) },
        )
    }
    if (leaving) {
        RemoveDialog(
            title = stringResource(Res.string.sharing_guest_leave_confirm_title, shared.deviceName),
            body = stringResource(Res.string.sharing_guest_leave_confirm_body, shared.ownerName),
            onConfirm = { leaving = false; onSharing(MacDeviceSharingEvent.Shared(id, AndroidDeviceEvent.Leave(id))) },
            onDismiss = { leaving = false },
            confirmLabel = stringResource(Res.string.sharing_guest_leave_confirm),
        )
    }
}
