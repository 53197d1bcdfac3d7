/*
 * Preview composables that render PhoneHomeScreen with fixed sample state, so the layout can be
 * checked without live devices or accounts. previewHome is the baseline state, and most previews
 * take it through copy() and change only the link, the Mac kind or the Mac and device lists. The
 * PhoneHomePreview helper wraps the screen with a pinned clock, a phone-sized frame and no-op
 * callbacks. Two previews call PhoneHomeScreen directly, so its full argument list appears in
 * three places that must change together.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.unit.DpSize
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountUiState
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.Refresh
import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.link.domain.MacKind
import now.getlinked.media.ui.MediaPlayerUiState
import now.getlinked.nearby.domain.DirectNetwork
import now.getlinked.nearby.domain.DirectWifiKind
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.localClock
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.localEntitlement
import now.getlinked.store.ui.localOpenStore
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Baseline home state shared by every preview: a connected header, three enabled start features
 * with SendFiles as the only primary quick action, three finished activity rows, and the phone
 * display switched off.
 */
private val previewHome = PhoneHomeUiState(
    header = PhoneHeaderUiState(deviceName = "Alex's Pixel 7", status = LinkStatus.Connected),
    link = previewLink,
    startFeatures = listOf(
        StartFeature(FeatureId.SharePhotos, enabled = true),
        StartFeature(FeatureId.SendFiles, enabled = true),
        StartFeature(FeatureId.Mouse, enabled = true),
    ),
    quickActions = listOf(
        QuickAction(FeatureId.SendFiles, isPrimary = true, isEnabled = true),
        QuickAction(FeatureId.SharePhotos, isPrimary = false, isEnabled = true),
        QuickAction(FeatureId.Mouse, isPrimary = false, isEnabled = true),
    ),
    recentActivity = listOf(
        RecentActivityItem(id = "a1", title = "Sent logo.svg → Spotlight", timeAgo = "2m ago", status = "Done"),
        RecentActivityItem(id = "a2", title = "Received Invoice.pdf", timeAgo = "1h ago", status = "Done"),
        RecentActivityItem(id = "a3", title = "Screen mirror session", timeAgo = "Yesterday", status = "Done"),
    ),
    phoneDisplay = PhoneDisplayConfig(mode = PhoneDisplayMode.Off, hasDisplay = true, freeTierModeOff = true),
)

/**
 * Default account passed into every DevicesSnapshot below, including the two previews that skip
 * the helper.
 */
private val previewAccount = AccountDisabled("user@mail.example")

/**
 * Builds the devices snapshot with status Connected from the given account and refresh, and passes
 * no-op lambdas for every navigation callback. List arguments default to empty, and
 * onShareThisDevice defaults to null, so a preview sets only what it shows.
 */
@Composable
private fun PhoneHomePreview(
    state: PhoneHomeUiState,
    account: AccountUiState = previewAccount,
    refresh: Refresh? = null,
    accountDevices: List<AccountDeviceRow> = emptyList(),
    peers: List<AndroidDeviceUiState> = emptyList(),
    size: DpSize = LinkSizes.phonePreview,
    onShareThisDevice: (() -> Unit)? = null,
    playing: List<MediaPlayerUiState> = emptyList(),
) = CompositionLocalProvider(
    localClock provides FixedClock(1_762_041_600_000L), // pin the clock so relative times stay stable
) {
    // The title and size go to the frame, so a preview can pick a different device size without
    // repeating the screen call.
    PreviewOnPhone("Phone Home", size) {
        PhoneHomeScreen(
            state = state,
            devices = DevicesSnapshot(status = DevicesStatus.Connected, account = account, refresh = refresh),
            peers = peers,
            onModeChange = {},
            onPairComputer = {},
            onShareThisDevice = onShareThisDevice,
            onOpenDrop = {},
            onOpenShareFiles = {},
            onOpenMirror = {},
            onOpenMouse = {},
            onOpenAirPlay = {},
            onShareSpotlight = {},
            onOpenSettings = {},
            accountDevices = accountDevices,
            onOpenMedia = {},
            playingTile = playing,
        )
    }
}

/**
 * Baseline case, with every helper default left as it is.
 */
@Preview
@Composable
private fun PhoneHomeConnectedPreview() = PhoneHomePreview(previewHome)

/**
 * Provides the free entitlement and a no-op store opener through composition locals, so the screen
 * renders its free-tier state. It builds the screen itself and does not override localClock as the
 * helper does.
 */
