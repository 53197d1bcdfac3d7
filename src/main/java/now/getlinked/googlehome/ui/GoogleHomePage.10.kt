/*
 * Declares Android Studio preview composables for the Google Home screen. Each one gives
 * RoomPreview a Room constant and a lambda that calls an update function. Dialog previews build a
 * GoogleHomeUiState from linked(), notLinked(), signedOut() or sharedLinked() and pass it to
 * dialogPreviewUpdate, sometimes with a NativePerformerBridge carrying camera flags. Sheet
 * previews call a per-room update function with no arguments, and their @Preview annotations set
 * the device size. DialogPreview and SheetOn wrap content in a themed card or a preview sheet.
 */
package now.getlinked.googlehome.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PreviewScreen

// Shows the content inside a card as wide as a menu, the way the dialog presents it.
@Composable
private fun DialogPreview(state: GoogleHomeUiState) {
    // The Box's modifiers read LinkTheme.colors, shapes and spacing, so they sit inside the
    // LinkTheme block.
    LinkTheme {
        // Modifier order matters here. The width is fixed first. The background is then drawn in
        // the card shape. Padding comes last, so the well colour also fills the s6 inset around
        // the content.
        Box(
            Modifier
                .width(LinkSizes.menuWidth)
                .background(LinkTheme.colors.well, LinkTheme.shapes.card)
                .padding(LinkTheme.spacing.s6)
        ) {
            // Only the state is passed in. No callbacks are wired up, so the content has nothing
            // to react to in this preview.
            GoogleHomeContent(state)
        }
    }
}

/**
 * The dialog previews differ only in the Room constant and the state they hand to
 * dialogPreviewUpdate.
 */
@Preview(showBackground = true)
@Composable
private fun GoogleHomeLinkedPreview() {
    RoomPreview(Room.GoogleHomeLinked) {
        dialogPreviewUpdate(linked())
    }
}

@Preview(showBackground = true)
@Composable
private fun GoogleHomeNotLinkedPreview() {
    RoomPreview(Room.GoogleHomeNotLinked) {
        dialogPreviewUpdate(notLinked())
    }
}

@Preview(showBackground = true)
@Composable
private fun GoogleHomeSignedOutPreview() {
    RoomPreview(Room.GoogleHomeSignedOut) {
        dialogPreviewUpdate(signedOut())
    }
}

@Preview(showBackground = true)
@Composable
private fun GoogleHomeSharedWithProPreview() {
    RoomPreview(Room.GoogleHomeSharedWithPro) {
        dialogPreviewUpdate(sharedLinked())
    }
}

@Preview(showBackground = true)
@Composable
private fun GoogleHomeSharedFreePreview() {
    RoomPreview(Room.GoogleHomeSharedFree) {
        // copy changes only isPro. This state differs from the Pro shared preview in that one
        // field.
        dialogPreviewUpdate(sharedLinked().copy(isPro = false))
    }
}

