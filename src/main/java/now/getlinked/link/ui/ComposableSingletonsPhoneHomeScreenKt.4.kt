/*
 * Builds Compose preview content for the phone home screen from fixed sample data, so each render
 * looks the same. Every event handler here is a no-op, so taps in a preview change nothing. The
 * home-screen content is wrapped in a provider that pins LocalClock, so time-relative text does
 * not drift between renders. The PhoneHomePreview variants differ only in the carousel and row
 * data they pass.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.account.ui.AccountDeviceKind
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.designsystem.LinkTheme
import now.getlinked.link.domain.LinkAction
import now.getlinked.link.ui.shutdown.ResumeAsk
import now.getlinked.link.ui.shutdown.ShutDownUiState
import now.getlinked.link.ui.shutdown.TurnOnCard
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.LocalClock

// Scrollable device list shown under the fixed preview clock.
private val homeScreenPreviewContent = @Composable { homeScreenContent() }

// BoxScope extension, so `Modifier.align` gets the parent Box's alignment scope.
@Composable
private fun BoxScope.turnOnCardContent() {
    // The card is built already marked ready to turn on, and asks to resume the Terminal action on
    // one named device; onEvent discards everything.
    TurnOnCard(
        state = ShutDownUiState(turnOnReady = true),
        ask = ResumeAsk(action = LinkAction.Terminal, target = "Sam's MacBook Pro"),
        onEvent = {},
        modifier = Modifier.align(Alignment.Center).padding(LinkTheme.spacing.s5),
    )
}

/**
 * A named no-op that matches the PhoneHomeEvent handler type, so it can be passed as a function
 * reference.
 */
private fun phoneHomeEventIgnored(it: PhoneHomeEvent) = Unit

private fun androidDeviceEventIgnored(it: AndroidDeviceEvent) = Unit

/**
 * The vertical scroll starts at offset 0, so the list first shows its top rows.
 */
@Composable
private fun homeScreenContent() {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState(0)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The arguments are positional, so their order must follow the AllDevices signature. The
        // rows come from previewHome copied with link NotLinked and a null instanceId, so they are
        // built as if this phone is not linked.
        AllDevices(
            emptyList(),
            homeDeviceRows(previewHome.copy(link = PhoneLinkStatus.NotLinked, instanceId = null), rowStatusRows, rowStatusPeers),
            ::phoneHomeEventIgnored,
            rowStatusPeers,
            ::androidDeviceEventIgnored,
            null,
            Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Providing a FixedClock makes every read of LocalClock inside homeScreenPreviewContent return the
 * same instant.
 */
@Composable
private fun BoxScope.previewOnScreenContent() = CompositionLocalProvider(LocalClock.provides(FixedClock(epochMilli = 1762870000000L)), content = homeScreenPreviewContent)

/**
 * Variants A to D pass the same carousel, rows and peers, so a change to one affects only that
 * variant.
 */
@Composable
private fun previewPhoneHomeA() = PhoneHomePreview(
    initial = previewCarousel,
    rows = previewPeerRows,
    peers = previewPeers,
)

@Composable
private fun previewPhoneHomeB() = PhoneHomePreview(
    initial = previewCarousel,
    rows = previewPeerRows,
    peers = previewPeers,
)

@Composable
private fun previewPhoneHomeC() = PhoneHomePreview(
    initial = previewCarousel,
    rows = previewPeerRows,
    peers = previewPeers,
)

@Composable
private fun previewPhoneHomeD() = PhoneHomePreview(
    initial = previewCarousel,
    rows = previewPeerRows,
    peers = previewPeers,
)

/**
 * The linked-device carousel is emptied, and the Kitchen Pixel row, marked as this device, is
 * placed before previewPeerRows. List `+` keeps that order, so this row comes first.
 */
@Composable
private fun previewPhoneHomeWithKitchenDevice() = PhoneHomePreview(
    initial = previewCarousel
        .copy(linkedDevices = emptyList()),
    rows = listOf(
        AccountDeviceRow(
            instanceId = "ff00000000000007",
            deviceName = "Kitchen Pixel",
            status = AccountDeviceStatus.Linked,
            deviceKind = AccountDeviceKind.Phone,
            availability = Seen(presence = Presence.Awake, lastAliveAtMillis = 1762041540000L),
            isThisDevice = true,
        ),
    ) + previewPeerRows,
    peers = previewPeers,
)
