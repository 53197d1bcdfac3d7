/*
 * Renders Compose previews of the TV remote screen, each built by copying sampleTvRemote() and
 * changing one or two fields, so that a single state can be checked on its own. The states covered
 * are waking, guest, no power control, no apps, many apps, editing, not connected, unreachable,
 * can't wake, and show-screen ready or showing. Most previews hand the copied state to
 * ScreenPreview. TvRemoteOn instead places TvRemoteScreen on a chosen preview device through
 * PreviewOnScreen.
 */
package now.getlinked.tvremote.ui

import androidx.compose.runtime.Composable
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.previewPhotoUrl
import now.getlinked.screen.ui.ShowScreenPhase
import now.getlinked.screen.ui.ShowScreenUi
import now.getlinked.tvview.ui.TvViewUiState
import org.jetbrains.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun TvRemoteScreenTurningOnPreview() =
    ScreenPreview(sampleTvRemote().copy(power = TvPower.Waking, isOn = false))

@Preview
@Composable
private fun TvRemoteGuestPowerOnPreview() =
    ScreenPreview(sampleTvRemote().copy(sharedBy = TvSharedBy("Alex Morgan"), isOn = true))
@Preview
@Composable
private fun TvRemoteGuestPreview() =
    ScreenPreview(sampleTvRemote().copy(sharedBy = TvSharedBy("Alex Morgan")))
@Preview
@Composable
private fun TvRemoteGuestNoPowerPreview() =
    ScreenPreview(
        sampleTvRemote().copy(
            sharedBy = TvSharedBy("Alex Morgan", previewPhotoUrl()),
            canControlPower = false,
        ),
    )

@Preview
@Composable
private fun TvRemoteScreenNoAppsPreview() =
    ScreenPreview(sampleTvRemote().copy(apps = emptyList()))

@Preview
@Composable
private fun TvRemoteScreenManyAppsPreview() =
    ScreenPreview(sampleTvRemote().copy(apps = sampleTvApps(12)))

@Preview
@Composable
private fun TvRemoteScreenEditingPreview() =
    ScreenPreview(sampleTvRemote().copy(editing = true))

@Preview
@Composable
private fun TvRemoteScreenNotConnectedPreview() =
    ScreenPreview(sampleTvRemote().copy(phase = TvRemotePhase.NotConnected))

@Preview
@Composable
private fun TvRemoteScreenUnreachablePreview() =
    ScreenPreview(sampleTvRemote().copy(phase = TvRemotePhase.Unreachable))

@Preview
@Composable
private fun TvRemoteScreenCantWakePreview() =
    ScreenPreview(
        sampleTvRemote().copy(phase = TvRemotePhase.NotConnected, power = TvPower.CantWake),
    )

@Preview
@Composable
private fun TvRemoteShowScreenPreview() =
    ScreenPreview(sampleTvRemote().copy(showScreen = ShowScreenUi(ShowScreenPhase.Ready)))

/** Shows the sample remote with the given show-screen state on a preview device. */
@Composable
private fun TvRemoteOn(
    screen: PreviewScreen,
    expanded: Boolean = false,
    showScreen: ShowScreenUi? = null,
    view: TvViewUiState? = null,
) {
    PreviewOnScreen(screen) {
        TvRemoteScreen(
            state = sampleTvRemote().copy(showScreen = showScreen),
            expanded = expanded,
            view = view,
        )
    }
}

@Preview
@Composable
private fun TvRemoteShowScreenOnSmallPhonePreview() =
    TvRemoteOn(PreviewScreen.SmallPhone, showScreen = ShowScreenUi(ShowScreenPhase.Ready))

@Preview
@Composable
private fun TvRemoteShowingOnTvPreview() =
    ScreenPreview(sampleTvRemote().copy(showScreen = ShowScreenUi(ShowScreenPhase.Showing)))