@Preview(showBackground = true)
@Composable
private fun GoogleHomeCameraProPreview() {
    RoomPreview(Room.GoogleHomeCameraPro) {
        // The call argument reports camera support without permission. Both the Pro and Free
        // camera previews use this combination.
        dialogPreviewUpdate(
            sharedLinked(),
            call = NativePerformerBridge(
                cameraSupported = true,
                cameraGranted = false,
            ),
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun GoogleHomeCameraFreePreview() {
    RoomPreview(Room.GoogleHomeCameraFree) {
        // Same bridge as the Pro camera preview, paired with the isPro = false state.
        dialogPreviewUpdate(
            sharedLinked().copy(isPro = false),
            call = NativePerformerBridge(
                cameraSupported = true,
                cameraGranted = false,
            ),
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun GoogleHomeCameraNoApkPreview() {
    RoomPreview(Room.GoogleHomeCameraNoApk) {
        // With cameraSupported = false, this is the only preview where the bridge reports no
        // camera support. The state is the Pro shared one.
        dialogPreviewUpdate(
            sharedLinked(),
            call = NativePerformerBridge(
                cameraSupported = false,
                cameraGranted = false,
            ),
        )
    }
}

/**
 * A 320 by 540 dp phone is the smallest portrait size used. Several sheet states are checked at
 * this size.
 */
@Preview(showBackground = true, device = Devices.PHONE, widthDp = 320, heightDp = 540)
@Composable
private fun GoogleHomeSheetCameraFreeOnSmallPhonePreview() {
    RoomPreview(Room.GoogleHomeSheetCameraFreeOnSmallPhone) {
        googleHomeSheetCameraFreeOnSmallPhonePreviewUpdate()
    }
}

@Preview(showBackground = true)
@Composable
private fun GoogleHomeNoDevicesPreview() {
    RoomPreview(Room.GoogleHomeNoDevices) {
        // Emptying devices on an otherwise linked state shows the linked screen with no devices to
        // list.
        dialogPreviewUpdate(linked().copy(devices = emptyList()))
    }
}

@Preview(showBackground = true)
@Composable
private fun GoogleHomeRowsPreview() {
    RoomPreview(Room.GoogleHomeRows) {
        // This preview has no state or bridge arguments here. Everything it shows comes from
        // googleHomeRowsPreviewUpdate.
        googleHomeRowsPreviewUpdate()
    }
}

@Preview(showBackground = true)
@Composable
private fun GoogleHomeRowHighlightedPreview() {
    RoomPreview(Room.GoogleHomeRowHighlighted) {
        googleHomeRowHighlightedPreviewUpdate()
    }
}

// Shows the sheet body on the given preview screen; closing the sheet does nothing here.
@Composable
private fun SheetOn(screen: PreviewScreen, state: GoogleHomeUiState = GoogleHomeUiState()) {
    // onDone is a no-op, so tapping done in the preview changes nothing.
    PreviewScreenSheet(screen) {
        GoogleHomeSheetBody(state, onDone = {})
    }
}

@Preview(showBackground = true, device = Devices.PHONE, widthDp = 320, heightDp = 540)
@Composable
private fun GoogleHomeSheetOnSmallPhonePreview() {
    RoomPreview(Room.GoogleHomeSheetOnSmallPhone) {
        googleHomeSheetOnSmallPhonePreviewUpdate()
    }
}

@Preview(showBackground = true, device = Devices.PHONE, widthDp = 320, heightDp = 540)
@Composable
private fun GoogleHomeSheetLinkedOnSmallPhonePreview() {
    RoomPreview(Room.GoogleHomeSheetLinkedOnSmallPhone) {
        googleHomeSheetLinkedOnSmallPhonePreviewUpdate()
    }
}

@Preview(showBackground = true, device = Devices.PHONE, widthDp = 320, heightDp = 540)
@Composable
private fun GoogleHomeSheetSignedOutOnSmallPhonePreview() {
    RoomPreview(Room.GoogleHomeSheetSignedOutOnSmallPhone) {
        googleHomeSheetSignedOutOnSmallPhonePreviewUpdate()
    }
}

/**
 * The 280 by 653 dp size is narrow and tall. It is the narrowest width among these previews.
 */
@Preview(showBackground = true, device = Devices.PHONE, widthDp = 280, heightDp = 653)
@Composable
private fun GoogleHomeSheetOnFoldCoverPreview() {
    RoomPreview(Room.GoogleHomeSheetOnFoldCover) {
        googleHomeSheetOnFoldCoverPreviewUpdate()
    }
}

/**
 * The 717 by 512 dp size is wider than it is tall. It gives the sheet a landscape-shaped area.
 */
@Preview(showBackground = true, device = Devices.PHONE, widthDp = 717, heightDp = 512)
@Composable
private fun GoogleHomeSheetOnFoldInnerPreview() {
    RoomPreview(Room.GoogleHomeSheetOnFoldInner) {
        googleHomeSheetOnFoldInnerPreviewUpdate()
    }
}

/**
 * The 915 by 412 dp size is a phone turned to landscape, which limits vertical space most.
 */
@Preview(showBackground = true, device = Devices.PHONE, widthDp = 915, heightDp = 412)
@Composable
private fun GoogleHomeSheetOnPhoneLandscapePreview() {
    RoomPreview(Room.GoogleHomeSheetOnPhoneLandscape) {
        googleHomeSheetOnPhoneLandscapePreviewUpdate()
    }
}

@Preview(showBackground = true, device = Devices.TABLET)
@Composable
private fun GoogleHomeSheetOnDevicePortraitPreview() {
    RoomPreview(Room.GoogleHomeSheetOnDevicePortrait) {
        googleHomeSheetOnDevicePortraitPreviewUpdate()
    }
}

/**
 * The spec string takes pixel_5 as the parent device and forces landscape orientation, instead of
 * giving explicit dp sizes.
 */
@Preview(showBackground = true, device = "spec:parent=pixel_5,orientation=landscape")
@Composable
private fun GoogleHomeSheetOnDevicePreview() {
    RoomPreview(Room.GoogleHomeSheetOnDevice) {
        googleHomeSheetOnDevicePreviewUpdate()
    }
}

/**
 * The TV_1080p device previews the sheet at television dimensions.
 */
@Preview(showBackground = true, device = Devices.TV_1080p)
@Composable
private fun GoogleHomeSheetOnTvPreview() {
    RoomPreview(Room.GoogleHomeSheetOnTv) {
        googleHomeSheetOnTvPreviewUpdate()
    }
}

/**
 * The shared-free sheet previews repeat the small phone, fold cover, landscape, device and TV
 * sizes used for the default sheet.
 */
@Preview(showBackground = true, device = Devices.PHONE, widthDp = 320, heightDp = 540)
@Composable
private fun GoogleHomeSheetSharedFreeOnSmallPhonePreview() {
    RoomPreview(Room.GoogleHomeSheetSharedFreeOnSmallPhone) {
        googleHomeSheetSharedFreeOnSmallPhonePreviewUpdate()
    }
}

@Preview(showBackground = true, device = Devices.PHONE, widthDp = 280, heightDp = 653)
@Composable
private fun GoogleHomeSheetSharedFreeOnFoldCoverPreview() {
    RoomPreview(Room.GoogleHomeSheetSharedFreeOnFoldCover) {
        googleHomeSheetSharedFreeOnFoldCoverPreviewUpdate()
    }
}

/**
 * This shared landscape preview uses the same 915 by 412 dp size as the default landscape sheet
 * preview.
 */
@Preview(showBackground = true, device = Devices.PHONE, widthDp = 915, heightDp = 412)
@Composable
private fun GoogleHomeSheetSharedOnPhoneLandscapePreview() {
    RoomPreview(Room.GoogleHomeSheetSharedOnPhoneLandscape) {
        googleHomeSheetSharedOnPhoneLandscapePreviewUpdate()
    }
}

@Preview(showBackground = true, device = "spec:parent=pixel_5,orientation=landscape")
@Composable
private fun GoogleHomeSheetSharedFreeOnDevicePreview() {
    RoomPreview(Room.GoogleHomeSheetSharedFreeOnDevice) {
        googleHomeSheetSharedFreeOnDevicePreviewUpdate()
    }
}

@Preview(showBackground = true, device = Devices.TV_1080p)
@Composable
private fun GoogleHomeSheetSharedFreeOnTvPreview() {
    RoomPreview(Room.GoogleHomeSheetSharedFreeOnTv) {
        googleHomeSheetSharedFreeOnTvPreviewUpdate()
    }
}
