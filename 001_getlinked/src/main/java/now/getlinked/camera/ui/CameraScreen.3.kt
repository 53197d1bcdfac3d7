/*
 * Renders the camera control panel from a CameraUiState and never changes that state itself; every
 * choice the user makes goes back out as a CameraEvent through onEvent. A new selection appears
 * only once the caller passes in an updated state. The device, lens, zoom and turn controls each
 * turn one tap or drag into one event.
 */
package now.getlinked.camera.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.camera.domain.Lens
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.Segmented
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_refresh
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.camera_back
import now.getlinked.ui.resources.camera_front
import now.getlinked.ui.resources.camera_turn
import org.jetbrains.compose.resources.stringResource
import now.getlinked.designsystem.resources.Res as DesignRes

/**
 * Camera controls: a device selector (or a single device chip), the front/back lens switch,
 * the zoom slider when available and the turn button.
 */
@Composable
private fun Controls(
    state: CameraUiState,
    onEvent: (CameraEvent) -> Unit,
) {
    val spacing = LinkTheme.spacing

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(spacing.s2),
    ) {
        // With more than one device a scrollable segmented selector is shown, and with exactly one
        // a plain chip; with none, firstOrNull yields null and nothing is drawn.
        if (state.devices.size > 1) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                contentAlignment = Alignment.TopStart,
            ) {
                val names = state.devices.map { it.name }
                // indexOfFirst returns -1 when state.selected matches no device id, and that -1 is
                // passed to Segmented as the selected index.
                val selectedIndex = state.devices.indexOfFirst { it.id == state.selected }

                Segmented(names, selectedIndex) {
                    // The callback index is a position in names, which keeps the order of
                    // state.devices, so indexing devices maps it back to the tapped device's id.
                    onEvent(CameraEvent.SelectDevice(state.devices[it].id))
                }
            }
        } else {
            state.devices.firstOrNull()?.let { Chip(it.name) }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(spacing.s3),
        ) {

            // lenses and labels must stay in the same order: a tap on label 0 sends
            // SelectLens(Lens.Front), and on label 1 Lens.Back; a lens outside this list gives
            // indexOf -1.
            val lenses = listOf(Lens.Front, Lens.Back)
            val labels = listOf(
                stringResource(Res.string.camera_front),
                stringResource(Res.string.camera_back),
            )
            Segmented(labels, lenses.indexOf(state.lens)) { onEvent(CameraEvent.SelectLens(lenses[it])) }

            // Copying zoomRange into a local lets the null check smart-cast it to non-null for
            // ZoomSlider.
            val range = state.zoomRange
            if (state.showsZoom && range != null) {
                ZoomSlider(
                    zoom = state.zoom,
                    range = range,
                    ticks = state.zoomTicks,
                    onZoom = { onEvent(CameraEvent.SetZoom(it)) },
                    modifier = Modifier.weight(1f),
                )
            } else {
                // The weighted spacer takes the slider's place, so the turn button stays at the
                // row's end whether or not zoom is shown.
                Spacer(Modifier.weight(1f))
            }

            val refresh = painterResource(DesignRes.drawable.ic_refresh)
            val turnLabel = stringResource(Res.string.camera_turn)
            IconPillButton(
                painter = refresh,
                contentDescription = turnLabel,
                onClick = { onEvent(CameraEvent.Turn) },
                modifier = Modifier.testTag("e2e:camera.turn"),
            )
        }
    }
}
