/*
 * The menu panel under the status item: the linked devices' cards with where each stands and what
 * they do, what keeps the panel from working (a missing notification permission, the link shut
 * down, no internet with devices nearby), and the app's own actions.
 */
package now.getlinked.mac.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.rememberDialogState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.StateFlow
import now.getlinked.connection.ui.MenuAction
import now.getlinked.connection.ui.MenuDeviceAction
import now.getlinked.connection.ui.MenuDeviceCard
import now.getlinked.connection.ui.MenuDeviceState
import now.getlinked.connection.ui.MenuFailure
import now.getlinked.connection.ui.MenuNotice
import now.getlinked.connection.ui.MenuPanelUiState
import now.getlinked.mac.access.presenters.RequiredNotifications
import now.getlinked.mac.connection.presenters.MenuPresenter
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_settings
import now.getlinked.ui.resources.android_action_remote
import now.getlinked.ui.resources.app_name
import now.getlinked.ui.resources.cameras_look_listen
import now.getlinked.ui.resources.device_action_camera
import now.getlinked.ui.resources.device_action_extend
import now.getlinked.ui.resources.device_action_finder
import now.getlinked.ui.resources.device_action_mirror
import now.getlinked.ui.resources.device_action_send_file
import now.getlinked.ui.resources.device_action_stop_extending
import now.getlinked.ui.resources.find_ring
import now.getlinked.ui.resources.find_stop
import now.getlinked.ui.resources.home_no_devices
import now.getlinked.ui.resources.install_title
import now.getlinked.ui.resources.menu_notice_extend_not_included
import now.getlinked.ui.resources.menu_notice_keychain_locked
import now.getlinked.ui.resources.menu_notice_mirror_not_included
import now.getlinked.ui.resources.menu_problem_capture_helper_missing
import now.getlinked.ui.resources.menu_problem_display_failed
import now.getlinked.ui.resources.menu_problem_screen_recording_denied
import now.getlinked.ui.resources.menu_problem_unknown
import now.getlinked.ui.resources.quit_confirm
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.resources.pluralStringResource
import now.getlinked.ui.resources.notification_summary
import now.getlinked.ui.resources.notification_summary_and
import now.getlinked.ui.resources.notification_summary_others
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.code_dismiss
import now.getlinked.ui.resources.connection_state_connected
import now.getlinked.ui.resources.home_row_connect
import now.getlinked.ui.resources.home_row_disconnect
import now.getlinked.ui.resources.label_offline
import now.getlinked.ui.resources.live_action_open
import now.getlinked.ui.resources.mac_added_menu_connecting
import now.getlinked.ui.resources.mac_added_menu_extending
import now.getlinked.ui.resources.mac_added_menu_failed
import now.getlinked.ui.resources.mac_added_menu_not_showing
import now.getlinked.ui.resources.mac_added_menu_notifications_off
import now.getlinked.ui.resources.permissions_allow
import now.getlinked.ui.resources.reach_row_paused
import now.getlinked.link.domain.DeviceAction
import now.getlinked.link.ui.shutdown.ShutDownBanner
import now.getlinked.link.ui.shutdown.ShutDownCard
import now.getlinked.link.ui.shutdown.TurnOnCard
import now.getlinked.link.ui.shutdown.ShutDownPowerButton
import now.getlinked.link.ui.shutdown.ShutDownEvent
import now.getlinked.link.ui.shutdown.ShutDownUiState
import now.getlinked.offline.ui.OfflineEvent
import now.getlinked.offline.ui.OfflineHome
import now.getlinked.offline.ui.OfflineHomeUiState
import now.getlinked.media.ui.MenuMediaAccess
import now.getlinked.media.ui.MenuMediaPlayer
import now.getlinked.sound.domain.PhoneSoundChange
import now.getlinked.sound.domain.PhoneStream
import now.getlinked.sound.domain.RingMode
import now.getlinked.sound.ui.DeviceSoundUiState
import now.getlinked.sound.ui.SoundEvent
import now.getlinked.sound.ui.label

/**
 * The menu panel at [anchor] while the app's menu is open. [onPage] gets the device whose card is
 * opened out in the panel, null when none is.
 */
