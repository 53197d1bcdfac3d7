/*
 * Builds a phone home-screen preview as a chain of private composables, each wrapping the next:
 * theme, a sized frame with system bars, wallpaper, app shell and finally the home screen. Every
 * layer passes the same state, account, refresh, device lists, share callback and playing media
 * through unchanged. Only the innermost screen uses them. Tab selection and screen events go to
 * empty lambdas, so only onShareThisDevice can reach the caller.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import now.getlinked.account.ui.AccountUiState
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.PreviewBars
import now.getlinked.designsystem.components.PreviewSystemBars
import now.getlinked.designsystem.components.Refresh
import now.getlinked.designsystem.components.Wallpaper

// Phone shell on the Devices tab, holding the home screen built from the preview data.
@Composable
private fun BoxScope.PhoneHomePreviewContent(
    state: PhoneHomeUiState,
    account: AccountUiState,
    refresh: Refresh?,
    accountDevices: List<AccountDevice>,
    peers: List<PeerDevice>,
    onShareThisDevice: () -> Unit,
    playing: List<PlayingMedia>,
) {
    // The active tab is fixed to Devices, and the tab callback ignores taps, so the shell never
    // switches tabs here.
    PhoneAppShell(
        selected = PhoneTab.Devices,
        onTabSelected = {},
    ) {
        // Passing onEvent as an empty lambda drops every screen event, so the preview stays on the
        // state it was given.
        PhoneHomeScreen(
            state = state,
            account = account,
            refresh = refresh,
            accountDevices = accountDevices,
            peers = peers,
            onShareThisDevice = onShareThisDevice,
            playing = playing,
            onEvent = {},
        )
    }
}

/**
 * Wallpaper as the backdrop behind the phone shell; being a BoxScope extension, it can only run
 * inside a content lambda that supplies a BoxScope receiver.
 */
@Composable
private fun BoxScope.PhoneHomePreviewSystemBarsContent(
    state: PhoneHomeUiState,
    account: AccountUiState,
    refresh: Refresh?,
    accountDevices: List<AccountDevice>,
    peers: List<PeerDevice>,
    onShareThisDevice: () -> Unit,
    playing: List<PlayingMedia>,
) {
    // fillMaxSize lets the wallpaper cover the whole frame from PreviewSystemBars, and its content
    // lambda provides the BoxScope the inner call needs.
    Wallpaper(modifier = Modifier.fillMaxSize()) {
        PhoneHomePreviewContent(
            state = state,
            account = account,
            refresh = refresh,
            accountDevices = accountDevices,
            peers = peers,
            onShareThisDevice = onShareThisDevice,
            playing = playing,
        )
    }
}

@Composable
private fun PhoneHomePreviewSizedContent(
    size: DpSize,
    state: PhoneHomeUiState,
    account: AccountUiState,
    refresh: Refresh?,
    accountDevices: List<AccountDevice>,
    peers: List<PeerDevice>,
    onShareThisDevice: () -> Unit,
    playing: List<PlayingMedia>,
) {
    // Modifier.size fixes the exact frame, so DpSize(360.dp, 800.dp) gives a 360 by 800 dp phone
    // with the phone bar insets.
    PreviewSystemBars(
        modifier = Modifier.size(size),
        insets = PreviewBars.phone,
    ) {
        PhoneHomePreviewSystemBarsContent(
            state = state,
            account = account,
            refresh = refresh,
            accountDevices = accountDevices,
            peers = peers,
            onShareThisDevice = onShareThisDevice,
            playing = playing,
        )
    }
}

// Touch-density theme around the phone-sized system bars frame.
@Composable
private fun PhoneHomePreviewThemed(
    size: DpSize,
    state: PhoneHomeUiState,
    account: AccountUiState,
    refresh: Refresh?,
    accountDevices: List<AccountDevice>,
    peers: List<PeerDevice>,
    onShareThisDevice: () -> Unit,
    playing: List<PlayingMedia>,
) {
    // Touch density applies to every nested layer, down to the home screen.
    LinkTheme(density = LinkDensity.Touch) {
        PhoneHomePreviewSizedContent(
            size = size,
            state = state,
            account = account,
            refresh = refresh,
            accountDevices = accountDevices,
            peers = peers,
            onShareThisDevice = onShareThisDevice,
            playing = playing,
        )
    }
}
