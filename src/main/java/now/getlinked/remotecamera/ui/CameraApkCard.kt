/*
 * Shows a card that offers the camera APK for a device that lacks it, plus design previews built
 * around it. CameraApkCard holds no state: it reads theme spacing and strings, puts a title row, a
 * body that names the device and a right-aligned action into a tonal card, and passes taps to
 * onGet. The private preview helpers wrap content in LinkTheme with a light or dark flag. They
 * render the card alone, a full-screen permission disclosure with preview-only wording, and the
 * settings screen with the card placed in its camera slot.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_camera
import now.getlinked.permissions.ui.Disclosure
import now.getlinked.permissions.ui.DisclosureWording
import now.getlinked.permissions.ui.LocalDisclosureWording
import now.getlinked.permissions.ui.PermissionDisclosure
import now.getlinked.settings.ui.MacSettingsEvent
import now.getlinked.settings.ui.MacSettingsScreen
import now.getlinked.settings.ui.MacSettingsSection
import now.getlinked.settings.ui.sampleMacSettings
import now.getlinked.ui.resources.apk_extras_action
import now.getlinked.ui.resources.apk_extras_body
import now.getlinked.ui.resources.apk_extras_title
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview
import now.getlinked.ui.resources.Res as UiRes

/**
 * Card offering the camera APK for a camera device that does not have it yet.
 *
 * @param device the camera device's name, shown in the card's body text.
 * @param onGet called when the user taps the card's get action.
 */
@Composable
fun CameraApkCard(
    device: String,
    onGet: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Spacing comes from the enclosing LinkTheme, so the padding and gaps follow whatever theme
    // the caller wraps the card in.
    val spacing = LinkTheme.spacing
    // fillMaxWidth is appended after the caller's modifier, so the card spans the available width
    // unless the caller's modifier has already narrowed the constraints.
    TonalCard(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(spacing.s4),
    ) {
        // One column stacks the title row, the body and the action, with the same spacing.s2 gap
        // between each.
        Column(verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(spacing.s2),
            ) {
                // The description is null because the title text beside the icon carries the
                // meaning. Its size comes from LinkSpacing directly rather than from the theme
                // spacing read above.
                Icon(
                    painter = painterResource(Res.drawable.ic_camera),
                    contentDescription = null,
                    modifier = Modifier.size(LinkSpacing.s4_5),
                )
                Text(
                    text = stringResource(UiRes.string.apk_extras_title),
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            // The device name is passed as a format argument into the body string resource.
            Text(
                text = stringResource(UiRes.string.apk_extras_body, device),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Alignment.End pushes only this button to the column's trailing edge. onGet is passed
            // straight through, so every tap calls it and the card keeps nothing between taps.
            PillButton(
                label = stringResource(UiRes.string.apk_extras_action),
                onClick = onGet,
                modifier = Modifier.align(Alignment.End),
                style = PillStyle.Tonal,
            )
        }
    }
}

/**
 * This is the shared body of the light and dark card previews, which differ only in the dark flag
 * and use Pointer density.
 */
@Composable
private fun ApkCardPreview(dark: Boolean) {
    LinkTheme(density = LinkDensity.Pointer, dark = dark) {
        CameraApkCard(device = "Pixel 9 Pro", onGet = {})
    }
}

@Preview(widthDp = 400, heightDp = 200)
@Composable
private fun CameraApkCardLightPreview() = ApkCardPreview(dark = false)

@Preview(widthDp = 400, heightDp = 200)
@Composable
private fun CameraApkCardDarkPreview() = ApkCardPreview(dark = true)

@Composable
private fun DirectFullScreenPreview(dark: Boolean) {
    // Two preview strings are given positionally to DisclosureWording to stand in for the
    // full-screen disclosure's usual text.
    val wording = DisclosureWording(
        "Show full screen, even when locked",
        "So ringing this device, or a Find mode camera session from your own devices, can show a full-screen notice, even when locked. The notice turns the screen on and has Stop on it. Without this you get a normal notification, and a locked device waits for a tap.",
    )
    // Touch density is used here, unlike the Pointer density of the card and sidebar previews.
    LinkTheme(density = LinkDensity.Touch, dark = dark) {
        // Override the full-screen disclosure's wording for this preview only.
        CompositionLocalProvider(LocalDisclosureWording provides mapOf(Disclosure.FullScreen to wording)) {
            // Both callbacks do nothing, so the preview only renders the disclosure.
            PermissionDisclosure(disclosure = Disclosure.FullScreen, onContinue = {}, onNotNow = {})
        }
    }
}

@Preview(widthDp = 412, heightDp = 640)
@Composable
private fun DirectFullScreenDisclosureLightPreview() = DirectFullScreenPreview(dark = false)

@Preview(widthDp = 412, heightDp = 640)
@Composable
private fun DirectFullScreenDisclosureDarkPreview() = DirectFullScreenPreview(dark = true)

// region Sidebar: `Cameras`

/**
 * Two Pixels: one is idle, the other still needs its camera APK.
 */
private val someWithoutCameras =
    CamerasUiState(
        listOf(
            CameraTile("pixel", "Pixel 9 Pro", active = false, phase = CameraPhase.Idle()),
            CameraTile("pixel8", "Pixel 8", active = false, phase = CameraPhase.NeedsApk),
        ),
    )

/**
 * The cameras argument decides both the opening section and what the settings screen receives for
 * its cameras list.
 */
@Composable
private fun SidebarPreview(
    dark: Boolean,
    cameras: CamerasUiState?,
) {
    LinkTheme(density = LinkDensity.Pointer, dark = dark) {
        // Fill the preview and paint the window colour behind the settings screen.
        Box(Modifier.fillMaxSize().background(LinkTheme.colors.window)) {
            // With cameras null the sample settings open on General. With someWithoutCameras they
            // open on Cameras, where its NeedsApk tile can show the card.
            val uiState = sampleMacSettings(if (cameras != null) MacSettingsSection.Cameras else MacSettingsSection.General)
            // remember keeps one no-op event handler across recompositions. The cameraCard slot
            // always gets a CameraApkCard with a sample device name.
            MacSettingsScreen(
                state = uiState,
                onEvent = remember { { _: MacSettingsEvent -> } },
                cameras = cameras,
                cameraVideo = SampleCameraVideo,
                cameraCard = { CameraApkCard(device = "Pixel 9 Pro", onGet = {}) },
            )
        }
    }
}

/**
 * No cameras, so the settings open on the `General` section.
 */
@Preview(widthDp = 980, heightDp = 640)
@Composable
private fun CamerasHiddenLightPreview() = SidebarPreview(dark = false, cameras = null)

/**
 * This is the dark counterpart of the hidden-cameras preview, at the same size.
 */
@Preview(widthDp = 980, heightDp = 640)
@Composable
private fun CamerasHiddenDarkPreview() = SidebarPreview(dark = true, cameras = null)

/** With cameras, the settings open on the `Cameras` section. */
@Preview(widthDp = 980, heightDp = 640)
@Composable
private fun CamerasShownLightPreview() = SidebarPreview(dark = false, cameras = someWithoutCameras)

/**
 * This is the dark counterpart of the shown-cameras preview, using the same two sample tiles.
 */
@Preview(widthDp = 980, heightDp = 640)
@Composable
private fun CamerasShownDarkPreview() = SidebarPreview(dark = true, cameras = someWithoutCameras)

// endregion