@Composable
internal fun MenuWindow(
    anchor: IntOffset,
    menu: MenuPresenter,
    onClose: () -> Unit,
    requiredNotifications: RequiredNotifications,
    offlineHome: StateFlow<OfflineHomeUiState?>,
    onOffline: (OfflineEvent) -> Unit,
    shutDown: StateFlow<ShutDownUiState>,
    onShutDown: (ShutDownEvent) -> Unit,
    onDeviceAction: (String, MenuDeviceAction) -> Unit,
    onPage: (String?) -> Unit,
) {
    // The cards keep their order while the panel is open; each opening takes the newest recents.
    LaunchedEffect(Unit) { menu.panelOpened() }
    PanelWindow(anchor, stringResource(Res.string.app_name), 340.dp, onClose) {
        val panel by menu.state.collectAsState()
        val notifications by requiredNotifications.state.collectAsState()
        val offline by offlineHome.collectAsState()
        val shutDownState by shutDown.collectAsState()
        MenuPanelContent(
            panel,
            notificationsMissing = notifications != null,
            onAllowNotifications = requiredNotifications::onAllow,
            offline = offline,
            onOffline = onOffline,
            shutDown = shutDownState,
            onShutDown = onShutDown,
            onAction = menu::onAction,
            onDeviceAction = onDeviceAction,
            onPage = onPage,
        )
    }
}

/** The shut-down dialogs in a window of their own, while the main window, which draws them, is closed. */
@Composable
internal fun ShutDownWindow(shutDown: StateFlow<ShutDownUiState>, onShutDown: (ShutDownEvent) -> Unit) {
    val state by shutDown.collectAsState()
    val ask = state.ask
    if (ask == null && !state.confirming) return
    DialogWindow(
        onCloseRequest = { onShutDown(ShutDownEvent.NotNow) },
        state = rememberDialogState(size = DpSize(400.dp, Dp.Unspecified)),
        title = stringResource(Res.string.app_name),
        resizable = false,
    ) {
        MacTheme { if (ask != null) TurnOnCard(state, ask, onShutDown) else ShutDownCard(state, onShutDown) }
    }
}

/** What the menu panel draws: notices, the device cards, the devices nearby while offline, and the app's actions. */
@Composable
internal fun MenuPanelContent(
    panel: MenuPanelUiState,
    notificationsMissing: Boolean,
    onAllowNotifications: () -> Unit,
    offline: OfflineHomeUiState?,
    onOffline: (OfflineEvent) -> Unit,
    shutDown: ShutDownUiState,
    onShutDown: (ShutDownEvent) -> Unit,
    onAction: (MenuAction) -> Unit,
    onDeviceAction: (String, MenuDeviceAction) -> Unit,
    onPage: (String?) -> Unit,
    modifier: Modifier = Modifier,
) {
    var opened by remember { mutableStateOf<String?>(null) }
    // The page goes when the panel does.
    DisposableEffect(Unit) { onDispose { if (opened != null) onPage(null) } }
    Column(modifier.padding(12.dp).testTag("e2e:menu.panel"), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        if (shutDown.off) ShutDownBanner(shutDown, onShutDown)
        if (notificationsMissing) {
            NoticeRow(stringResource(Res.string.mac_added_menu_notifications_off), stringResource(Res.string.permissions_allow), onAllowNotifications)
        }
        panel.problem?.let { problem ->
            NoticeRow(textOf(problem.issue), stringResource(Res.string.code_dismiss)) { onAction(MenuAction.DismissProblem) }
        }
        panel.notice?.let { notice ->
            NoticeRow(textOf(notice), stringResource(Res.string.code_dismiss)) { onAction(MenuAction.DismissNotice) }
        }
        panel.messages?.let { newest ->
            TextButton(onClick = { onAction(MenuAction.Messages) }) { Text("${newest.sender}: ${newest.text}") }
        }
        if (panel.devices.isEmpty()) {
            Text(stringResource(Res.string.home_no_devices))
            TextButton(onClick = { onAction(MenuAction.GetApp) }) { Text(stringResource(Res.string.install_title)) }
        }
        panel.devices.forEach { card ->
            DeviceCardRow(
                card,
                open = opened == card.id,
                onOpen = {
                    opened = if (opened == card.id) null else card.id
                    onPage(opened)
                },
                onAction = { action -> onDeviceAction(card.id, action) },
            )
        }
        offline?.let { home ->
            HorizontalDivider()
            OfflineHome(home, onOffline)
        }
        HorizontalDivider()
        ShutDownPowerButton(shutDown, onShutDown)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = { onAction(MenuAction.Settings) }) { Text(stringResource(Res.string.action_settings)) }
            TextButton(onClick = { onAction(MenuAction.Quit) }) { Text(stringResource(Res.string.quit_confirm)) }
        }
    }
}

