/*
 * The Mac Settings window's sidebar and the panes of the sections whose states this package and
 * its neighbours hold: Home (the linked devices as the menu panel lists them, and the offline
 * nearby search), Calls, General, Advanced, Remote, Browse Files, Features and Developer. Every
 * pane draws only what it is given and sends each action out as an event; none keeps state of its
 * own.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import now.getlinked.calls.ui.AnswerHereSetupCard
import now.getlinked.calls.ui.AnswerHereSetupEvent
import now.getlinked.calls.ui.AnswerHereSetupUiState
import now.getlinked.calls.ui.CallsEvent
import now.getlinked.calls.ui.CallsPane
import now.getlinked.calls.ui.CallsUiState
import now.getlinked.connection.ui.MenuAction
import now.getlinked.connection.ui.MenuDeviceAction
import now.getlinked.connection.ui.MenuDeviceCard
import now.getlinked.connection.ui.MenuDeviceState
import now.getlinked.connection.ui.MenuPanelUiState
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardGroup
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.ListCard
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.SidebarItem
import now.getlinked.designsystem.components.StatusDot
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.devicesharing.application.AlwaysAcceptedRow
import now.getlinked.devicesharing.application.SharingHubEvent
import now.getlinked.devicesharing.application.SharingHubUiState
import now.getlinked.devicesharing.application.SharingPageEvent
import now.getlinked.devicesharing.application.SharingPageUiState
import now.getlinked.devicesharing.application.SharingPersonEvent
import now.getlinked.devicesharing.application.SharingPersonUiState
import now.getlinked.devicesharing.ui.MacInvitePane
import now.getlinked.features.ui.FeatureCardsEvent
import now.getlinked.features.ui.FeatureCardsUiState
import now.getlinked.features.ui.FeaturesEvent
import now.getlinked.features.ui.FeaturesPage
import now.getlinked.features.ui.FeaturesUiState
import now.getlinked.flags.ui.DeveloperContent
import now.getlinked.flags.ui.DeveloperEvent
import now.getlinked.flags.ui.DeveloperUiState
import now.getlinked.remotecamera.ui.CameraPhase
import now.getlinked.remotecamera.ui.CamerasEvent
import now.getlinked.remotecamera.ui.CamerasPage
import now.getlinked.remotecamera.ui.CamerasUiState
import now.getlinked.remotecamera.ui.WatchEvent
import now.getlinked.remotecamera.ui.WatchSection
import now.getlinked.remotecamera.ui.WatchUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.general_auto_connect
import now.getlinked.ui.resources.general_auto_connect_body
import now.getlinked.ui.resources.general_messages_shortcut
import now.getlinked.ui.resources.general_messages_shortcut_body
import now.getlinked.ui.resources.general_open_at_login
import now.getlinked.ui.resources.general_open_at_login_body
import now.getlinked.ui.resources.general_show_in_menu_bar
import now.getlinked.ui.resources.general_show_in_menu_bar_body
import now.getlinked.ui.resources.home_no_devices
import now.getlinked.ui.resources.sharing_owner_shared_with
import now.getlinked.ui.resources.share_setting
import now.getlinked.ui.resources.share_setting_about
import now.getlinked.ui.resources.telemetry_switch
import now.getlinked.ui.resources.telemetry_switch_description
import now.getlinked.ui.resources.account_remove_confirm
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.calls_title
import now.getlinked.ui.resources.cameras_ended_failed
import now.getlinked.ui.resources.cameras_title
import now.getlinked.ui.resources.connection_state_connected
import now.getlinked.ui.resources.deck_title
import now.getlinked.ui.resources.developer_title
import now.getlinked.ui.resources.device_messages
import now.getlinked.ui.resources.find_ring
import now.getlinked.ui.resources.home_row_connect
import now.getlinked.ui.resources.home_row_disconnect
import now.getlinked.ui.resources.label_offline
import now.getlinked.ui.resources.label_remote
import now.getlinked.ui.resources.live_action_open
import now.getlinked.ui.resources.mac_browse_off
import now.getlinked.ui.resources.mac_browse_on
import now.getlinked.ui.resources.mac_home_display_ready
import now.getlinked.ui.resources.mac_home_extending
import now.getlinked.ui.resources.mac_home_got_it
import now.getlinked.ui.resources.mac_home_stop_ringing
import now.getlinked.ui.resources.mac_home_walkthrough
import now.getlinked.ui.resources.mac_remote_choose_pin
import now.getlinked.ui.resources.mac_remote_off
import now.getlinked.ui.resources.mac_remote_on
import now.getlinked.ui.resources.mac_remote_pin_set
import now.getlinked.ui.resources.mac_remote_pin_unset
import now.getlinked.ui.resources.mac_settings_devices
import now.getlinked.ui.resources.mac_settings_section_advanced
import now.getlinked.ui.resources.mac_settings_section_audio
import now.getlinked.ui.resources.mac_settings_section_browse_files
import now.getlinked.ui.resources.mac_settings_section_general
import now.getlinked.ui.resources.mac_settings_section_home
import now.getlinked.ui.resources.mac_sharing_all_shared
import now.getlinked.ui.resources.mac_sharing_always_accepted
import now.getlinked.ui.resources.mac_sharing_ask_before_saving
import now.getlinked.ui.resources.mac_sharing_guests
import now.getlinked.ui.resources.mac_sharing_invite
import now.getlinked.ui.resources.mac_sharing_invite_link
import now.getlinked.ui.resources.mac_sharing_invite_someone
import now.getlinked.ui.resources.mac_sharing_shared_with
import now.getlinked.ui.resources.mac_sharing_shared_with_you
import now.getlinked.ui.resources.mac_sharing_stop
import now.getlinked.ui.resources.mac_sharing_you_share
import now.getlinked.ui.resources.mirror_back
import now.getlinked.ui.resources.reach_connecting
import now.getlinked.ui.resources.reach_row_paused
import now.getlinked.ui.resources.remote_pin_change
import now.getlinked.ui.resources.settings_features
import now.getlinked.ui.resources.settings_terminal_title
import now.getlinked.ui.resources.sharing_title
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/** The sidebar's name for each section. */
val MacSettingsSection.title: String
    @Composable get() = stringResource(when (this) {
        MacSettingsSection.Home -> Res.string.mac_settings_section_home
        MacSettingsSection.Calls -> Res.string.calls_title
        MacSettingsSection.Messages -> Res.string.device_messages
        MacSettingsSection.Audio -> Res.string.mac_settings_section_audio
        MacSettingsSection.Cameras -> Res.string.cameras_title
        MacSettingsSection.Devices -> Res.string.mac_settings_devices
        MacSettingsSection.Sharing -> Res.string.sharing_title
        MacSettingsSection.Features -> Res.string.settings_features
        MacSettingsSection.Remote -> Res.string.label_remote
        MacSettingsSection.Terminal -> Res.string.settings_terminal_title
        MacSettingsSection.BrowseFiles -> Res.string.mac_settings_section_browse_files
        MacSettingsSection.Deck -> Res.string.deck_title
        MacSettingsSection.General -> Res.string.mac_settings_section_general
        MacSettingsSection.Advanced -> Res.string.mac_settings_section_advanced
        MacSettingsSection.Developer -> Res.string.developer_title
    })

