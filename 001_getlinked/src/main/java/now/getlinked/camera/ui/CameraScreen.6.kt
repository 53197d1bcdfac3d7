/*
 * Shows a webcam setup hint and a preview frame for the camera screen. The hint picks a status
 * chip, a message and an optional action button from a WebcamSetup value. Its only output is
 * CameraEvent.SetUpWebcam, sent through onEvent. The preview frame draws the full camera screen
 * with a handler that ignores every event.
 */
package now.getlinked.camera.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.ChipStyle
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalPanel
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.camera_webcam_allow
import now.getlinked.ui.resources.camera_webcam_approval
import now.getlinked.ui.resources.camera_webcam_install
import now.getlinked.ui.resources.camera_webcam_installed
import now.getlinked.ui.resources.camera_webcam_installing
import now.getlinked.ui.resources.camera_webcam_missing
import now.getlinked.ui.resources.camera_webcam_not_installed
import now.getlinked.ui.resources.camera_webcam_restart
import now.getlinked.ui.resources.camera_webcam_retry
import now.getlinked.ui.resources.camera_webcam_unsupported
import org.jetbrains.compose.resources.stringResource

// This excerpt holds the body of the webcam hint and the body of the camera preview frame
// from the camera screen file. Members used here but declared in other parts:
// @Composable fun WebcamFailure.text(): String
// CameraScreen

@Composable
private fun WebcamHint(
	webcam: WebcamSetup,
	onEvent: (CameraEvent) -> Unit,
) {
	TonalPanel {
		// Only NeedsRestart gets the neutral chip; every other state, Ready included, gets the
		// warning chip.
		when (webcam) {
			WebcamSetup.NeedsRestart -> Chip(stringResource(Res.string.camera_webcam_installed))
			else -> Chip(
				stringResource(Res.string.camera_webcam_missing),
				style = ChipStyle.Warning,
			)
		}
		// The when is an expression, so it must cover every state; Failed shows the text of its
		// own reason instead of a fixed string.
		val body = when (webcam) {
			WebcamSetup.NotInstalled,
			WebcamSetup.Installing,
			-> stringResource(Res.string.camera_webcam_not_installed)

			WebcamSetup.NeedsApproval -> stringResource(Res.string.camera_webcam_approval)
			WebcamSetup.NeedsRestart -> stringResource(Res.string.camera_webcam_restart)
			is WebcamSetup.Failed -> webcam.why.text()
			WebcamSetup.Unsupported,
			WebcamSetup.Ready,
			-> stringResource(Res.string.camera_webcam_unsupported)
		}
		Text(
			body,
			color = LinkTheme.colors.text2,
			style = MaterialTheme.typography.bodySmall,
		)
		// Setup action, hidden when nothing can be done from here.
		if (webcam != WebcamSetup.Unsupported && webcam != WebcamSetup.NeedsRestart) {
			// Shown for NotInstalled, Installing, NeedsApproval, Failed and Ready, since only
			// Unsupported and NeedsRestart are excluded.
			Column {
				// The click lambda is remembered per onEvent, so recomposition reuses it; the
				// button is disabled while Installing, which blocks a second setup request.
				PillButton(
					stringResource(
						when (webcam) {
							WebcamSetup.NeedsApproval -> Res.string.camera_webcam_allow
							WebcamSetup.Installing -> Res.string.camera_webcam_installing
							is WebcamSetup.Failed -> Res.string.camera_webcam_retry
							else -> Res.string.camera_webcam_install
						},
					),
					onClick = remember(onEvent) { { onEvent(CameraEvent.SetUpWebcam) } },
					style = PillStyle.Tonal,
					enabled = webcam != WebcamSetup.Installing,
				)
			}
		}
	}
}

/** Renders the camera screen for a given state inside a fixed-size wallpaper frame. */
@Composable
private fun CameraPreviewFrame(state: CameraUiState) {
	// The frame has a fixed size of 760 by 820 dp, with s10 spacing as inner padding.
	Wallpaper(
		Modifier.size(760.dp, 820.dp).padding(LinkTheme.spacing.s10),
		cornerRadius = true,
	) {
		// The empty handler means clicks in the preview change nothing.
		CameraScreen(state, onEvent = {})
	}
}
