/*
 * Renders the phone device page in a series of Compose previews, all on the fold cover screen,
 * each varying one slice of the input to DevicePreviewOn. Most previews pass either a
 * PhoneDeviceUiState or a copy of previewHome with a few fields changed. Every argument they leave
 * out falls back to DevicePreviewOn's defaults. The free-tier previews wrap the call in
 * CompositionLocalProvider, so the page reads Entitlement.free and a no-op store opener from
 * LocalEntitlement and LocalOpenStore instead of those locals' default values.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.ConnectionIcon
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.link.domain.MacKind
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.LocalEntitlement
import now.getlinked.store.ui.LocalOpenStore
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The connection label and the icon are set independently, so this preview shows the page when
 * they disagree.
 */
@Preview
@Composable
private fun PhoneDevicePageSwitchingPreview() {
    // Connected over local Wi-Fi while the connection icon reads USB.
    DevicePreviewOn(
        PreviewScreen.FoldCover,
        device = PhoneDeviceUiState(
            macId = "bb",
            status = PhoneLinkStatus.Connected(
                macName = "Studio iMac",
                connectionLabel = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Local),
                icon = ConnectionIcon.Usb,
            ),
            macKind = MacKind.IMac,
        ),
    )
}

@Preview
@Composable
private fun PhoneDevicePageMendingPreview() {
    // A connected Mac that has gone silent.
    DevicePreviewOn(
        PreviewScreen.FoldCover,
        device = PhoneDeviceUiState(
            macId = "bb",
            status = PhoneLinkStatus.Connected(
                macName = "Studio iMac",
                connectionLabel = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Local),
                hostSilent = true,
            ),
            macKind = MacKind.IMac,
        ),
    )
}

@Preview
@Composable
private fun PhoneDevicePageNotConnectedPreview() {
    // Searching with wasConnectedBefore set to true covers a Mac that was linked earlier, and
    // sound is also passed as null here.
    DevicePreviewOn(
        PreviewScreen.FoldCover,
        device = PhoneDeviceUiState(
            macId = "cc",
            status = PhoneLinkStatus.Searching(
                macName = "Alex's Mac mini",
                wasConnectedBefore = true,
            ),
            macKind = MacKind.Mini,
        ),
        sound = null,
    )
}

@Preview
@Composable
private fun PhoneDevicePageTextsPreview() {
    // Only smsNeedsAccess changes, because copy keeps every other field of previewHome.
    DevicePreviewOn(
        PreviewScreen.FoldCover,
        home = previewHome.copy(
            smsNeedsAccess = true,
        ),
    )
}

@Preview
@Composable
private fun PhoneDevicePageFreePreview() {
    // The page as seen on the free tier, with the store opener doing nothing.
    CompositionLocalProvider(
        LocalEntitlement provides Entitlement.free,
        LocalOpenStore provides { },
    ) {
        // No device, home or sound is given, so under the free entitlement the page uses
        // DevicePreviewOn's defaults.
        DevicePreviewOn(PreviewScreen.FoldCover)
    }
}

@Preview
@Composable
private fun PhoneDevicePageDeckPreview() {
    // Reusing previewHome.link as the status keeps the connection as in the default preview, so
    // showsDeck is the visible difference.
    DevicePreviewOn(
        PreviewScreen.FoldCover,
        device = PhoneDeviceUiState(
            macId = "aa00000000000001",
            status = previewHome.link,
            showsDeck = true,
        ),
    )
}

@Preview
@Composable
private fun PhoneDevicePageDeckFreePreview() {
    // The Deck page as seen on the free tier, with the store opener doing nothing.
    CompositionLocalProvider(
        LocalEntitlement provides Entitlement.free,
        LocalOpenStore provides { },
    ) {
        // The device matches the deck preview exactly, so these two previews differ only in
        // entitlement and store opener.
        DevicePreviewOn(
            PreviewScreen.FoldCover,
            device = PhoneDeviceUiState(
                macId = "aa00000000000001",
                status = previewHome.link,
                showsDeck = true,
            ),
        )
    }
}

@Preview
@Composable
private fun PhoneDevicePageMacHasSetUpLittlePreview() {
    // The bound Mac has set up only file sending and notifications.
    val kinds = setOf(FeatureId.SendFiles, FeatureId.Notifications)
    // macKind is omitted here, so it takes PhoneDeviceUiState's default.
    val device = PhoneDeviceUiState(
        macId = "aa00000000000001",
        status = previewHome.link,
        macSetUpLittle = kinds,
    )
    DevicePreviewOn(PreviewScreen.FoldCover, device = device)
}

@Preview
@Composable
private fun PhoneDevicePageNoSoundYetPreview() {
    // No sound state at all.
    DevicePreviewOn(PreviewScreen.FoldCover, sound = null)
}

@Preview
@Composable
private fun PhoneDevicePageNeedsAccessPreview() {
    // Only needsAccess is set, so this preview differs from the notifications-off one only by
    // notificationsEnabled.
    DevicePreviewOn(
        PreviewScreen.FoldCover,
        home = previewHome.copy(needsAccess = true),
    )
}

@Preview
@Composable
private fun PhoneDevicePageNotificationsOffPreview() {
    // Both flags change together, showing the page with notifications disabled while access is
    // still needed.
    DevicePreviewOn(
        PreviewScreen.FoldCover,
        home = previewHome.copy(notificationsEnabled = false, needsAccess = true),
    )
}