@Composable
private fun NoticeRow(text: String, action: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(text, Modifier.weight(1f))
        TextButton(onClick = onClick) { Text(action) }
    }
}

/**
 * One device: its name and where it stands, its unread notifications; opened out, its player, its
 * sound and what it can do now.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun DeviceCardRow(card: MenuDeviceCard, open: Boolean, onOpen: () -> Unit, onAction: (MenuDeviceAction) -> Unit) {
    Column(Modifier.fillMaxWidth().testTag("e2e:menu.card.${card.id}")) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onOpen, modifier = Modifier.weight(1f)) { Text(card.name) }
            Text(standing(card.state))
            when (card.state) {
                MenuDeviceState.Offline -> TextButton(onClick = { onAction(MenuDeviceAction.Connect) }) { Text(stringResource(Res.string.home_row_connect)) }
                MenuDeviceState.Connecting -> TextButton(onClick = { onAction(MenuDeviceAction.CancelConnect) }) { Text(stringResource(Res.string.action_cancel)) }
                else -> TextButton(onClick = { onAction(MenuDeviceAction.Disconnect) }) { Text(stringResource(Res.string.home_row_disconnect)) }
            }
        }
        card.unread?.let { unread ->
            TextButton(
                onClick = { onAction(MenuDeviceAction.ShowNotifications) },
                modifier = Modifier.testTag("e2e:menu.card.notifications"),
            ) {
                val others = unread.apps.size - 1
                val from = when {
                    others == 1 -> stringResource(Res.string.notification_summary_and, unread.apps[0], unread.apps[1])
                    others > 1 -> "${unread.apps[0]} ${pluralStringResource(Res.plurals.notification_summary_others, others, others)}"
                    else -> unread.apps.joinToString()
                }
                Text(pluralStringResource(Res.plurals.notification_summary, unread.count, unread.count, from))
            }
        }
        if (open) {
            card.player?.let { player ->
                MenuMediaPlayer(
                    player,
                    onCommand = { onAction(MenuDeviceAction.Media(it)) },
                    modifier = Modifier.testTag("e2e:menu.card.player"),
                    onOutput = { onAction(MenuDeviceAction.Output(it)) },
                    onAskBluetooth = { onAction(MenuDeviceAction.AskBluetooth) },
                )
            }
            if (card.needsMediaAccess) MenuMediaAccess(card.name, onAsk = { onAction(MenuDeviceAction.AskMedia) })
            card.sound?.let { sound -> SoundRows(sound) { onAction(MenuDeviceAction.Sound(it)) } }
            val ready = card.actions.filter { it in card.available }
            FlowRow(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
                ready.mapNotNull { action -> pressOf(action, card)?.let { action to it } }.forEach { (action, press) ->
                    TextButton(onClick = { onAction(press) }) { Text(labelOf(action, press)) }
                }
                TextButton(onClick = { onAction(MenuDeviceAction.OpenDevice) }) { Text(stringResource(Res.string.live_action_open)) }
            }
        }
    }
}

/** The phone's sound on its card: each stream's volume, and its ring mode. */
@Composable
private fun SoundRows(device: DeviceSoundUiState, onEvent: (SoundEvent) -> Unit) {
    Column(Modifier.fillMaxWidth().testTag("e2e:menu.card.sound")) {
        device.sound.volumes.forEach { volume ->
            val stream = PhoneStream.of(volume.stream) ?: return@forEach
            var level by remember(volume.level) { mutableStateOf(volume.level.toFloat()) }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(stream.label(), Modifier.width(96.dp))
                Slider(
                    value = level,
                    onValueChange = { level = it },
                    onValueChangeFinished = { onEvent(SoundEvent.Change(PhoneSoundChange.Volume(stream, level.roundToInt()))) },
                    valueRange = 0f..volume.max.coerceAtLeast(1).toFloat(),
                    enabled = device.canChange,
                    modifier = Modifier.weight(1f),
                )
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
            RingMode.entries.forEach { mode ->
                TextButton(
                    onClick = { onEvent(SoundEvent.Change(PhoneSoundChange.Mode(mode))) },
                    enabled = device.canChange && device.sound.ringMode != mode.wire,
                    modifier = Modifier.testTag("e2e:menu.card.sound.${mode.wire}"),
                ) { Text(mode.label()) }
            }
        }
    }
}

