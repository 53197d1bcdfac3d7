/*
 * Builds two private pieces of the phone home screen from state and callbacks passed in by the
 * caller: a scrolling body and a row of top-bar actions. The body picks which cards to show from
 * the off flag, the mirroring target and whether an offline state exists. It then passes the
 * device lists and callbacks to phoneHomeScreenContent under a LocalLinkShutDown value. The
 * actions row shows an optional pill, a power button and an account button, with end padding
 * chosen by whether the account button follows.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.account.ui.AccountEvent
import now.getlinked.account.ui.AccountUiState
import now.getlinked.account.ui.PhoneAccountButton
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.link.ui.shutdown.LocalLinkShutDown
import now.getlinked.link.ui.shutdown.ShutDownBanner
import now.getlinked.link.ui.shutdown.ShutDownEvent
import now.getlinked.link.ui.shutdown.ShutDownPowerButton
import now.getlinked.link.ui.shutdown.ShutDownUiState
import now.getlinked.offline.ui.FindNearbyOnline
import now.getlinked.offline.ui.OfflineHome
import now.getlinked.offline.ui.OfflineHomeEvent
import now.getlinked.offline.ui.OfflineHomeUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.choose_devices_pill
import org.jetbrains.compose.resources.stringResource

// Scrolling body of the home screen: shutdown banner, mirroring card, offline cards and the device list.
@Composable
private fun BoxScope.phoneHomeScreenBody(
    spacing: LinkSpacing,
    off: Boolean,
    shutDown: ShutDownUiState?,
    mirroringTo: String?,
    offline: OfflineHomeUiState?,
    onOfflineEvent: (OfflineHomeEvent) -> Unit,
    findNearby: OfflineHomeUiState,
    onShutDownEvent: (ShutDownEvent) -> Unit,
    onStopMirroring: () -> Unit,
    state: PhoneHomeUiState,
    onEvent: (PhoneHomeEvent) -> Unit,
    accountDevices: List<*>,
    peers: List<*>,
    onAndroidDevice: (Nothing) -> Unit,
    extend: Map<*, *>,
    onExtend: (Nothing) -> Unit,
    onGetMac: () -> Unit,
    onShareThisDevice: () -> Unit,
    playing: List<*>,
    onPlaying: (Nothing) -> Unit,
) {
    // The outer Box fills the receiver's space and pins the column to the top start corner.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The scroll state is remembered, so the scroll position survives recomposition. Padding
        // comes after verticalScroll, so it sits inside the scrolled content and scrolls with it,
        // and spacedBy puts s4 between every child that is shown.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(spacing.s4),
            verticalArrangement = Arrangement.spacedBy(spacing.s4),
            horizontalAlignment = Alignment.Start,
        ) {
            // While the account is off, show the shutdown banner if there is a shutdown state.
            if (off) shutDown?.let { ShutDownBanner(it, onShutDownEvent) }

            // Shown whenever a watcher name is set, whatever the off flag says.
            mirroringTo?.let { watcher -> MirroringCard(watcher, onStopMirroring) }

            if (!off) {
                // offline may be null here and OfflineHome receives it as is; the same null check
                // then decides whether FindNearbyOnline appears below.
                OfflineHome(offline, onOfflineEvent)
            }

            // Without an offline session, offer to find nearby devices online.
            if (!off && offline == null) {
                FindNearbyOnline(findNearby, onOfflineEvent)
            }

            // Tells the content below whether the account is shut down.
            CompositionLocalProvider(LocalLinkShutDown provides off) {
                // off is passed directly and also through the composition local, so nested
                // composables can read it without taking a parameter.
                phoneHomeScreenContent(
                    off = off,
                    spacing = spacing,
                    state = state,
                    onEvent = onEvent,
                    accountDevices = accountDevices,
                    peers = peers,
                    onAndroidDevice = onAndroidDevice,
                    extend = extend,
                    onExtend = onExtend,
                    onGetMac = onGetMac,
                    onShareThisDevice = onShareThisDevice,
                    offline = offline,
                    onOfflineEvent = onOfflineEvent,
                    playing = playing,
                    onPlaying = onPlaying,
                )
            }
        }
    }
}

/**
 * Lays out the trailing top-bar actions in a fixed order: pill, power button, account button.
 * Items before the account button get s1 end padding when an account exists and s3 otherwise, so
 * the last item shown always ends with s3. For example, with account null and a shutdown state,
 * the power button ends with s3.
 */
@Composable
private fun RowScope.phoneHomeScreenActions(
    state: PhoneHomeUiState,
    onEvent: (PhoneHomeEvent) -> Unit,
    account: AccountUiState?,
    spacing: LinkSpacing,
    shutDown: ShutDownUiState?,
    onShutDown: (ShutDownEvent) -> Unit,
    onAccountEvent: (AccountEvent) -> Unit,
    onPlan: () -> Unit,
) {
    if (state.devicesPending) {
        // remember(onEvent) keeps one click lambda until onEvent changes, instead of building a
        // new lambda on every recomposition.
        PillButton(
            label = stringResource(Res.string.choose_devices_pill),
            onClick = remember(onEvent) { { onEvent(PhoneHomeEvent.ChooseDevices) } },
            modifier = Modifier.padding(end = if (account != null) spacing.s1 else spacing.s3),
            style = PillStyle.Tonal,
        )
    }
    // Appears only when a shutdown state exists; its end padding follows the same account rule as
    // the pill.
    shutDown?.let { ShutDownPowerButton(it, onShutDown, Modifier.padding(end = if (account != null) spacing.s1 else spacing.s3)) }
    if (account != null) {
        // onSettings is remembered the same way as the pill's click handler, and onPlan is passed
        // through unchanged.
        PhoneAccountButton(
            state = account,
            onEvent = onAccountEvent,
            modifier = Modifier.padding(end = spacing.s3),
            onSettings = remember(onEvent) { { onEvent(PhoneHomeEvent.Settings) } },
            onPlan = onPlan,
        )
    }
}
