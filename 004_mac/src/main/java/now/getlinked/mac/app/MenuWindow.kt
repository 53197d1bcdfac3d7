/*
 * The menu panel under the status item: the linked devices' cards with where each stands and what
 * they do, what keeps the panel from working (a missing notification permission, the link shut
 * down, no internet with devices nearby), and the app's own actions.
 */
package now.getlinked.mac.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.StateFlow
import now.getlinked.connection.ui.MenuAction
import now.getlinked.connection.ui.MenuDeviceAction
import now.getlinked.connection.ui.MenuDeviceCard
import now.getlinked.connection.ui.MenuDeviceState
import now.getlinked.connection.ui.MenuPanelUiState
import now.getlinked.mac.access.presenters.RequiredNotifications
import now.getlinked.mac.connection.presenters.MenuPresenter
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_settings
import now.getlinked.ui.resources.app_name
import now.getlinked.ui.resources.quit_confirm
import org.jetbrains.compose.resources.stringResource
import now.getlinked.link.domain.DeviceAction
import now.getlinked.link.ui.shutdown.ShutDownBanner
import now.getlinked.link.ui.shutdown.ShutDownDialogs
import now.getlinked.link.ui.shutdown.ShutDownPowerButton
import now.getlinked.link.ui.shutdown.ShutDownEvent
import now.getlinked.link.ui.shutdown.ShutDownUiState
import now.getlinked.offline.ui.OfflineEvent
import now.getlinked.offline.ui.OfflineHome
import now.getlinked.offline.ui.OfflineHomeUiState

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
        ShutDownDialogs(state = shutDownState, onEvent = onShutDown)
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
            NoticeRow("Notifications are off for this app", "Allow", onAllowNotifications)
        }
        panel.problem?.let { problem ->
            NoticeRow("Something went wrong: ${problem.issue.name}", "Dismiss") { onAction(MenuAction.DismissProblem) }
        }
        panel.notice?.let { notice ->
            NoticeRow(notice.name, "Dismiss") { onAction(MenuAction.DismissNotice) }
        }
        panel.messages?.let { newest ->
            TextButton(onClick = { onAction(MenuAction.Messages) }) { Text("${newest.sender}: ${newest.text}") }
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

/** One device: its name and where it stands; opened out, what it can do now. */
@Composable
private fun DeviceCardRow(card: MenuDeviceCard, open: Boolean, onOpen: () -> Unit, onAction: (MenuDeviceAction) -> Unit) {
    Column(Modifier.fillMaxWidth().testTag("e2e:menu.card.${card.id}")) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onOpen, modifier = Modifier.weight(1f)) { Text(card.name) }
            Text(standing(card.state))
            when (card.state) {
                MenuDeviceState.Offline -> TextButton(onClick = { onAction(MenuDeviceAction.Connect) }) { Text("Connect") }
                MenuDeviceState.Connecting -> TextButton(onClick = { onAction(MenuDeviceAction.CancelConnect) }) { Text("Cancel") }
                else -> TextButton(onClick = { onAction(MenuDeviceAction.Disconnect) }) { Text("Disconnect") }
            }
        }
        if (open) {
            val ready = card.actions.filter { it in card.available }
            Row(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
                ready.mapNotNull { action -> pressOf(action, card)?.let { action to it } }.forEach { (action, press) ->
                    TextButton(onClick = { onAction(press) }) { Text(action.name) }
                }
                TextButton(onClick = { onAction(MenuDeviceAction.OpenDevice) }) { Text("Open") }
            }
        }
    }
}

private fun standing(state: MenuDeviceState): String = when (state) {
    MenuDeviceState.Offline -> "Offline"
    MenuDeviceState.Connecting -> "Connecting"
    MenuDeviceState.Connected -> "Connected"
    MenuDeviceState.NotShowing -> "Not showing"
    MenuDeviceState.Paused -> "Paused"
    is MenuDeviceState.Extending -> "Extending ${state.width}×${state.height}"
    is MenuDeviceState.Failed -> "Failed"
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
