/*
 * Renders preview states of the camera screen and defines the screen's action buttons. Each
 * preview builds one CameraUiState and passes it to CameraPreviewFrame, varying device list,
 * selection, lens, zoom, status, webcam setup and saved webcam. The shared fixtures keep those
 * states short. CameraScreenActions reads the same state type: the unsaved flag enables save, the
 * status picks stop or start, and the selection enables start.
 */
package now.getlinked.camera.ui

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.access.ui.FeatureAccessEvent
import now.getlinked.camera.domain.CameraLens
import now.getlinked.camera.domain.Lens
import now.getlinked.camera.domain.ZoomRange
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.rememberPendingAction
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_camera
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.camera_save
import now.getlinked.ui.resources.camera_start
import now.getlinked.ui.resources.camera_stop
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Single-device list shared by previews that need no more than one phone; its id matches the
 * selected and saved ids those previews use.
 */
private val PreviewDevices: List<CameraDevice> =
    listOf(CameraDevice(id = "ee01", label = "Pixel 7a"))

/**
 * Lens fixture with three back entries that differ only in label and last value, plus one front
 * entry, so previews show several choices for one lens side.
 */
private val FoldLenses: List<CameraLens> = listOf(
    CameraLens(Lens.Back, "Back camera", 0F),
    CameraLens(Lens.Back, "Outside back camera", 1F),
    CameraLens(Lens.Back, "Inside back camera", 2F),
    CameraLens(Lens.Front, "Front camera", 0F),
)

/** Webcam setup still waiting for approval. */
@Preview
@Composable
private fun CameraScreenPreview() {
    // Waiting status combined with a webcam setup that still needs approval.
    CameraPreviewFrame(
        CameraUiState(
            devices = listOf(CameraDevice(id = "ee01", label = "Pixel 10 Pro Fold")),
            selected = "ee01",
            status = CameraStatus.Waiting,
            webcamSetup = WebcamSetup.NeedsApproval,
        ),
    )
}

/** Webcam setup that needs a restart. */
@Preview
@Composable
private fun CameraScreenRestartPreview() {
    // Same device, selection and status as the approval preview, so only the NeedsRestart setup
    // value differs between the two.
    CameraPreviewFrame(
        CameraUiState(
            devices = listOf(CameraDevice(id = "ee01", label = "Pixel 10 Pro Fold")),
            selected = "ee01",
            status = CameraStatus.Waiting,
            webcamSetup = WebcamSetup.NeedsRestart,
        ),
    )
}

/** Live front camera of the saved webcam, with unsaved changes. */
@Preview
@Composable
private fun CameraScreenSavedPreview() {
    // The saved webcam matches the selected device and lens, yet unsaved is true, so the save
    // button is enabled.
    CameraPreviewFrame(
        CameraUiState(
            devices = PreviewDevices,
            selected = "ee01",
            selectedLens = Lens.Front,
            status = CameraStatus.Live,
            savedWebcam = SavedWebcam("ee01", Lens.Front, zoomSteps = 0),
            unsaved = true,
        ),
    )
}

/** Live front camera with the decoder notice shown. */
@Preview
@Composable
private fun CameraScreenDecoderNoticePreview() {
    // Identical to the saved preview except for decoderNotice, which isolates the notice's effect.
    CameraPreviewFrame(
        CameraUiState(
            devices = PreviewDevices,
            selected = "ee01",
            selectedLens = Lens.Front,
            status = CameraStatus.Live,
            savedWebcam = SavedWebcam("ee01", Lens.Front, zoomSteps = 0),
            unsaved = true,
            decoderNotice = true,
        ),
    )
}

/** Another phone is selected than the one of the saved webcam. */
@Preview
@Composable
private fun CameraScreenUnsavedPreview() {
    // The selected id differs from the saved webcam's device and no status is set, so the default
    // status decides which button shows.
    CameraPreviewFrame(
        CameraUiState(
            devices = PreviewDevices,
            selected = "ee02",
            savedWebcam = SavedWebcam("ee01", Lens.Front, zoomSteps = 0),
        ),
    )
}

