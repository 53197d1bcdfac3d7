/*
 * Builds a paired desktop's page by handing DevicePageScaffold pieces derived from one read of the
 * device's link status. That status is narrowed to Connected for battery, live update and
 * controls, while searching states drive the busy spinner. Event and sound callbacks pass straight
 * through to the staging sections. Below them, the shared-with section holds the switches of what
 * this phone shares with the Mac (notifications, calls, texts, its screen, the clipboard).
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.components.Chevron
import now.getlinked.designsystem.components.CollapsibleSection
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentSwitchRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.SegmentedListScope
import now.getlinked.features.domain.FeatureId
import now.getlinked.sound.ui.MacSoundEvent
import now.getlinked.sound.ui.MacSoundUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.browse_files_title
import now.getlinked.ui.resources.deck_title
import now.getlinked.ui.resources.device_disconnect
import now.getlinked.ui.resources.home_clipboard
import now.getlinked.ui.resources.home_clipboard_body
import now.getlinked.ui.resources.home_notifications
import now.getlinked.ui.resources.home_notifications_body
import now.getlinked.ui.resources.home_screen
import now.getlinked.ui.resources.home_screen_body
import now.getlinked.ui.resources.home_screen_body_off
import now.getlinked.ui.resources.phone_calls
import now.getlinked.ui.resources.phone_calls_body
import now.getlinked.ui.resources.phone_send_files
import now.getlinked.ui.resources.phone_shared_with
import now.getlinked.ui.resources.phone_texts_body
import now.getlinked.ui.resources.phone_sound
import now.getlinked.ui.resources.reach_action_connect
import now.getlinked.ui.resources.remote_screen
import now.getlinked.ui.resources.settings_section_texts
import now.getlinked.ui.resources.terminal_title
import now.getlinked.notifications.ui.NotificationAccessLine
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/**
 * A paired desktop's page, laid out on the shared device page scaffold from
 * the device, home and sound state.
 */
@Composable
fun PhoneDevicePage(
    device: PhoneDeviceUiState,
    home: PhoneHomeUiState,
    sound: MacSoundUiState?,
    onEvent: (PhoneHomeEvent) -> Unit,
    onSound: (MacSoundEvent) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    browse: Boolean? = null,
    onRemove: (() -> Unit)? = null,
    playing: TilePlaying? = null,
) {
    val link = device.link
    // Null for any status other than Connected, which leaves battery null, live update false and
    // controls hidden.
    val macLink = link as? PhoneLinkStatus.Connected
    DevicePageScaffold(
        id = device.id,
        title = link.title(),
        art = { artModifier -> MacArt(device.kind, artModifier) },
        onBack = onBack,
        presence = link.presence(),
        modifier = modifier,
        statusTag = "e2e:macPage.status",
        vitals =
            DeviceVitals(
                battery = macLink?.battery,
                connected = macLink != null,
                liveUpdate = macLink?.liveUpdate == true,
                controlsShown = macLink != null,
            ),
        // Busy while a search is connecting, at a stage, or reconnecting.
        connecting = (link as? PhoneLinkStatus.Searching)?.let {
            // Any status other than Searching makes the let block skip, so the elvis default makes
            // the page not busy.
            it.connecting || it.stage != null || it.reconnecting
        } ?: false,
        actions = null,
        foot = null,
    ) {
        MacStagingPages(
            macLink = macLink,
            device = device,
            sound = sound,
            onEvent = onEvent,
            onSound = onSound,
            browse = browse,
            playing = playing,
            home = home,
            onRemove = onRemove,
            link = link,
        )
        SharedWith(home, device.ready, onEvent)
    }
}

/**
 * The page's sections: connecting or disconnecting the Mac; while it is connected, its remote
 * screen, terminal, deck, files to browse (when [browse] says the Mac shares them) and sound (with
 * what plays on it); and sending it files.
 */
@Composable
private fun ColumnScope.MacStagingPages(
    macLink: PhoneLinkStatus.Connected?,
    device: PhoneDeviceUiState,
    sound: MacSoundUiState?,
    onEvent: (PhoneHomeEvent) -> Unit,
    onSound: (MacSoundEvent) -> Unit,
    browse: Boolean?,
    playing: TilePlaying?,
    home: PhoneHomeUiState,
    onRemove: (() -> Unit)?,
    link: PhoneLinkStatus,
) {
    val id = device.id
    SegmentedList {
        item { shape ->
            if (macLink != null) {
                SegmentRow(shape, title = stringResource(Res.string.device_disconnect), modifier = Modifier.testTag("e2e:device.disconnect"), onClick = { onEvent(PhoneHomeEvent.DisconnectMac(id)) })
            } else {
                SegmentRow(shape, title = stringResource(Res.string.reach_action_connect), modifier = Modifier.testTag("e2e:device.connect"), onClick = { onEvent(PhoneHomeEvent.ConnectMac(id)) })
            }
        }
        if (macLink != null) {
            item { shape -> SegmentRow(shape, title = stringResource(Res.string.remote_screen), onClick = { onEvent(PhoneHomeEvent.ControlOtherMac(id)) }) }
            item { shape -> SegmentRow(shape, title = stringResource(Res.string.terminal_title), onClick = { onEvent(PhoneHomeEvent.OpenTerminal(id)) }) }
            item { shape -> SegmentRow(shape, title = stringResource(Res.string.deck_title), onClick = { onEvent(PhoneHomeEvent.OpenDeck(id)) }) }
            if (browse == true) {
                item { shape -> SegmentRow(shape, title = stringResource(Res.string.browse_files_title), onClick = { onEvent(PhoneHomeEvent.BrowseFiles(id)) }) }
            }
        }
        item { shape ->
            SegmentRow(
                shape,
                title = stringResource(Res.string.phone_sound),
                subtitle = playing?.let { it.line() },
                modifier = Modifier.testTag("e2e:device.sound"),
                onClick = { onEvent(PhoneHomeEvent.OpenSound(id)) },
            )
        }
        item { shape -> SegmentRow(shape, title = stringResource(Res.string.phone_send_files), onClick = { onEvent(PhoneHomeEvent.SendFiles(id)) }) }
    }
}

