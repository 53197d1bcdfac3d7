/*
 * Renders the phone home screen in Compose previews, built from shared fixture data. A base home
 * state is copied into a variant that adds other Macs, and each preview copies one of them again
 * to override only the fields it shows. Each device list puts a this-device row in front of the
 * shared peer rows. A shared helper renders the carousel variant inside a screen-size frame, so
 * the same data can be compared across compact, cover and inner screens.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import now.getlinked.account.ui.AccountDeviceKind
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Peer states for two devices, one connected over USB with clipboard on and microphone mirrored,
 * the other only discovered over the network. They use the same identifiers as the account rows
 * below.
 */
private val previewPeers = listOf(
    AndroidDeviceUiState(
        macId = GetlinkedIds.PEER_LAPTOP,
        name = "Alex's Fold Mac",
        subtitle = "Connected ",
        status = PeerMacStatus.Connected,
        connectionKind = ConnectionKind.Usb,
        clipboard = ClipboardSyncState.On,
        microphone = MicrophoneState.Mirrored,
        battery = BatterySummary("12", false),
        outputDeviceName = "Fold Mic",
    ),
    AndroidDeviceUiState(
        macId = GetlinkedIds.PEER_IPHONE,
        name = "Alex's iPhone",
        subtitle = "Discovered ",
        status = PeerMacStatus.Discovered,
        connectionKind = ConnectionKind.Network,
        clipboard = ClipboardSyncState.Off,
        microphone = MicrophoneState.Off,
        battery = BatterySummary("55", false),
    ),
)
/**
 * Account rows for the same two peers, both linked. Each preview puts a this-device row in front
 * of them.
 */
private val previewPeerRows = listOf(
    AccountDeviceRow(
        identity = GetlinkedIds.PEER_LAPTOP,
        name = "Alex's Fold Mac",
        status = AccountDeviceStatus.Linked,
        kind = AccountDeviceKind.Mac,
        battery = BatterySummary("12", false),
        detail = "USB",
    ),
    AccountDeviceRow(
        identity = GetlinkedIds.PEER_IPHONE,
        name = "Alex's iPhone",
        status = AccountDeviceStatus.Linked,
        kind = AccountDeviceKind.Phone,
        battery = BatterySummary("55", false),
        detail = "Network",
    ),
)
/**
 * Base state for every preview: connected, with an awake sighting as its cause. Because otherMacs
 * is empty, it shows no extra Macs. Every preview derives from this value through copy, so a field
 * changed here shows up in each preview that does not override it.
 */
private val previewHome = PhoneHomeUiState(
    greetingName = "Alex",
    status = PhoneLinkStatus.Connected(PreviewMacName, lastContactEtc = "", cause = Seen(Presence.Awake, 1762041300000L)),
    canOpenLinkOnMac = true,
    phoneAlsoReachableOverWifi = true,
    battery = BatterySummary(percent = "55", charging = false),
    clipboard = ClipboardSyncState.On,
    microphone = MicrophoneState.Off,
    files = LinkRow("Ready", RowTone.On),
    activityLabel = "You copied 2 links on your Mac",
    activityDetail = "Sent to this phone just now",
    otherMacs = emptyList(),
)
/**
 * Adds two other Macs to the base state. One is awake, with USB as its nearest link and network as
 * a further link. The other is asleep, and its only link is a warning-tone row that needs
 * approval. Together they give the carousel two entries of differing presence and tone.
 */
private val previewCarousel = previewHome.copy(
    otherMacs = listOf(
        MacRow(
            macId = GetlinkedIds.PEER_MACBOOK,
            name = "Alex's MacBook Pro",
            presence = Presence.Awake,
            nearestLink = LinkRow("USB", RowTone.On),
            otherLinks = listOf(LinkRow("Network", RowTone.On)),
            nearestConnectionKind = null,
            selfAwake = false,
        ),
        MacRow(
            macId = GetlinkedIds.PEER_MACBOOK_AIR,
            name = "Alex's MacBook Air",
            presence = Presence.Sleeping,
            nearestLink = LinkRow("Needs approval", RowTone.Warn),
            otherLinks = emptyList(),
            nearestConnectionKind = null,
            selfAwake = false,
        ),
    ),
)
/**
 * Swaps the connected status for a searching one, which still carries an awake sighting.
 */
