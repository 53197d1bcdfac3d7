/*
 * Renders the Android device page and its side card as Compose previews in connecting, failed,
 * relay-off and signed-out states. Each preview takes a phone or tablet sample from
 * AndroidDeviceSamples and overrides only the fields under test with copy. The result goes to
 * PagePreviewOn with a PreviewScreen size, or straight to CardBesidePage. Two shared states are
 * reused so one dataset can be compared across screens.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.link.application.UseState
import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.NoRelay
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReachForecast
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * A shared TV sample marked reachable, whose forecast is same-network-only with the NoAway reason
 * and whose failure is NoPath with NotInPlan.
 */
private val unreachedSharedTvDevice =
    AndroidDeviceSamples.sharedDevice(
        reachable = true,
    ).copy(
        sharedWith = 1,
        forecast = ReachForecast.SameNetworkOnly(reason = ReachForecast.SameNetworkOnly.Why.NoAway),
        reachFailure = ReachFailure.NoPath(NoRelay.NotInPlan),
    )

/**
 * A phone sample that is asleep and offline, yet has an Anywhere forecast and a Connecting
 * attempt.
 */
private val connectingSharedPhoneDevice =
    AndroidDeviceSamples.sharedPhone(
        awake = false,
        online = false,
    ).copy(
        forecast = ReachForecast.Anywhere,
        attempt = UseState.Connecting,
    )

/**
 * A device that could not be woken: it has no holdings and no connect stage, and an Offline
 * forecast is paired with a Failed use state.
 */
private val unreachedSharedTv: AndroidDeviceUiState = AndroidDeviceSamples.phone.copy(
    holdings = emptyList(),
    connectStage = null,
    reach = ReachForecast.Offline(key = "Tap to wake"),
    useState = UseState.Failed(ReachFailure.NotWoken),
)

/**
 * An in-progress relay connection, with a queued relay stage, a relay forecast and a Connecting
 * use state.
 */
private val connectingSharedPhone: AndroidDeviceUiState = AndroidDeviceSamples.phone.copy(
    connectStage = ConnectStage.RelayQueued,
    mutual = 1,
    reach = ReachForecast.Viaable(Link.Relay, ReachForecast.NewNetwork.Never),
    useState = UseState.Connecting,
)

@Composable
@Preview
private fun AndroidDevicePageConnectingPreview() {
    PagePreviewOn(PreviewScreen.FoldCover, connectingSharedPhone)
}

@Composable
@Preview
private fun AndroidDevicePageUseFailedPreview() {
    // Only useState changes here, so the relay stage and forecast stay as in the connecting
    // preview and only the failure display differs.
    PagePreviewOn(
        PreviewScreen.FoldCover,
        connectingSharedPhone.copy(useState = UseState.Failed(ReachFailure.NotWoken)),
    )
}

@Composable
@Preview
private fun AndroidDevicePageConnectStagePreview() {
    // The same tablet data is passed to CardBesidePage below, so the page and the card can be
    // compared side by side.
    PagePreviewOn(
        PreviewScreen.FoldCover,
        AndroidDeviceSamples.tablet.copy(online = false, session = null, connectStage = ConnectStage.Nat),
    )
}

@Composable
@Preview
private fun CardBesidePageConnectStagePreview() {
    CardBesidePage(
        AndroidDeviceSamples.tablet.copy(online = false, session = null, connectStage = ConnectStage.Nat),
    )
}

@Composable
@Preview
private fun AndroidDevicePageReachFailedOnSmallPhonePreview() {
    // The following previews render this same state on other PreviewScreen sizes.
    PagePreviewOn(PreviewScreen.SmallPhone, unreachedSharedTv)
}

@Composable
@Preview
private fun AndroidDevicePageReachFailedOnFoldCoverPreview() {
    PagePreviewOn(PreviewScreen.FoldCover, unreachedSharedTv)
}

@Composable
@Preview
private fun AndroidDevicePageReachFailedOnFoldInnerPreview() {
    PagePreviewOn(PreviewScreen.FoldInner, unreachedSharedTv)
}

@Composable
@Preview
private fun AndroidDevicePageReachFailedOnPhoneLandscapePreview() {
    PagePreviewOn(PreviewScreen.PhoneLandscape, unreachedSharedTv)
}

@Composable
@Preview
private fun AndroidDevicePageReachFailedOnDevicePortraitPreview() {
    PagePreviewOn(PreviewScreen.DevicePortrait, unreachedSharedTv)
}

@Composable
@Preview
private fun AndroidDevicePageReachFailedOnDevicePreview() {
    PagePreviewOn(PreviewScreen.Device, unreachedSharedTv)
}

@Composable
@Preview
private fun AndroidDevicePageReachRelayOffPreview() {
    // The RelayOff forecast reason is paired with the matching NoPath(NoRelay.Off) failure.
    PagePreviewOn(
        PreviewScreen.FoldCover,
        AndroidDeviceSamples.tablet.copy(
            mutual = 1,
            reach = ReachForecast.SameNetworkOnly(ReachForecast.SameNetworkOnly.Why.RelayOff, true),
            reachFailure = ReachFailure.NoPath(NoRelay.Off),
        ),
    )
}

@Composable
@Preview
private fun AndroidDevicePageSignedOutPreview() {
    // A fixed atMillis keeps the last-seen value the same on every render.
    PagePreviewOn(
        PreviewScreen.FoldCover,
        AndroidDeviceSamples.phone.copy(
            reach = ReachForecast.Unavailable(ReachForecast.Unavailable.Why.SignedOut),
            seen = Seen(Presence.Quit, atMillis = 1_761_142_000_000L),
            holdings = emptyList(),
        ),
    )
}
