/*
 * Builds Compose preview scenes for a device shared onto a TV, and for device pages, varying the
 * connection reach, lock state, pause state and plan. Most pair scenes go through TvPairPreview,
 * which fixes localClock and hands the owner and guest states to tvPairPreviewContent. Page scenes
 * go through SharedPagePreviewOn, or straight to PagePreviewOn. Sample states come from
 * AndroidDeviceSamples and are adjusted with copy or with sharedDevice arguments. The free-plan
 * scene wraps TvPairPreview in its own localEntitlement provider, so that entitlement reaches
 * everything TvPairPreview renders.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.localClock
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.localEntitlement
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The owner defaults to sharableTv and the screen to PreviewScreen.Device, so most callers pass
 * only the guest. The clock is pinned to one fixed value so that any time text read from
 * localClock renders the same on every run.
 */
@Composable
internal fun TvPairPreview(
    guest: AndroidDeviceUiState,
    owner: AndroidDeviceUiState = sharableTv,
    screen: PreviewScreen = PreviewScreen.Device,
) = CompositionLocalProvider(localClock provides FixedClock(1762870000000L)) {
    // The argument order here is screen, owner, guest, while this function takes guest first. The
    // locked, free-plan and paused scenes pass their arguments by position, so they must keep the
    // guest first and the owner second.
    tvPairPreviewContent(screen, owner, guest)
}

/** A connected TV, to share from. */
internal val ownerTvConnected: AndroidDeviceUiState
    get() = AndroidDeviceSamples.tv.copy(
        isConnected = true,
        lastSeenAt = null,
        connectionLabel = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Local),
    )

/** A shared phone, seen from the TV it was shared onto. */
@Preview
@Composable
private fun SharedDeviceLocalPreview() = TvPairPreview(
    guest = AndroidDeviceSamples.sharedDevice(),
    owner = ownerTvConnected,
)

/** The same shared phone, reached over a relay. */
@Preview
@Composable
private fun SharedDeviceRelayPreview() = TvPairPreview(
    guest = AndroidDeviceSamples.sharedDevice(
        relay = true,
        connectionLabel = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Relay),
    ),
    owner = ownerTvConnected.copy(
        connectionLabel = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Relay),
    ),
)

/** The TV the phone was shared onto is not connected. */
@Preview
@Composable
private fun SharedDeviceNotConnectedPreview() = TvPairPreview(
    guest = AndroidDeviceSamples.sharedDevice(ownerOnline = false),
    owner = AndroidDeviceSamples.tv.copy(lastSeenAt = null),
)

/** A locked shared device. */
@Preview
@Composable
private fun SharedDeviceLockedPreview() = TvPairPreview(
    AndroidDeviceSamples.sharedDevice(canOpen = false, canControl = false),
    ownerTvConnected,
)

/** A guest on the free plan. */
@Preview
@Composable
private fun SharedDeviceGuestOnFreePreview() = CompositionLocalProvider(
    localEntitlement provides Entitlement.free,
) { TvPairPreview(AndroidDeviceSamples.sharedDevice(), ownerTvConnected) }

/** A paused share. */
@Preview
@Composable
private fun SharedDevicePausedPreview() = TvPairPreview(AndroidDeviceSamples.sharedDevice(paused = true), ownerTvConnected)

/**
 * This uses the same fixed clock value as TvPairPreview, so page scenes and pair scenes show
 * matching times. SharingOwnPhonePagePreview calls PagePreviewOn directly and so runs with
 * whatever localClock provides by default.
 */
@Composable
private fun SharedPagePreviewOn(screen: PreviewScreen, tv: AndroidDeviceUiState) =
    CompositionLocalProvider(localClock provides FixedClock(1762870000000L)) { PagePreviewOn(screen, tv) }

/** The device page of a shared device. */
@Preview
@Composable
private fun AndroidDevicePageSharedDevicePreview() =
    SharedPagePreviewOn(PreviewScreen.FoldCover, AndroidDeviceSamples.sharedDevice(relay = true))

/** The device page of a locked shared device. */
@Preview
@Composable
private fun AndroidDevicePageSharedDeviceLockedPreview() =
    SharedPagePreviewOn(PreviewScreen.SmallPhone, AndroidDeviceSamples.sharedDevice(canOpen = false, canControl = false))

/** The device page of a paused shared device. */
@Preview
@Composable
private fun AndroidDevicePageSharedDevicePausedPreview() =
    SharedPagePreviewOn(PreviewScreen.FoldCover, AndroidDeviceSamples.sharedDevice(paused = true))

/** The page of your own phone, with Share among its actions. */
@Preview
@Composable
private fun SharingOwnPhonePagePreview() = PagePreviewOn(
    PreviewScreen.FoldCover,
    AndroidDeviceSamples.phone.copy(
        actions = listOf(AndroidAction.Send, AndroidAction.Sound, AndroidAction.Mirror, AndroidAction.Share),
    ),
)
