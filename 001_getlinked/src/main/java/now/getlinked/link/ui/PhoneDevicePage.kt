/*
 * Builds a paired desktop's page by handing DevicePageScaffold pieces derived from one read of the
 * device's link status. That status is narrowed to Connected for battery, live update and
 * controls, while searching states drive the busy spinner. Event and sound callbacks pass straight
 * through to the tab reveal and staging sections.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.sound.ui.MacSoundEvent
import now.getlinked.sound.ui.MacSoundUiState

/**
 * Sample device that takes its link status from previewHome, so the preview device and preview
 * home agree.
 */
private val previewDevice = PhoneDeviceUiState(
    id = "aa00000000000001",
    link = previewHome.link,
)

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
        header = title(link),
        art = { artModifier ->
            MacPlayPage(device, artModifier)
        },
        onBack = onBack,
        presence = macPresence(link),
        modifier = modifier,
        status = macStatus(link),
        statusTag = "e2e:macPage.status",
        vitals =
            DeviceVitals(
                battery = macLink?.battery,
                liveUpdate = macLink?.liveUpdate == true,
                controlsShown = macLink != null,
            ),
        // Busy while a search is connecting, at a stage, or reconnecting.
        busy = (link as? PhoneLinkStatus.Searching)?.let {
            // Any status other than Searching makes the let block skip, so the elvis default makes
            // the page not busy.
            it.connecting || it.stage != null || it.reconnecting
        } ?: false,
        tabReveal = {
            WatchTabsReveal(device = device, link = link, onEvent = onEvent)
        },
        sections = {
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
        },
    )
}
