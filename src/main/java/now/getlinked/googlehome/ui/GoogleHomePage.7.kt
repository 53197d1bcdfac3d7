/*
 * Defines fixed Google Home UI states and Compose previews that render them, either through
 * DialogPreview or in a modal sheet via SheetOn on a chosen preview screen. Each preview picks one
 * state and may wrap it in Free, a LinkTheme density or a CompositionLocalProvider override, so
 * the variants differ in one input at a time. SheetOn is internal, so other previews in the module
 * can reuse it.
 */
package now.getlinked.googlehome.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ModalSheetOn
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.store.ui.LocalApkOnAccount
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * NotLinked is SheetOn's default state, so previews that pass only a screen show it.
 */
internal val NotLinked = GoogleHomeUiState(isSignedIn = true, isLinked = false)
internal val Linked = GoogleHomeUiState(isSignedIn = true, isLinked = true)
private val SignedOut = GoogleHomeUiState(isSignedIn = false, isLinked = false)
/**
 * Only sharedDeviceCount is set, and every other field keeps its GoogleHomeUiState default.
 */
internal val WithShared = GoogleHomeUiState(sharedDeviceCount = 1)
/**
 * One camera device that is not yet included, with hand-off eligibility on, so the camera previews
 * show the hand-off case.
 */
internal val WithCamera = GoogleHomeUiState(
    cameraHandoffEligible = true,
    devices = listOf(
        GoogleHomeDevice("cam", "Front Door Camera", "Google Nest Cam", included = false, isCamera = true),
    ),
)

/**
 * Uses the same state as the Free variant below but without the Free wrapper, so the pair differs
 * only in that wrapper.
 */
@Preview
@Composable
private fun GoogleHomeSharedWithProPreview() = DialogPreview(WithShared)

@Preview
@Composable
private fun GoogleHomeSharedFreePreview() = Free { DialogPreview(WithShared) }

@Preview
@Composable
private fun GoogleHomeCameraProPreview() = DialogPreview(WithCamera)

@Preview
@Composable
private fun GoogleHomeCameraFreePreview() = Free { DialogPreview(WithCamera) }

// Hand-off eligible, but the APK is not from the console account.
@Preview
@Composable
private fun GoogleHomeCameraNoApkPreview() = CompositionLocalProvider(
    LocalApkOnAccount provides false,
) { DialogPreview(WithCamera) }

// Camera sheet on the free plan on a small phone.
@Preview
@Composable
private fun GoogleHomeSheetCameraFreeOnSmallPhonePreview() = Free {
    // SheetOn sits inside Free, so the wrapper applies to the whole modal sheet.
    SheetOn(PreviewScreen.SmallPhone, WithCamera)
}

// No Google Home devices: the empty state.
@Preview
@Composable
private fun GoogleHomeNoDevicesPreview() = DialogPreview(GoogleHomeUiState(false))

// The device row gallery, rendered under the Touch density.
@Preview
@Composable
private fun GoogleHomeRowsPreview() = LinkTheme(LinkDensity.Touch) {
    GoogleHomeFamilyGallery()
}

// A highlighted device row, rendered under the Touch density.
@Preview
@Composable
private fun GoogleHomeRowHighlightedPreview() = LinkTheme(LinkDensity.Touch) {
    GoogleHomeRowHighlightedGallery()
}

@Preview
@Composable
private fun GoogleHomeSheetOnSmallPhonePreview() = SheetOn(PreviewScreen.SmallPhone)

@Preview
@Composable
private fun GoogleHomeSheetLinkedOnSmallPhonePreview() = SheetOn(PreviewScreen.SmallPhone, Linked)

@Preview
@Composable
private fun GoogleHomeSheetSignedOutOnSmallPhonePreview() = SheetOn(PreviewScreen.SmallPhone, SignedOut)

/**
 * The fold cover and inner previews share the default state, so only the screen differs between
 * them.
 */
@Preview
@Composable
private fun GoogleHomeSheetOnFoldCoverPreview() = SheetOn(PreviewScreen.FoldCover)

@Preview
@Composable
private fun GoogleHomeSheetOnFoldInnerPreview() = SheetOn(PreviewScreen.FoldInner)

/** Renders the Google Home sheet in a modal sheet on the given preview screen. */
@Composable
internal fun SheetOn(
    screen: PreviewScreen,
    state: GoogleHomeUiState = NotLinked,
) = ModalSheetOn(screen) { sheetOnContent(state, visible = true) }