/**
 * The sidebar: one entry per section in [sections], the [selected] one washed. Home carries the
 * count of unread notifications while there are any.
 */
@Composable
internal fun MacSettingsSidebar(
    selected: MacSettingsSection,
    sections: List<MacSettingsSection>,
    unread: Int,
    onEvent: (MacSettingsEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The entries scroll when the window is too short for all of them.
    Column(modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1)) {
        sections.forEach { section ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                SidebarItem(
                    label = section.title,
                    icon = null,
                    selected = section == selected,
                    onClick = { onEvent(MacSettingsEvent.SectionSelected(section)) },
                    modifier = Modifier.weight(1f).testTag("e2e:settings.sidebar.${section.name}"),
                )
                if (section == MacSettingsSection.Home && unread > 0) Chip(unread.toString())
            }
        }
    }
}

/** A section's heading over its panes. */
@Composable
internal fun PaneTitle(text: String) {
    Text(text, style = MaterialTheme.typography.headlineSmall)
}

/** What a device's card says of where it stands. */
@Composable
internal fun MenuDeviceState.label(): String = when (this) {
    MenuDeviceState.Offline -> stringResource(Res.string.label_offline)
    MenuDeviceState.Connecting -> stringResource(Res.string.reach_connecting)
    MenuDeviceState.Connected -> stringResource(Res.string.connection_state_connected)
    MenuDeviceState.NotShowing -> stringResource(Res.string.mac_home_display_ready)
    MenuDeviceState.Paused -> stringResource(Res.string.reach_row_paused)
    is MenuDeviceState.Extending -> stringResource(Res.string.mac_home_extending, width, height)
    is MenuDeviceState.Failed -> stringResource(Res.string.cameras_ended_failed)
}