@Preview
@Composable
private fun PhoneHomeFreePreview() = CompositionLocalProvider(
    localEntitlement provides Entitlement.free,
    localOpenStore provides {},
) {
    PreviewOnPhone("Phone Home - Free", LinkSizes.phonePreview) {
        // Same arguments as the helper's call. A new PhoneHomeScreen parameter must be added here,
        // in the helper and in the small-phone preview.
        PhoneHomeScreen(
            state = previewHome,
            devices = DevicesSnapshot(status = DevicesStatus.Connected, account = previewAccount, refresh = null),
            peers = emptyList(),
            onModeChange = {},
            onShareThisDevice = null,
            onPairComputer = {},
            onOpenDrop = {},
            onOpenShareFiles = {},
            onOpenMirror = {},
            onOpenMouse = {},
            onOpenAirPlay = {},
            onShareSpotlight = {},
            onOpenSettings = {},
            accountDevices = emptyList(),
            onOpenMedia = {},
            playingTile = emptyList(),
        )
    }
}

/**
 * Replaces the link with a Connected status over local Wi-Fi and sets macKind, so the
 * kind-specific presentation of the Mac is shown. The third positional argument is passed as true.
 */
@Preview
@Composable
private fun PhoneHomeIMacPreview() = PhoneHomePreview(
    state = previewHome.copy(
        link = PhoneLinkStatus.Connected(macName = "Studio iMac", reach = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Local), true),
        macKind = MacKind.IMac,
    ),
)

/**
 * Same setup as the previous preview, with the Mini kind.
 */
@Preview
@Composable
private fun PhoneHomeMiniPreview() = PhoneHomePreview(
    state = previewHome.copy(
        link = PhoneLinkStatus.Connected(macName = "Alex's Mac mini", reach = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Local), true),
        macKind = MacKind.Mini,
    ),
)

/**
 * The cast requires previewHome.link to be a PhoneLinkStatus.Connected, or this preview throws
 * when rendered. Only the name changes, so any truncation or wrapping of a long name is tested
 * against the baseline reach.
 */
@Preview
@Composable
private fun PhoneHomeLongNamePreview() = PhoneHomePreview(
    state = previewHome.copy(
        link = (previewHome.link as PhoneLinkStatus.Connected).copy(macName = "Alex Morgan's MacBook Pro 14-inch"),
    ),
)

/**
 * Uses PreviewOnScreen with the SmallPhone screen, which sets its own frame, so it cannot reuse
 * the helper's phone-sized wrapper.
 */
@Preview
@Composable
private fun PhoneHomeLongNameOnSmallPhonePreview() = PreviewOnScreen(PreviewScreen.SmallPhone, false) {
    PhoneHomeScreen(
        state = previewHome.copy(link = (previewHome.link as PhoneLinkStatus.Connected).copy(macName = "Alex Morgan's MacBook Pro 14-inch")),
        devices = DevicesSnapshot(status = DevicesStatus.Connected, account = previewAccount, refresh = null),
        peers = emptyList(),
        onModeChange = {},
        onShareThisDevice = null,
        onPairComputer = {},
        onOpenDrop = {},
        onOpenShareFiles = {},
        onOpenMirror = {},
        onOpenMouse = {},
        onOpenAirPlay = {},
        onShareSpotlight = {},
        onOpenSettings = {},
        accountDevices = emptyList(),
        onOpenMedia = {},
        playingTile = emptyList(),
    )
}

/**
 * Adds one active, connected Mac row with an empty feature set, and one device that reuses the
 * baseline link and supports only SendFiles.
 */
@Preview
@Composable
private fun PhoneHomeMacHasSetUpLittlePreview() = PhoneHomePreview(
    state = previewHome.copy(
        macs = listOf(
            MacRow(
                id = "bb01",
                name = "Studio iMac",
                status = MacRowStatus.Connected,
                isActive = true,
                kind = MacKind.IMac,
                ready = emptySet(),
            ),
        ),
        devices = listOf(
            PhoneDeviceUiState(
                id = "aa00000000000001",
                link = previewHome.link,
                ready = setOf(FeatureId.SendFiles),
            ),
        ),
    ),
)

/**
 * Switches the reach to Direct and adds a hotspot DirectNetwork, so the direct-connection label is
 * rendered. This also relies on the Connected cast.
 */
@Preview
@Composable
private fun PhoneHomeMacOnHotspotPreview() = PhoneHomePreview(
    state = previewHome.copy(
        link = (previewHome.link as PhoneLinkStatus.Connected).copy(
            reach = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Direct),
            directNetwork = DirectNetwork(DirectWifiKind.Hotspot, 5180),
        ),
    ),
)
