/*
 * Builds pieces of the camera screen in Compose: a row of tick labels placed by a custom layout,
 * the webcam status field, the text for each capture failure, and the preview frame. WebcamHint
 * turns each WebcamSetup state into either one hint line or a panel with text and, where the user
 * can act, a button. Both buttons send CameraEvent.RequestPermission through onEvent. Failure text
 * comes from WebcamFailure.text(), so each cause maps to one string resource.
 */
package now.getlinked.camera.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import kotlin.math.roundToInt
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PrimaryButton
import now.getlinked.designsystem.components.TonalPanel
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.camera_hint_ready
import now.getlinked.ui.resources.camera_perm_button
import now.getlinked.ui.resources.camera_perm_denied_hint
import now.getlinked.ui.resources.camera_perm_needed_hint
import now.getlinked.ui.resources.camera_perm_prompting
import now.getlinked.ui.resources.camera_webcam_failed_location
import now.getlinked.ui.resources.camera_webcam_failed_other
import now.getlinked.ui.resources.camera_webcam_failed_policy
import now.getlinked.ui.resources.camera_webcam_failed_signature
import now.getlinked.ui.resources.camera_webcam_retry
import now.getlinked.ui.resources.camera_webcam_unavailable
import org.jetbrains.compose.resources.stringResource

/**
 * One label per tick, each centered on its tick's fraction of the width and kept inside the row.
 *
 * Every label is measured without minimum constraints, and the layout takes the full available
 * width, so the labels cannot inflate the panel. A label that would stick out past an edge is
 * pushed back inside.
 */
@Composable
private fun TickLabels(ticks: List<Pair<Float, String>>, modifier: Modifier = Modifier) {
    // Keyed on ticks because the policy captures the list. Placeable i is read against ticks[i],
    // which holds because the content emits one Text per tick in the same order.
    val policy = remember(ticks) {
        MeasurePolicy { measurables, constraints ->
            val unconstrained = constraints.copy(minWidth = 0, minHeight = 0)
            val placeables = measurables.map { it.measure(unconstrained) }
            val width = constraints.maxWidth
            // With no ticks there are no placeables, so the row is zero high.
            val height = placeables.maxOfOrNull { it.height } ?: 0
            layout(width, height) {
                placeables.forEachIndexed { i, placeable ->
                    val tick = (ticks[i].first * width).toFloat()
                    // Centers the label on the tick. A 40-wide label at tick 150 starts at 130. At
                    // fraction 1.0 the start would be 280, and the clamp below moves it back to
                    // 260.
                    val x = (tick - placeable.width / 2f).roundToInt()
                        .coerceIn(0, (width - placeable.width).coerceAtLeast(0))
                    placeable.place(x, 0)
                }
            }
        }
    }
    Layout(
        modifier = modifier,
        measurePolicy = policy,
        content = {
            ticks.forEach { (_, value) ->
                Text(value, style = MaterialTheme.typography.labelSmall, color = LinkTheme.colors.text2, maxLines = 1)
            }
        },
    )
}


/**
 * The webcam field. When the webcam is ready it is a hint line; otherwise a panel that shows what
 * is wrong and what to do.
 */
@Composable
private fun WebcamHint(webcam: WebcamSetup, onEvent: (CameraEvent) -> Unit) {
    val spacing = LinkTheme.spacing
    // A ready webcam needs no panel, only the hint text.
    if (webcam == WebcamSetup.Ready) {
        Text(
            stringResource(Res.string.camera_hint_ready),
            style = MaterialTheme.typography.bodySmall,
            color = LinkTheme.colors.text2,
            modifier = Modifier.padding(horizontal = TextInset),
        )
    } else {
        TonalPanel(
            modifier = Modifier.fillMaxWidth(),
            shape = LinkTheme.shapes.md,
            padding = PaddingValues(spacing.s4),
            verticalArrangement = Arrangement.spacedBy(spacing.s2),
        ) {
            when (webcam) {
                // Never reached because Ready is handled above. It is listed so the when covers
                // every state.
                WebcamSetup.Ready -> Unit
                WebcamSetup.Prompting -> Text(stringResource(Res.string.camera_perm_prompting), style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
                WebcamSetup.Denied -> Text(stringResource(Res.string.camera_perm_denied_hint), style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
                WebcamSetup.Unavailable -> Text(stringResource(Res.string.camera_webcam_unavailable), style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
                is WebcamSetup.CaptureError -> {
                    // The failure sentence uses the stronger text color, while the other states
                    // use text2.
                    Text(
                        webcam.failure.text(),
                        style = MaterialTheme.typography.bodySmall,
                        color = LinkTheme.colors.text,
                    )
                    // A retry on top of the re-acquisition would tear down a stream that is forming.
                    if (!webcam.recovering) {
                        // Retry sends the same event as the permission button, so a capture error
                        // goes back through the permission request.
                        TextButton(onClick = { onEvent(CameraEvent.RequestPermission) }) {
                            Text(stringResource(Res.string.camera_webcam_retry))
                        }
                    }
                }
                // Only this state offers a full-width primary button. Denied and Unavailable show
                // text only.
                WebcamSetup.NeedsPermission -> {
                    Text(stringResource(Res.string.camera_perm_needed_hint), style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
                    PrimaryButton(
                        stringResource(Res.string.camera_perm_button),
                        onClick = { onEvent(CameraEvent.RequestPermission) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
        }
    }
}

/**
 * The sentence for a capture failure, one per cause.
 */
@Composable
fun WebcamFailure.text(): String = stringResource(
    when (this) {
        WebcamFailure.Signature -> Res.string.camera_webcam_failed_signature
        WebcamFailure.Location -> Res.string.camera_webcam_failed_location
        WebcamFailure.Policy -> Res.string.camera_webcam_failed_policy
        WebcamFailure.Other -> Res.string.camera_webcam_failed_other
    },
)

/**
 * The camera preview, themed with pointer density.
 */
@Composable
private fun CameraPreviewFrame(state: CameraUiState) {
    // The preview content is drawn under pointer density instead of the surrounding theme's
    // density.
    LinkTheme(LinkDensity.Pointer) {
        cameraPreviewContent(state)
    }
}