/** The press that moves a device's link along from where it stands. */
@Composable
internal fun MenuDeviceState.linkAction(): Pair<String, MenuDeviceAction> = when (this) {
    MenuDeviceState.Offline, is MenuDeviceState.Failed -> stringResource(Res.string.home_row_connect) to MenuDeviceAction.Connect
    MenuDeviceState.Connecting -> stringResource(Res.string.action_cancel) to MenuDeviceAction.CancelConnect
    else -> stringResource(Res.string.home_row_disconnect) to MenuDeviceAction.Disconnect
}

/**
 * Home: the newest text, the linked devices as the menu panel lists them with their link, ring and
 * page actions.
 * [ringsRefused] holds the ids of devices that refused the last ring: they offer no ring.
 */
@Composable
internal fun HomePane(
    panel: MenuPanelUiState,
    onPanelAction: (MenuAction) -> Unit,
    onDeviceAction: (String, MenuDeviceAction) -> Unit,
    walkthroughOpen: Boolean,
    onWalkthroughClose: () -> Unit,
    ringsRefused: Set<String>,
) {
    val spacing = LinkTheme.spacing
    Column(verticalArrangement = Arrangement.spacedBy(spacing.s4)) {
        PaneTitle(MacSettingsSection.Home.title)
        panel.messages?.let { text ->
            ListCard {
                ListRow(title = text.sender, subtitle = text.text, onClick = { onPanelAction(MenuAction.Messages) })
            }
        }
        if (panel.devices.isEmpty()) {
            Text(stringResource(Res.string.home_no_devices), color = LinkTheme.colors.text2)
        }
        panel.devices.forEach { card -> HomeDeviceCard(card, card.id in ringsRefused, onDeviceAction) }
        if (walkthroughOpen) {
            TonalCard(Modifier.fillMaxWidth()) {
                Text(stringResource(Res.string.mac_home_walkthrough))
                PillButton(stringResource(Res.string.mac_home_got_it), onClick = onWalkthroughClose)
            }
        }
    }
}

@Composable
private fun HomeDeviceCard(card: MenuDeviceCard, ringRefused: Boolean, onDeviceAction: (String, MenuDeviceAction) -> Unit) {
    val spacing = LinkTheme.spacing
    TonalCard(Modifier.fillMaxWidth().testTag("e2e:home.device.${card.id}")) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(spacing.s3)) {
            StatusDot(online = card.state !is MenuDeviceState.Offline && card.state !is MenuDeviceState.Failed)
            Column(Modifier.weight(1f)) {
                Text(card.name, style = MaterialTheme.typography.titleMedium)
                Text(card.state.label(), color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodySmall)
            }
            val (label, action) = card.state.linkAction()
            PillButton(label, onClick = { onDeviceAction(card.id, action) })
            if (card.ringable && !ringRefused) {
                val ringing = card.ring.active
                PillButton(
                    stringResource(if (ringing) Res.string.mac_home_stop_ringing else Res.string.find_ring),
                    onClick = { onDeviceAction(card.id, if (ringing) MenuDeviceAction.StopRing else MenuDeviceAction.Ring) },
                    style = PillStyle.Ghost,
                )
            }
            PillButton(stringResource(Res.string.live_action_open), onClick = { onDeviceAction(card.id, MenuDeviceAction.OpenDevice) }, style = PillStyle.Ghost)
        }
    }
}

