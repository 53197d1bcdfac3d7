/*
 * Builds parts of the cameras screen: pill buttons laid out in a flow row, one grid cell per
 * camera tile, and a single button for the state where cameras are off. Every user action goes out
 * through one callback, either as a CamerasEvent value or as a plain function the caller passes
 * in.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_camera
import now.getlinked.designsystem.resources.ic_settings
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.cameras_off_action
import now.getlinked.ui.resources.cameras_this_device
import now.getlinked.ui.resources.camera_mode_use
import now.getlinked.ui.resources.camera_mode_use_mac
import org.jetbrains.compose.resources.stringResource
import now.getlinked.designsystem.resources.Res as DesignRes

/**
 * Each click lambda is wrapped in remember(onEvent), so it keeps the same instance across
 * recompositions and is rebuilt only when the caller passes a new onEvent.
 */
@Composable
private fun FlowRowScope.CamerasBodyActions(
    onMac: Boolean,
    onEvent: (CamerasEvent) -> Unit,
) {
    // On a Mac host the camera-mode label differs and the this-device settings button is hidden.
    PillButton(
        text = stringResource(if (onMac) Res.string.camera_mode_use_mac else Res.string.camera_mode_use),
        onClick = remember(onEvent) { { onEvent(CamerasEvent.CameraMode(true)) } },
        modifier = Modifier.testTag("e2e:cameras.cameraMode"),
        style = PillStyle.Tonal,
        leadingIcon = painterResource(DesignRes.drawable.ic_camera),
    )
    if (!onMac) {
        PillButton(
            text = stringResource(Res.string.cameras_this_device),
            onClick = remember(onEvent) { { onEvent(CamerasEvent.Settings(true)) } },
            modifier = Modifier.testTag("e2e:cameras.settings"),
            style = PillStyle.Tonal,
            leadingIcon = painterResource(DesignRes.drawable.ic_settings),
        )
    }
}

/**
 * This is a plain grid-scope builder, not a composable, so it only adds items. Each cell's content
 * is composed later, when the grid shows that cell.
 */
private fun LazyGridScope.camerasBodyTiles(
    state: CamerasUiState,
    onEvent: (CamerasEvent) -> Unit,
    video: @Composable (CameraTile, Modifier) -> Unit,
    apkNote: (@Composable (CameraTile, Modifier) -> Unit)?,
) {
    // Cells follow the order of state.tiles, and each cell is keyed by tile id so its state stays
    // with it when tiles move. Duplicate ids make the lazy grid fail on the repeated key.
    items(
        items = state.tiles,
        key = { it.id },
        itemContent = { tile ->
            CameraTileCell(
                tile = tile,
                video = video,
                apkNote = apkNote,
                onEvent = onEvent,
            )
        },
    )
}

@Composable
private fun FlowRowScope.LookingOffChooseRow(onChoose: () -> Unit) {
    // onChoose is passed straight through without remember, so the click lambda is only as stable
    // as the one the caller provides.
    PillButton(
        text = stringResource(Res.string.cameras_off_action),
        onClick = onChoose,
        modifier = Modifier.testTag("e2e:cameras.lookingOff.choose"),
        style = PillStyle.Primary,
        leadingIcon = painterResource(DesignRes.drawable.ic_settings),
    )
}
