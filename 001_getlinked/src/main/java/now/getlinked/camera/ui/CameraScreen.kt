/*
 * Renders the camera panel and the status lines shown inside it. CameraScreen builds a
 * fixed-width, vertically scrollable tonal panel and passes its state, event callbacks, optional
 * preview frame and optional access state to CameraScreenContent, which lays out inside that
 * panel. caption turns the current status and stop reason into a localized sentence, and SavedHint
 * says whether the selected camera matches a saved choice. Both find device names by matching ids
 * in state.devices.
 */
package now.getlinked.camera.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp
import now.getlinked.access.ui.FeatureAccessEvent
import now.getlinked.access.ui.FeatureAccessUiState
import now.getlinked.camera.domain.CameraLens
import now.getlinked.camera.domain.Lens
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.TonalPanel
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.camera_idle
import now.getlinked.ui.resources.camera_no_device
import now.getlinked.ui.resources.camera_saved_hint
import now.getlinked.ui.resources.camera_stopped_busy
import now.getlinked.ui.resources.camera_stopped_disconnected
import now.getlinked.ui.resources.camera_stopped_no_decoder
import now.getlinked.ui.resources.camera_stopped_unavailable
import now.getlinked.ui.resources.camera_stopped_user
import now.getlinked.ui.resources.camera_unsaved_hint
import now.getlinked.ui.resources.camera_waiting
import org.jetbrains.compose.resources.stringResource

/**
 * Fixed panel width, internal so other code in the module can match it.
 */
internal val WindowWidth = 640.dp
private val TextInset = 6.dp

private val PreviewDevices = listOf(
    CameraDevice("ee01", "Pixel 10 Pro Fold"),
    CameraDevice("ee02", "Galaxy Tab S10"),
)

private val FoldLenses = listOf(
    CameraLens("0@3", Lens.Back, 0.51f),
    CameraLens("0", Lens.Back, 1.0f),
    CameraLens("0@4", Lens.Back, 5.0f),
    CameraLens("1", Lens.Front, 1.0f),
)

@Composable
fun CameraScreen(
    state: CameraUiState,
    onEvent: (CameraEvent) -> Unit,
    modifier: Modifier = Modifier,
    frame: ImageBitmap? = null,
    access: FeatureAccessUiState? = null,
    onAccess: (FeatureAccessEvent) -> Unit = remember { {} },
) {
    val spacing = LinkTheme.spacing
    TonalPanel(
        modifier = modifier.width(WindowWidth).verticalScroll(rememberScrollState()),
        shape = LinkTheme.shapes.xl,
        padding = PaddingValues(14.dp),
        verticalArrangement = Arrangement.spacedBy(spacing.s3)
    ) {
        // Passing the panel's content scope as panelScope lets the content use that scope's layout
        // modifiers.
        CameraScreenContent(
            state = state,
            onEvent = onEvent,
            spacing = spacing,
            access = access,
            onAccess = onAccess,
            frame = frame,
            panelScope = this
        )
    }
}

@Composable
private fun caption(state: CameraUiState): String = when (val status = state.status) {
    // Off and Live share one caption, and an empty device list swaps it for the no-device text.
    CameraStatus.Off, CameraStatus.Live ->
        stringResource(if (state.devices.isEmpty()) Res.string.camera_no_device else Res.string.camera_idle)
    // If no device matches the selected id, the name argument falls back to an empty string
    // instead of failing.
    CameraStatus.Waiting ->
        stringResource(Res.string.camera_waiting, state.devices.firstOrNull { it.id == state.selected }?.name.orEmpty())
    is CameraStatus.Stopped -> stringResource(
        when (status.why) {
            // The when is used as a value, so it must stay exhaustive and a new StopReason needs
            // its own string here.
            StopReason.User -> Res.string.camera_stopped_user
            StopReason.Busy -> Res.string.camera_stopped_busy
            StopReason.Unavailable -> Res.string.camera_stopped_unavailable
            StopReason.Disconnected -> Res.string.camera_stopped_disconnected
            StopReason.NoDecoder -> Res.string.camera_stopped_no_decoder
        },
    )
}

@Composable
private fun SavedHint(state: CameraUiState) {
    val saved = state.saved
    // The name is null when nothing is saved or when the saved id is no longer among the listed
    // devices.
    val name = state.devices.firstOrNull { it.id == saved?.id }?.name
    // Branch order matters: a saved, listed, unchanged camera shows its hint even when nothing is
    // selected, and only after that does a null selection hide the hint.
    val text = when {
        // With saved id ee01 listed and unsaved false, the hint names that device; if ee01 drops
        // off the list, a selected camera shows the unsaved hint instead.
        saved != null && name != null && !state.unsaved ->
            stringResource(Res.string.camera_saved_hint, name)
        // No hint at all while no camera is selected.
        state.selected == null -> return
        else -> stringResource(Res.string.camera_unsaved_hint)
    }
    Text(text, modifier = Modifier.padding(horizontal = TextInset), color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodySmall)
}