/**
 * What this phone shares with the Mac. A feature counts only when the host offers it and its id is
 * in [ready] (Texts also needs home.hasTexts); the screen depends on the host alone. With nothing
 * to share, the section is left out.
 */
@Composable
private fun SharedWith(
    home: PhoneHomeUiState,
    ready: Set<FeatureId>,
    onEvent: (PhoneHomeEvent) -> Unit,
) {
    val host = LocalHostFeatures.current
    val notifications = host.offers(Feature.Notifications) && FeatureId.Notifications in ready
    val calls = host.offers(Feature.Calls) && FeatureId.Calls in ready
    val texts = home.hasTexts && host.offers(Feature.Texts) && FeatureId.Texts in ready
    val mirror = host.offers(Feature.Mirror)
    val clipboard = host.offers(Feature.Clipboard) && FeatureId.Clipboard in ready
    if (!(notifications || calls || texts || mirror || clipboard)) return

    Column(Modifier.fillMaxWidth()) {
        SegmentedList(title = stringResource(Res.string.phone_shared_with)) {
            sharedWithItems(notifications, calls, texts, mirror, clipboard, home, onEvent)
        }
    }
}

/**
 * One row per shared feature whose flag is set, in a fixed order: notifications, calls, texts,
 * screen, clipboard. A switch's checked state comes from [home], and each change goes to [onEvent].
 */
private fun SegmentedListScope.sharedWithItems(
    hasNotifications: Boolean,
    hasCalls: Boolean,
    hasTexts: Boolean,
    hasScreen: Boolean,
    hasClipboard: Boolean,
    home: PhoneHomeUiState,
    onEvent: (PhoneHomeEvent) -> Unit,
) {
    if (hasNotifications) item { SharedWithNotificationsRow(home, onEvent, it) }
    if (hasCalls) item {
        SegmentSwitchRow(
            shape = it,
            title = stringResource(Res.string.phone_calls),
            body = stringResource(Res.string.phone_calls_body),
            checked = home.callsOn,
            onCheckedChange = remember(onEvent) { { v -> onEvent(PhoneHomeEvent.CallsChanged(v)) } },
        )
    }
    // Texts is a drill-in row, not a toggle.
    if (hasTexts) item {
        SegmentRow(
            shape = it,
            title = stringResource(Res.string.settings_section_texts),
            subtitle = stringResource(Res.string.phone_texts_body),
            onClick = remember(onEvent) { { onEvent(PhoneHomeEvent.OpenTexts) } },
            trailing = { Chevron() },
        )
    }
    // The body text follows shareScreen.
    if (hasScreen) item {
        SegmentSwitchRow(
            shape = it,
            title = stringResource(Res.string.home_screen),
            body = stringResource(if (home.shareScreen) Res.string.home_screen_body else Res.string.home_screen_body_off),
            checked = home.shareScreen,
            onCheckedChange = remember(onEvent) { { v -> onEvent(PhoneHomeEvent.ShareScreenChanged(v)) } },
            modifier = Modifier.testTag("e2e:device.shareScreen"),
        )
    }
    if (hasClipboard) item {
        SegmentSwitchRow(
            shape = it,
            title = stringResource(Res.string.home_clipboard),
            body = stringResource(Res.string.home_clipboard_body),
            checked = home.syncClipboard,
            onCheckedChange = remember(onEvent) { { v -> onEvent(PhoneHomeEvent.SyncClipboardChanged(v)) } },
        )
    }
}

/** The "Notifications" switch, with the access line under it while access is still needed. */
@Composable
private fun SharedWithNotificationsRow(
    home: PhoneHomeUiState,
    onEvent: (PhoneHomeEvent) -> Unit,
    shape: Shape,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // notificationApps is passed twice: first as the count that picks the plural form, then as
        // the value put into the text.
        SegmentSwitchRow(
            shape = shape,
            label = stringResource(Res.string.home_notifications),
            secondary = pluralStringResource(
                Res.plurals.home_notifications_body,
                home.notificationApps,
                home.notificationApps,
            ),
            checked = home.notificationsOn,
            onCheckedChange = { onEvent(PhoneHomeEvent.NotificationsChanged(it)) },
        )
        // The access line shows only when notifications are on and access is still needed.
        CollapsibleSection(visible = home.notificationsOn && home.notificationsNeedAccess) {
            NotificationAccessLine(onOpen = { onEvent(PhoneHomeEvent.OpenNotificationAccess) })
        }
    }
}
