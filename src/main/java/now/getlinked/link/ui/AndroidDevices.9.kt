/*
 * Renders the Android device page in tool previews across several screen shapes, each handing a
 * sample device state, and sometimes a host, to PagePreviewOn. Free-tier variants wrap an existing
 * preview in a CompositionLocalProvider, so identical content reads Entitlement.Free from
 * LocalEntitlement. iOS variants pass a device whose actions were first filtered by servedBy
 * against iosHostPreview together with that same host, so the page offers only what that host can
 * serve.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import now.getlinked.battery.domain.Battery
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.link.domain.LiveLink
import now.getlinked.link.domain.ReachForecast
import now.getlinked.link.presenters.servedBy
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.LocalEntitlement
import org.jetbrains.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun AndroidDevicePageHeroSmallPhonePreview() {
    PagePreviewOn(
        PreviewScreen.SmallPhone,
        AndroidDeviceSamples.tablet.copy(
            liveLink = remember { { LiveLink(hops = 8, bytesPerSecond = 2_400_000.0) } },
            battery = Battery(percent = 76, charging = true),
            nfcOpenPrompt = "Studio 5G",
            screenStreamLive = true,
        ),
    )
}

@Preview
@Composable
private fun AndroidDevicePageHeroGuestFreePreview() {
    // Reuses the small-phone hero preview unchanged, so any edit to it also shows up here; only
    // the provided entitlement differs.
    CompositionLocalProvider(LocalEntitlement provides Entitlement.Free) {
        AndroidDevicePageHeroSmallPhonePreview()
    }
}

@Preview
@Composable
private fun AndroidDevicePageLookAndListenPreview() {
    PagePreviewOn(PreviewScreen.FoldInner)
}

@Preview
@Composable
private fun AndroidDevicePageLookAndListenFreePreview() {
    CompositionLocalProvider(LocalEntitlement provides Entitlement.Free) {
        AndroidDevicePageLookAndListenPreview()
    }
}

@Preview
@Composable
private fun AndroidDevicePageReachForecastPreview() {
    PagePreviewOn(
        PreviewScreen.FoldCover,
        device = AndroidDeviceSamples.fold.copy(
            reach = ReachForecast.SameNetworkOnly(
                why = ReachForecast.SameNetworkOnly.Why.NoAway,
            ),
        ),
    )
}

@Preview
@Composable
private fun AndroidDevicePageFoldPreview() {
    PagePreviewOn(PreviewScreen.FoldCover, device = AndroidDeviceSamples.fold)
}

@Preview
@Composable
private fun AndroidDevicePageOnSmallPhonePreview() {
    PagePreviewOn(PreviewScreen.SmallPhone)
}

// The sample phone with only the actions an iOS host can serve.
private val iosSeesIt: AndroidDeviceUiState
    get() = AndroidDeviceSamples.phone.copy(
        actions = AndroidDeviceSamples.phone.actions.filter { it.servedBy(iosHostPreview) },
    )

@Preview
@Composable
private fun AndroidDevicePageOnIPhonePreview() {
    PagePreviewOn(
        PreviewScreen.IPhone,
        device = iosSeesIt,
        host = iosHostPreview,
    )
}

// The sample TV with only the actions an iOS host can serve.
private val iosSeesTv: AndroidDeviceUiState
    get() = AndroidDeviceSamples.tv.copy(
        actions = AndroidDeviceSamples.tv.actions.filter { it.servedBy(iosHostPreview) },
    )

@Preview
@Composable
private fun AndroidDevicePageTvOnIPhonePreview() {
    PagePreviewOn(
        PreviewScreen.IPhone,
        device = iosSeesTv,
        host = iosHostPreview,
    )
}

/**
 * Shares iosSeesTv with the iPhone TV preview, so the two differ only in screen shape.
 */
@Preview
@Composable
private fun AndroidDevicePageTvOnIPadLandscapePreview() {
    PagePreviewOn(
        PreviewScreen.IPadLandscape,
        device = iosSeesTv,
        host = iosHostPreview,
    )
}
