/*
 * Compose previews for the phone home screen, built from shared sample state. The peer rows feed
 * both home states and the account rows derived from them. Each preview either passes a copied
 * state to PhoneHomePreview, or sets composition locals (carousel start, pending flags,
 * entitlement, store opener) around a ready-made content function. Top-level values are
 * initialized in textual order, so each one must be declared after the values it reads.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import now.getlinked.account.ui.AccountDeviceKind
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.components.LocalPendingPreview
import now.getlinked.designsystem.components.PendingPreview
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.LocalEntitlement
import now.getlinked.store.ui.LocalOpenStore
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Internal so that previews elsewhere in the module can reuse the same TV and shared-phone
 * samples.
 */
internal val previewPeers: List<AndroidDeviceUiState> = listOf(AndroidDeviceSamples.tv, AndroidDeviceSamples.sharedPhone(false, false, false, false, true))

/**
 * Every peer row below gets this single label as its only op.
 */
private val pauseOp = "Pause sharing"
private val peerRows = listOf(
    DevicePeerRow(deviceId = AndroidDeviceSamples.SHARED_PHONE_ID, name = "Alex's Pixel 9 Pro", color = avatarTintIndex("ff00000000000002"), listening = true, ops = listOf(PeerRowOp(pauseOp))),
    DevicePeerRow(deviceId = "ee00000000000005", name = "Living room TV", color = avatarTintIndex("ff00000000000003"), listening = true, ops = listOf(PeerRowOp(pauseOp))),
)
/**
 * Same rows with bringBackEnabled set, used for the state in which other devices hold the link.
 */
private val otherPeerRows = peerRows.map { it.copy(bringBackEnabled = true) }

private val previewHome: PhoneHomeUiState = PhoneHomeUiState(phoneCard = sampleAccountUiState(lastSeenAgo = "last seen just now"), outgoingRequests = sampleOutgoingRequests(), incomingRequests = sampleIncomingRequests(), localDeviceFound = true, peerRows = peerRows, disks = listOf(PhoneDisk(displayName = "Internal storage", sourceName = PHONE_INTERNAL_STORAGE, availableBytes = 19455_000_000_000L, totalBytes = 64_000_000_000_000L)))
/**
 * Reads previewHome.disks, so it must stay below previewHome. Declared above it, previewHome would
 * still be null during initialization and this line would throw.
 */
private val previewOthers: PhoneHomeUiState = PhoneHomeUiState(phoneCard = sampleAccountUiState(lastSeenAgo = "last seen 4m ago"), outgoingRequests = emptyList(), incomingRequests = emptyList(), peerRows = otherPeerRows, disks = previewHome.disks, carouselStart = "ee00000000000006", lastScanAgo = "time ago 21m")
/**
 * Converted once here. The nothing-connected preview then copies each row with status Linked.
 */
internal val previewPeerRows: List<AccountDeviceRow> = peerRows.map { it.accountDeviceRow() }

@Preview
@Composable
private fun PhoneHomeAllDevicesProPreview() {
    // The tvs list is built from the TV sample's id and name, so the TV section and the connected
    // peer describe the same device.
    PhoneHomePreview(
        state = previewHome.copy(tvs = listOf(PhoneTv(AndroidDeviceSamples.tv.id, AndroidDeviceSamples.tv.name))),
        accountRows = listOf(AccountDeviceRow("ff00000000000009", "Alex's Pixel Fold", AccountDeviceStatus.ThisDevice, AccountDeviceKind.Phone)),
        peers = listOf(AndroidDeviceSamples.tv.copy(connected = true), AndroidDeviceSamples.sharedPhone(connected = true)),
        height = LinkSizes.tallPhonePreview,
        onAction = {},
    )
}

@Preview
@Composable
private fun PhoneHomeAllDevicesOnSmallPhonePreview() {
    // Renders with an empty peers list, so the small-screen layout is checked against the requests
    // and disk sections alone.
    PreviewOnScreen(PreviewScreen.SmallPhone, false) { PhoneHomePreview(previewHome, peers = emptyList(), height = LinkSizes.smallPhonePreview) }
}

@Preview
@Composable
private fun PhoneHomeNothingConnectedPreview() {
    // Account rows are this device followed by every peer marked Linked, while all peers are
    // disconnected and the link is still searching.
    PhoneHomePreview(
        state = previewOthers.copy(linkStatus = PhoneLinkStatus.Searching("Alex's MacBook Pro", seen = Seen(Presence.Awake, 1762041300000L))),
        accountRows = listOf(AccountDeviceRow("ff00000000000009", "Alex's Pixel Fold", AccountDeviceStatus.ThisDevice, AccountDeviceKind.Phone)) +
            previewPeerRows.map { it.copy(status = AccountDeviceStatus.Linked) },
        peers = previewPeers.map { it.copy(connected = false) },
        height = LinkSizes.tallPhonePreview,
        onAction = {},
    )
}

@Preview
@Composable
private fun PhoneHomeCarouselConnectingPreview() {
    CompositionLocalProvider(
        LocalHomeCarouselStart provides "ee00000000000006",
        LocalPendingPreview provides PendingPreview(deviceName = true),
    ) { phoneHomeCarouselConnectingContent() }
}

@Preview
@Composable
private fun PhoneHomeCarouselConnectedDevicePreview() {
    // Starts the carousel at the id of the "Living room TV" peer row.
    CompositionLocalProvider(LocalHomeCarouselStart provides "ee00000000000005") {
        phoneHomeCarouselConnectedDeviceContent()
    }
}

@Preview
@Composable
private fun PhoneHomeAllDevicesPreview() {
    // Free entitlement with a no-op store opener, so any upgrade action renders but does nothing
    // when tapped.
    CompositionLocalProvider(
        LocalEntitlement provides Entitlement.Free,
        LocalOpenStore provides {},
    ) {
        phoneHomeAllDevicesContent()
    }
}

@Preview
@Composable
private fun PhoneHomePausedConnectPreview() {
    CompositionLocalProvider(
        LocalEntitlement provides Entitlement.Free,
        LocalOpenStore provides {},
    ) { phoneHomePausedConnectContent() }
}