/** Live camera zoomed in, among three phones. */
@Preview
@Composable
private fun CameraScreenZoomPreview() {
    // Zoom 2.3 lies inside the 0.51 to 5 range and equals the saved webcam's zoom, while three
    // devices test long labels in the picker.
    CameraPreviewFrame(
        CameraUiState(
            devices = listOf(
                CameraDevice(id = "ee01", label = "Sam Taylor's Pixel 10 Pro Fold"),
                CameraDevice(id = "ee02", label = "Living room Galaxy Tab S10 Ultra"),
                CameraDevice(id = "ee03", label = "Pixel 7a"),
            ),
            selected = "ee01",
            lenses = FoldLenses,
            zoomRange = ZoomRange(0.51f, 5f),
            zoom = 2.3f,
            status = CameraStatus.Live,
            savedWebcam = SavedWebcam("ee01", Lens.Back, zoomSteps = 0, zoom = 2.3f),
        ),
    )
}

/** Live front camera on a phone with a zoom range. */
@Preview
@Composable
private fun CameraScreenFrontPreview() {
    // Front lens selected while the back-heavy lens list and a zoom range are present, with no
    // saved webcam.
    CameraPreviewFrame(
        CameraUiState(
            devices = listOf(CameraDevice(id = "ee01", label = "Pixel 10 Pro Fold")),
            selected = "ee01",
            selectedLens = Lens.Front,
            lenses = FoldLenses,
            zoomRange = ZoomRange(0.51f, 5f),
            zoom = 2.3f,
            status = CameraStatus.Live,
        ),
    )
}

/** Live camera without a zoom range. */
@Preview
@Composable
private fun CameraScreenNoZoomPreview() {
    // No zoomRange and no lenses are passed, so only their defaults apply.
    CameraPreviewFrame(
        CameraUiState(
            devices = listOf(CameraDevice(id = "ee01", label = "Galaxy Tab S10")),
            selected = "ee01",
            status = CameraStatus.Live,
            savedWebcam = SavedWebcam("ee01", Lens.Back, zoomSteps = 0),
        ),
    )
}

/**
 * Takes a feature-access event and returns Unit without reading it; the suppression marks the
 * unread parameter as deliberate.
 */
private fun ignoreFeatureAccessEvent(@Suppress("UNUSED_PARAMETER") event: FeatureAccessEvent) = Unit

/**
 * The camera buttons: save, then stop while the camera runs or start otherwise. Starting marks
 * the start button busy at once, until the camera status changes.
 *
 * @param onEvent the sink that receives the camera actions.
 * @param state the screen state the buttons read.
 */
@Composable
private fun FlowRowScope.CameraScreenActions(
    onEvent: (CameraEvent) -> Unit,
    state: CameraUiState,
) {
    // Enabled only while state.unsaved is true, so a state that matches the saved webcam cannot be
    // saved again.
    PillButton(
        text = stringResource(Res.string.camera_save),
        onClick = { onEvent(CameraEvent.Save) },
        modifier = Modifier.testTag("e2e:camera.save"),
        style = PillStyle.Tonal,
        enabled = state.unsaved,
    )
    // Both Live and Waiting count as running, so a camera still waiting shows stop rather than
    // start; every other status shows start.
    val running = state.status == CameraStatus.Live || state.status == CameraStatus.Waiting
    if (running) {
        PillButton(
            text = stringResource(Res.string.camera_stop),
            onClick = { onEvent(CameraEvent.Stop) },
            modifier = Modifier.testTag("e2e:camera.stop"),
        )
    } else {
        // Keyed on state.status, so the busy flag set on click clears when the status changes,
        // e.g. from a stopped state to Waiting, which also swaps in the stop button.
        val starting = rememberPendingAction(state.status)
        // start() runs before the event is sent so the button turns busy at once, and it stays
        // disabled until a device is selected.
        PillButton(
            text = stringResource(Res.string.camera_start),
            onClick = {
                starting.start()
                onEvent(CameraEvent.Start)
            },
            modifier = Modifier.testTag("e2e:camera.start"),
            style = PillStyle.Primary,
            icon = painterResource(now.getlinked.designsystem.resources.Res.drawable.ic_camera),
            enabled = state.selected != null,
            busy = starting.active,
        )
    }
}