/** Calls: the phone's calls, with its answer-here guide ([answerHere]) under the page's title. */
@Composable
internal fun CallsSectionPane(
    calls: CallsUiState?,
    onCallsEvent: (CallsEvent) -> Unit,
    answerHere: AnswerHereSetupUiState?,
    onAnswerHereEvent: (String, AnswerHereSetupEvent) -> Unit,
) {
    val guide: @Composable () -> Unit = { answerHere?.let { setup -> AnswerHereSetupCard(setup, { onAnswerHereEvent(setup.id, it) }) } }
    if (calls != null) CallsPane(calls, onCallsEvent, top = guide) else guide()
}

/**
 * Sharing: the devices this account can share and those shared with it, the devices whose files
 * are taken without asking, and the open sharing page (its guests and invites, or its invite form) or person page.
 */
@Composable
internal fun SharingPane(
    hub: SharingHubUiState?,
    onHubEvent: (SharingHubEvent) -> Unit,
    alwaysAccepted: List<AlwaysAcceptedRow>,
    onAlwaysAcceptedRemove: (AlwaysAcceptedRow) -> Unit,
    page: SharingPageUiState?,
    onPageEvent: (SharingPageEvent) -> Unit,
    person: SharingPersonUiState?,
    onPersonEvent: (SharingPersonEvent) -> Unit,
    onShowAll: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4)) {
        PaneTitle(MacSettingsSection.Sharing.title)
        val share = person?.share
        when {
            share != null -> CardGroup(share.guestName) {
                ListRow(title = share.deviceName, subtitle = stringResource(Res.string.mac_sharing_shared_with, share.guestName))
                ListRow(
                    title = stringResource(Res.string.mac_sharing_stop),
                    trailing = {
                        PillButton(stringResource(Res.string.account_remove_confirm), onClick = { onPersonEvent(SharingPersonEvent.Remove) }, busy = person.working)
                    },
                )
                ListRow(title = stringResource(Res.string.mirror_back), onClick = { onPersonEvent(SharingPersonEvent.Back) })
            }
            page?.inviting == true -> MacInvitePane(page, onPageEvent)
            page != null -> CardGroup(stringResource(Res.string.mac_sharing_guests)) {
                page.guests.forEach { guest ->
                    ListRow(title = guest.guestName, subtitle = guest.deviceName, onClick = { onPageEvent(SharingPageEvent.OpenPerson(guest.id)) })
                }
                page.invites.forEach { invite ->
                    ListRow(
                        title = invite.email ?: stringResource(Res.string.mac_sharing_invite_link),
                        trailing = { PillButton(stringResource(Res.string.action_cancel), onClick = { onPageEvent(SharingPageEvent.CancelInvite(invite.id)) }, style = PillStyle.Ghost) },
                    )
                }
                ListRow(
                    title = stringResource(Res.string.mac_sharing_invite_someone),
                    trailing = { PillButton(stringResource(Res.string.mac_sharing_invite), onClick = { onPageEvent(SharingPageEvent.Invite) }, busy = page.working) },
                )
                ListRow(title = stringResource(Res.string.mac_sharing_all_shared), onClick = onShowAll)
            }
        }
        hub?.let { state ->
            CardGroup(stringResource(Res.string.mac_sharing_you_share)) {
                state.youShare.forEach { offer ->
                    ListRow(
                        title = offer.deviceName,
                        subtitle = pluralStringResource(Res.plurals.sharing_owner_shared_with, offer.guests, offer.guests),
                        onClick = { onHubEvent(SharingHubEvent.OpenDevice(offer.device, offer.kind)) },
                    )
                }
            }
            CardGroup(stringResource(Res.string.mac_sharing_shared_with_you)) {
                state.sharedWithYou.forEach { shared ->
                    ListRow(title = shared.deviceName, subtitle = shared.ownerName, onClick = { onHubEvent(SharingHubEvent.OpenShared(shared.id)) })
                }
                SwitchRow(
                    title = stringResource(Res.string.mac_sharing_ask_before_saving),
                    checked = state.askBeforeSaving,
                    onCheckedChange = { onHubEvent(SharingHubEvent.SetAskBeforeSaving(it)) },
                )
            }
        }
        if (alwaysAccepted.isNotEmpty()) {
            CardGroup(stringResource(Res.string.mac_sharing_always_accepted)) {
                alwaysAccepted.forEach { row ->
                    ListRow(
                        title = row.deviceName,
                        subtitle = row.personName,
                        trailing = { PillButton(stringResource(Res.string.account_remove_confirm), onClick = { onAlwaysAcceptedRemove(row) }, style = PillStyle.Ghost) },
                    )
                }
            }
        }
    }
}

