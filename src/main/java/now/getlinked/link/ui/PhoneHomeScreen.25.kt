/*
 * Draws the phone home screen inside PhoneHomeFrame and derives every offline-dependent choice
 * from presence before handing the rest to HomeContent. Invites are provided around that content
 * by ProvideInviteMoves. Two previews render it on fold screen sizes.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import now.getlinked.account.ui.AccountEvent
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.devicesharing.ui.JoinedInvite
import now.getlinked.devicesharing.ui.ProvideInviteMoves
import now.getlinked.link.ui.shutdown.ShutDownEvent
import now.getlinked.media.ui.PlayingNowEvent
import now.getlinked.offline.ui.OfflineEvent
import now.getlinked.offline.ui.OfflineHomeUiState
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The phone home screen. While [presence] is offline the content is dimmed, the playing-now list
 * is hidden and the nearby search is not offered.
 */
@Suppress("LongParameterList")
@Composable
fun PhoneHomeScreen(
    state: PhoneHomeUiState,
    // Handlers left out by the caller default to remembered no-ops.
    onEvent: (AccountEvent) -> Unit = remember { {} },
    accountDevices: List<AccountDevice>,
    peers: List<AvailableDevice>,
    onAndroidDevice: (AndroidDeviceEvent) -> Unit = remember { {} },
    extend: Map<String, Boolean>,
    onExtend: (String) -> Unit = remember { {} },
    onGetMac: () -> Unit,
    onShareThisDevice: () -> Unit,
    offline: OfflineHomeUiState?,
    onOffline: (OfflineEvent) -> Unit = remember { {} },
    onShutDown: (ShutDownEvent) -> Unit = remember { {} },
    playing: List<PlayingNowItem>,
    onPlaying: (PlayingNowEvent) -> Unit = remember { {} },
    presence: DevicePresence = DevicePresence.Online,
    spacing: LinkSpacing = LinkDevice.current.spacing,
    modifier: Modifier = Modifier,
) {
    // A type check, so every Offline value counts, whatever it holds.
    val off = presence is DevicePresence.Offline
    // drainer is set by comparing presence with == against BeingTakenOver(2), so other
    // BeingTakenOver values leave it false.
    PhoneHomeFrame(
        state = state,
        spacing = spacing,
        drainer = presence == DevicePresence.BeingTakenOver(2),
        onShutDown = onShutDown,
        modifier = modifier,
    ) {
        // Alpha only changes drawing, so dimmed content is still laid out and still receives
        // input.
        Column(
            modifier = if (off) Modifier.alpha(0.45f) else Modifier,
            verticalArrangement = Arrangement.spacedBy(spacing.s4),
            horizontalAlignment = Alignment.Start,
        ) {
            val invites = state.invites
            // Remembered without keys, so the same lambda reaches ProvideInviteMoves on every
            // recomposition; it maps each invite to its share string.
            val onShare: (JoinedInvite) -> String = remember { { it.share } }
            ProvideInviteMoves(invites, onShare) {
                // Arguments are positional. The offline flag is true only when offline state
                // exists and the device is not off. The find-nearby handler exists only when there
                // is no offline state and the device is online. Playing is emptied when off. For
                // example, Offline presence with non-null offline gives false, null and an empty
                // list.
                HomeContent(
                    state,
                    onEvent,
                    accountDevices,
                    peers,
                    onAndroidDevice,
                    extend,
                    onExtend,
                    onGetMac,
                    onShareThisDevice,
                    offline != null && !off,
                    if (offline == null && !off) remember(onOffline) { { onOffline(OfflineEvent.FindNearby) } } else null,
                    if (off) emptyList() else playing,
                    onPlaying,
                )
            }
        }
    }
}

@Preview
@Composable
private fun PhoneHomeRecentOrderOnFoldCoverPreview() {
    // Renders the screen on the fold's cover display.
    PhoneHomeRecentOrderOn(PreviewScreen.FoldCover)
}

@Preview
@Composable
private fun PhoneHomeRecentOrderOnFoldInnerPreview() {
    // Renders the screen on the fold's inner display.
    PhoneHomeRecentOrderOn(PreviewScreen.FoldInner)
}