@Preview
@Composable
private fun PhoneHomeNothingConnectedOneMacPreview() {
    // One Mac being searched for.
    val state =
        previewHome.copy(
            status =
                PhoneLinkStatus.Searching(
                    "Alex's MacBook Pro", cause = Seen(Presence.Awake, 1762041300000L),
                ),
        )
    // The peers are copied with connected set to false, so none of them shows as connected next to
    // the searching status.
    PhoneHomePreview(
        state = state,
        devices =
            listOf(
                AccountDeviceRow(
                    "ff00000000000009",
                    "Alex's Pixel Fold",
                    AccountDeviceStatus.ThisDevice,
                    AccountDeviceKind.Phone,
                ),
            ) +
                previewPeerRows.map { it.copy(status = AccountDeviceStatus.Linked) },
        peers = previewPeers.map { it.copy(connected = false) },
        onClick = {},
    )
}

/**
 * Uses the not-linked status and clears phoneAlsoReachableOverWifi to null, so the preview shows
 * the state with no Mac at all.
 */
@Preview
@Composable
private fun PhoneHomeNothingConnectedNoMacPreview() {
    // No Mac linked.
    val state = previewHome.copy(status = PhoneLinkStatus.NotLinked, phoneAlsoReachableOverWifi = null)
    // Passes the same device rows and disconnected peers as the searching preview, so only the
    // status differs between the two.
    PhoneHomePreview(
        state = state,
        devices =
            listOf(
                AccountDeviceRow(
                    "ff00000000000009",
                    "Alex's Pixel Fold",
                    AccountDeviceStatus.ThisDevice,
                    AccountDeviceKind.Phone,
                ),
            ) +
                previewPeerRows.map { it.copy(status = AccountDeviceStatus.Linked) },
        peers = previewPeers.map { it.copy(connected = false) },
        onClick = {},
    )
}

/**
 * Every other Mac in the carousel state is set to NotConnected. The tall-phone height is passed so
 * the taller layout is shown.
 */
@Preview
@Composable
private fun PhoneHomeTwoConnectedPreview() {
    // Both Macs listed as not connected.
    PhoneHomePreview(
        state =
            previewCarousel.copy(
                otherMacs = previewCarousel.otherMacs.map { it.copy(status = MacRowStatus.NotConnected) },
            ),
        devices =
            listOf(
                AccountDeviceRow(
                    "ff00000000000009",
                    "Alex's Pixel Fold",
                    AccountDeviceStatus.ThisDevice,
                    AccountDeviceKind.Phone,
                ),
            ) +
                previewPeerRows,
        peers = previewPeers,
        tallPhoneHeight = LinkSizes.tallPhonePreview,
        onClick = {},
    )
}

/**
 * Shared body for the carousel previews. Its start value, null unless given, is passed on as
 * startMac, so the screen-size previews can differ in which Mac they open on.
 */
@Composable
internal fun PhoneHomeCarouselOn(
    screen: PreviewScreen,
    start: String? = null,
) {
    // Wraps the preview in the frame for the chosen screen, so the one carousel state is measured
    // against that screen's size.
    PreviewOnScreen(screen, false) {
        // No click handler is passed here, so the preview relies on PhoneHomePreview's own default
        // for it.
        PhoneHomePreview(
            state = previewCarousel,
            devices =
                listOf(
                    AccountDeviceRow(
                        "ff00000000000009",
                        "Alex's Pixel Fold",
                        AccountDeviceStatus.ThisDevice,
                        AccountDeviceKind.Phone,
                    ),
                ) +
                    previewPeerRows,
            peers = previewPeers,
            startMac = start,
        )
    }
}

/** Carousel on a compact phone screen. */
@Preview
@Composable private fun PhoneHomeCarouselOnSmallPhonePreview() =
    PhoneHomeCarouselOn(PreviewScreen.SmallPhone, start = "ee00000000000006")

/** Carousel on a foldable's cover screen. */
@Preview
@Composable private fun PhoneHomeCarouselOnFoldCoverPreview() =
    PhoneHomeCarouselOn(PreviewScreen.FoldCover)

/** Carousel on a foldable's inner screen. */
@Preview
@Composable private fun PhoneHomeCarouselOnFoldInnerPreview() =
    PhoneHomeCarouselOn(PreviewScreen.FoldInner, start = "ee00000000000005")