/**
 * General: the app card, then the app's switches, the messages shortcut, the appearance, the menu
 * bar figures and the pointer and keyboard.
 */
@Composable
internal fun GeneralPane(general: GeneralSettings, onEvent: (MacSettingsEvent) -> Unit) {
    val spacing = LinkTheme.spacing
    Column(verticalArrangement = Arrangement.spacedBy(spacing.s4)) {
        PaneTitle(MacSettingsSection.General.title)
        GeneralSection(general, spacing, onEvent)
        ListCard {
            SwitchRow(
                title = stringResource(Res.string.general_open_at_login),
                description = stringResource(Res.string.general_open_at_login_body),
                checked = general.openAtLogin,
                onCheckedChange = { onEvent(MacSettingsEvent.OpenAtLoginChanged(it)) },
                modifier = Modifier.padding(horizontal = LinkTheme.density.rowPaddingHorizontal),
            )
            SwitchRow(
                title = stringResource(Res.string.general_auto_connect),
                description = stringResource(Res.string.general_auto_connect_body),
                checked = general.autoConnect,
                onCheckedChange = { onEvent(MacSettingsEvent.AutoConnectChanged(it)) },
                modifier = Modifier.padding(horizontal = LinkTheme.density.rowPaddingHorizontal),
            )
            SwitchRow(
                title = stringResource(Res.string.general_show_in_menu_bar),
                description = stringResource(Res.string.general_show_in_menu_bar_body),
                checked = general.showInMenuBar,
                onCheckedChange = { onEvent(MacSettingsEvent.ShowInMenuBarChanged(it)) },
                modifier = Modifier.padding(horizontal = LinkTheme.density.rowPaddingHorizontal),
            )
            SwitchRow(
                title = stringResource(Res.string.share_setting),
                description = stringResource(Res.string.share_setting_about),
                checked = general.receiveShares,
                onCheckedChange = { onEvent(MacSettingsEvent.ReceiveSharesChanged(it)) },
                modifier = Modifier.padding(horizontal = LinkTheme.density.rowPaddingHorizontal),
            )
            SwitchRow(
                title = stringResource(Res.string.telemetry_switch),
                description = stringResource(Res.string.telemetry_switch_description),
                checked = general.shareReports,
                onCheckedChange = { onEvent(MacSettingsEvent.ShareReportsChanged(it)) },
                modifier = Modifier.padding(horizontal = LinkTheme.density.rowPaddingHorizontal),
            )
        }
        ListCard {
            ListRow(
                title = stringResource(Res.string.general_messages_shortcut),
                detail = stringResource(Res.string.general_messages_shortcut_body),
                trailing = { ShortcutField(general.messagesShortcut) { onEvent(MacSettingsEvent.MessagesShortcutChanged(it)) } },
            )
        }
        MacAppearanceCard(general.iconWeight, onEvent)
        ListCard { StatsGroup(general.stats, onEvent) }
        ListCard { PointerAndKeyboardGroupContent(spacing, general.control, onEvent) }
    }
}