/** What a card's press reads: each action its own label, a stop press its stop label. */
@Composable
private fun labelOf(action: DeviceAction, press: MenuDeviceAction): String = when (press) {
    MenuDeviceAction.Extend -> stringResource(Res.string.device_action_extend)
    MenuDeviceAction.StopExtending -> stringResource(Res.string.device_action_stop_extending)
    MenuDeviceAction.Mirror -> stringResource(Res.string.device_action_mirror)
    MenuDeviceAction.Camera -> stringResource(Res.string.device_action_camera)
    MenuDeviceAction.OpenInFinder -> stringResource(Res.string.device_action_finder)
    MenuDeviceAction.SendFile -> stringResource(Res.string.device_action_send_file)
    MenuDeviceAction.Look -> stringResource(Res.string.cameras_look_listen)
    MenuDeviceAction.TvRemote -> stringResource(Res.string.android_action_remote)
    MenuDeviceAction.Ring -> stringResource(Res.string.find_ring)
    MenuDeviceAction.StopRing -> stringResource(Res.string.find_stop)
    else -> action.name
}

/** What a notice at the top of the panel reads. */
@Composable
private fun textOf(notice: MenuNotice): String = stringResource(
    when (notice) {
        MenuNotice.KeychainLocked -> Res.string.menu_notice_keychain_locked
        MenuNotice.MirrorNotIncluded -> Res.string.menu_notice_mirror_not_included
        MenuNotice.ExtendNotIncluded -> Res.string.menu_notice_extend_not_included
    },
)

/** What a connection problem at the top of the panel reads. */
@Composable
private fun textOf(failure: MenuFailure): String = stringResource(
    when (failure) {
        MenuFailure.CaptureHelperMissing -> Res.string.menu_problem_capture_helper_missing
        MenuFailure.ScreenRecordingDenied -> Res.string.menu_problem_screen_recording_denied
        MenuFailure.DisplayFailed -> Res.string.menu_problem_display_failed
        MenuFailure.Unknown -> Res.string.menu_problem_unknown
    },
)

@Composable
private fun standing(state: MenuDeviceState): String = when (state) {
    MenuDeviceState.Offline -> stringResource(Res.string.label_offline)
    MenuDeviceState.Connecting -> stringResource(Res.string.mac_added_menu_connecting)
    MenuDeviceState.Connected -> stringResource(Res.string.connection_state_connected)
    MenuDeviceState.NotShowing -> stringResource(Res.string.mac_added_menu_not_showing)
    MenuDeviceState.Paused -> stringResource(Res.string.reach_row_paused)
    is MenuDeviceState.Extending -> stringResource(Res.string.mac_added_menu_extending, state.width, state.height)
    is MenuDeviceState.Failed -> stringResource(Res.string.mac_added_menu_failed)
}

/** The card press a device action makes; null for the actions the card doesn't offer as a press. */
private fun pressOf(action: DeviceAction, card: MenuDeviceCard): MenuDeviceAction? = when (action) {
    DeviceAction.Extend -> if (card.state is MenuDeviceState.Extending) MenuDeviceAction.StopExtending else MenuDeviceAction.Extend
    DeviceAction.Mirror -> MenuDeviceAction.Mirror
    DeviceAction.Webcam -> MenuDeviceAction.Camera
    DeviceAction.Finder -> MenuDeviceAction.OpenInFinder
    DeviceAction.Send -> MenuDeviceAction.SendFile
    DeviceAction.Look -> MenuDeviceAction.Look
    DeviceAction.Remote -> MenuDeviceAction.TvRemote
    DeviceAction.ShowScreen -> MenuDeviceAction.ShowOnDevice
    DeviceAction.Ring -> if (card.ring.active) MenuDeviceAction.StopRing else MenuDeviceAction.Ring
    else -> null
}
