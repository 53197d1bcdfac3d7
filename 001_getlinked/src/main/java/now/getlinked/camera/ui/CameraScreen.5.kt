/*
 * Renders the camera panel as a stateless view of CameraUiState: a title row, a 16:9 preview box,
 * the controls and hints, two snackbars and a right-aligned action row. Every user action leaves
 * through onEvent as a CameraEvent. The screen never changes state itself; the caller applies the
 * events and passes a new state back. The private helpers at the end turn a picked list index, a
 * zoom value or a slider position into those events.
 */
package now.getlinked.camera.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.access.ui.FeatureAccessAction
import now.getlinked.access.ui.FeatureAccessCard
import now.getlinked.access.ui.FeatureAccessUiState
import now.getlinked.camera.domain.Lens
import now.getlinked.camera.domain.ZoomRange
import now.getlinked.camera.domain.ZoomScale
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.SnackbarOn
import now.getlinked.designsystem.components.TonalPanel
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.camera_saved
import now.getlinked.ui.resources.camera_title
import now.getlinked.ui.resources.decoder_fallback_notice
import org.jetbrains.compose.resources.stringResource

/**
 * Frame and access are separate parameters from state so the caller can update them without
 * rebuilding CameraUiState, and the defaults let the screen render with neither.
 */
@Composable
fun CameraScreen(
    state: CameraUiState,
    onEvent: (CameraEvent) -> Unit,
    modifier: Modifier = Modifier,
    /**
     * Latest webcam frame; shown in the preview box while the status is live.
     */
    frame: ImageBitmap? = null,
    /**
     * While non-null the preview box shows this card instead of the frame or
     * the caption.
     */
    access: FeatureAccessUiState? = null,
    onAccess: (FeatureAccessAction) -> Unit = {},
) {
    val spacing = LinkTheme.spacing
    TonalPanel(modifier = modifier) {
        TitleRow(state)

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(PREVIEW_ASPECT_RATIO)
                .clip(LinkTheme.shapes.lg)
                .background(LinkTheme.colors.surfaceHighest),
            contentAlignment = Alignment.Center,
        ) {
            // Branch order sets the priority: a pending access card hides everything else. A frame
            // is drawn only while the status is Live, so a leftover frame is replaced by the
            // caption as soon as the status changes.
            when {
                access != null -> FeatureAccessCard(access, onAccess, Modifier.padding(spacing.s3))
                frame != null && state.status == CameraStatus.Live -> Image(
                    bitmap = frame,
                    contentDescription = stringResource(Res.string.camera_title),
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                    filterQuality = FilterQuality.High,
                )
                else -> Text(
                    text = caption(state),
                    modifier = Modifier.padding(horizontal = spacing.s6),
                    color = LinkTheme.colors.text2,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }

        Controls(state, onEvent)
        WebcamHint(state.webcam, onEvent)
        SavedHint(state)

        // Short-lived notices for the saved webcam and the decoder fallback.
        val savedName = state.devices
            .firstOrNull { it.id == state.saved?.id }
            ?.name ?: ""
        // Each snackbar is driven by a boolean flag in state; on dismiss it sends an
        // acknowledgement event so the state can clear the flag, otherwise the notice would stay
        // visible. The dismiss lambda is remembered per onEvent, so the same instance is reused
        // across recompositions.
        SnackbarOn(
            message = if (state.savedNotice) stringResource(Res.string.camera_saved, savedName) else null,
            visible = state.savedNotice,
            onDismiss = remember(onEvent) { { onEvent(CameraEvent.SaveShown) } },
        )
        SnackbarOn(
            message = if (state.decoderNotice) stringResource(Res.string.decoder_fallback_notice) else null,
            visible = state.decoderNotice,
            onDismiss = remember(onEvent) { { onEvent(CameraEvent.DecoderNoticeShown) } },
        )

        // Actions wrap onto extra rows when the width runs out, with spacing s2 between items and
        // rows packed toward the end edge.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacing.s2, Alignment.End),
            verticalArrangement = Arrangement.spacedBy(spacing.s2),
        ) {
            CameraActions(onEvent, state)
        }
    }
}

/**
 * The preview takes the full width, and its height follows from the ratio: a 320-wide box is 320 /
 * (16/9) = 180 high.
 */
private const val PREVIEW_ASPECT_RATIO = 16f / 9f

// Callbacks handed to the device, lens and zoom controls.
private fun selectDevice(
    onEvent: (CameraEvent) -> Unit,
    state: CameraUiState,
    index: Int,
) = onEvent(CameraEvent.Select(state.devices[index].id))

/**
 * The index must lie within lenses; an out-of-range index throws before any event is sent. The
 * same holds for the device index in selectDevice.
 */
private fun changeLens(
    onEvent: (CameraEvent) -> Unit,
    lenses: List<Lens>,
    index: Int,
) = onEvent(CameraEvent.LensChanged(lenses[index]))

/**
 * Passes the raw value through unchanged; any clamping or snapping is left to the caller or to
 * zoomAtPosition.
 */
private fun changeZoom(
    onEvent: (CameraEvent) -> Unit,
    value: Float,
) = onEvent(CameraEvent.ZoomChanged(value))

/**
 * ZoomScale.zoomAt maps the slider position onto the zoom range and ticks. The comparison uses
 * exact float equality, so dragging within one snapped step sends no repeated ZoomChanged events.
 */
private fun zoomAtPosition(
    zoomRange: ZoomRange,
    zoomTicks: List<Float>,
    zoom: Float,
    onZoom: (Float) -> Unit,
    position: Float,
) {
    // Only report a snapped value that differs from the current zoom.
    val snapped = ZoomScale.zoomAt(position, zoomRange, zoomTicks)
    if (snapped != zoom) onZoom(snapped)
}

/**
 * Overwrites the slider's accessibility description with the given label, so screen readers
 * announce that label for the slider.
 */
private fun describeZoomSlider(
    semantics: SemanticsPropertyReceiver,
    label: String,
) {
    semantics.contentDescription = label
}