/** Advanced: the extended display, Finder and files, and the device app's install. */
@Composable
internal fun AdvancedPane(state: MacSettingsUiState, onEvent: (MacSettingsEvent) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4)) {
        PaneTitle(MacSettingsSection.Advanced.title)
        val extending = state.extending
        ExtendedDisplayCard(state.display, extending?.let { DisplayMode(it.width, it.height, state.display.frameRates.getOrNull(state.display.frameRateIndex) ?: 0) }, onEvent)
        ListCard { FilesCardContent(state.files, onEvent) }
        DeviceAppCard(state.install, onEvent)
    }
}

/** Remote: whether this Mac lets its devices view and control it, and its PIN. */
@Composable
internal fun RemotePane(
    page: RemoteScreenPage,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4)) {
        PaneTitle(MacSettingsSection.Remote.title)
        ListCard {
            ListRow(
                title = stringResource(if (page.enabled) Res.string.mac_remote_on else Res.string.mac_remote_off),
                subtitle = stringResource(if (page.pinSet) Res.string.mac_remote_pin_set else Res.string.mac_remote_pin_unset),
                trailing = { PillButton(stringResource(if (page.pinSet) Res.string.remote_pin_change else Res.string.mac_remote_choose_pin), onClick = { onEvent(MacSettingsEvent.ChoosePin) }) },
            )
        }
    }
}

/** Browse Files: whether devices may browse this Mac, and hidden files. */
@Composable
internal fun BrowseFilesPane(page: BrowseFilesPage, files: FilesSettings, onEvent: (MacSettingsEvent) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4)) {
        PaneTitle(MacSettingsSection.BrowseFiles.title)
        Text(
            stringResource(if (page.enabled) Res.string.mac_browse_on else Res.string.mac_browse_off),
            color = LinkTheme.colors.text2,
        )
        ListCard { FilesCardContent(files.copy(showHiddenFiles = page.showHiddenFiles), onEvent) }
    }
}

/** Features: the feature cards over the permissions they need. */
@Composable
internal fun FeaturesPane(
    features: FeaturesUiState?,
    onFeaturesEvent: (FeaturesEvent) -> Unit,
    featureCards: FeatureCardsUiState?,
    onFeatureCardsEvent: (FeatureCardsEvent) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4)) {
        PaneTitle(MacSettingsSection.Features.title)
        features?.let { FeaturesPage(it, onFeaturesEvent, cards = featureCards, onCards = onFeatureCardsEvent) }
    }
}

/** Developer: the flags and tools. */
@Composable
internal fun DeveloperPane(developer: DeveloperUiState?, onDeveloperEvent: (DeveloperEvent) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4)) {
        PaneTitle(MacSettingsSection.Developer.title)
        developer?.let { DeveloperContent(it, onDeveloperEvent, Modifier.padding(top = LinkTheme.spacing.s2)) }
    }
}

/**
 * Cameras: each device's camera with its look and the picture while it is live, the note for a
 * device that needs the camera app first, and who may look at this Mac's cameras.
 */
@Composable
internal fun CamerasPane(
    cameras: CamerasUiState?,
    watch: WatchUiState?,
    onCamerasEvent: (CamerasEvent) -> Unit,
    onWatchEvent: (WatchEvent) -> Unit,
    cameraVideo: @Composable (String, Modifier) -> Unit,
    cameraCard: @Composable (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The project's Cameras page, its settings page being this Mac's watch section; a device that
    // needs the camera app gets the card in the tile's note.
    CamerasPage(
        state = cameras ?: CamerasUiState(),
        watch = watch ?: WatchUiState(),
        onEvent = onCamerasEvent,
        onWatchEvent = onWatchEvent,
        video = cameraVideo,
        modifier = modifier,
        onMac = true,
        apkNote = { name, note -> Box(note) { cameraCard(name) } },
    )
}
