/*
 * Draws a zoom control as a row holding a slider with tick labels and a trailing text showing the
 * current zoom. ZoomScale converts between zoom values and slider positions in both directions.
 * The slider only shows the `zoom` it is given, so it moves only after the caller passes the new
 * value back in.
 */
package now.getlinked.camera.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.camera.domain.ZoomRange
import now.getlinked.camera.domain.ZoomScale
import now.getlinked.camera.domain.zoomLabel
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.TonalSlider
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.camera_zoom
import org.jetbrains.compose.resources.stringResource

/**
 * `ticks` are zoom values, not positions; each one is converted with the same `range` that the
 * slider uses.
 */
@Composable
private fun ZoomSlider(
    zoom: Float,
    range: ZoomRange,
    ticks: List<Float>,
    onZoom: (Float) -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(spacing.s2),
    ) {
        Column(
            // Slider with its tick labels underneath, taking the width left by the value text.
            modifier = Modifier.weight(1f).padding(top = spacing.s3),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The string is read here because the `semantics` lambda cannot call composables; the
            // lambda captures the resolved text.
            val a11yLabel = stringResource(Res.string.camera_zoom)
            // When the slider is dragged, the position becomes a zoom and is passed through
            // ZoomScale.snap with the ticks. onZoom fires only when the result differs from the
            // current zoom, so a drag that keeps snapping to the same value sends no repeat calls.
            TonalSlider(
                value = ZoomScale.position(zoom = zoom, range = range),
                onValueChange = { position ->
                    val next = ZoomScale.snap(ZoomScale.zoom(position = position, range = range), ticks)
                    if (next != zoom) onZoom(next)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("e2e:camera.zoom")
                    .semantics { contentDescription = a11yLabel },
                trackHeight = LinkSizes.zoomSliderTrack,
            )
            // Each label is paired with its position from ZoomScale.position, the same mapping the
            // slider uses, so it lines up under the matching value.
            TickLabels(
                ticks = ticks.map { tick ->
                    ZoomScale.position(zoom = tick, range = range) to tick.zoomLabel()
                },
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // Its minimum width limits how much the weighted slider column shrinks or grows as the
        // label text changes.
        Text(
            text = zoom.zoomLabel(),
            modifier = Modifier
                .widthIn(min = LinkSizes.zoomValueMin)
                .testTag("e2e:camera.zoomValue"),
            style = MaterialTheme.typography.labelLarge,
            textAlign = TextAlign.End,
            maxLines = 1,
        )
    }
}
