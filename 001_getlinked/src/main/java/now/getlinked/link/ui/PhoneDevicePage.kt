/*
 * Builds a paired desktop's page by handing DevicePageScaffold pieces derived from one read of the
 * device's link status. That status is narrowed to Connected for battery, live update and
 * controls, while searching states drive the busy spinner. Event and sound callbacks pass straight
 * through to the staging sections.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.sound.ui.MacSoundEvent
import now.getlinked.sound.ui.MacSoundUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.browse_files_title
import now.getlinked.ui.resources.deck_title
import now.getlinked.ui.resources.device_disconnect
import now.getlinked.ui.resources.phone_send_files
import now.getlinked.ui.resources.phone_sound
import now.getlinked.ui.resources.reach_action_connect
import now.getlinked.ui.resources.remote_screen
import now.getlinked.ui.resources.terminal_title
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
