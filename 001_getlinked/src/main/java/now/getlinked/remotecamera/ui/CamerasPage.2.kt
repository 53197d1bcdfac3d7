/*
 * Renders the cameras screen: a scaffold chosen by whether there is a back action, a settings
 * pill, and a column body driven entirely by CamerasUiState. The body stacks, top to bottom, the
 * settings row, the looking-off card, the tile grid or an empty state, the photo chip and the talk
 * panel. Every user action leaves as a CamerasEvent through the single onEvent callback, and live
 * video comes from a caller-supplied composable slot keyed by tile id.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.browsefiles.ui.BrowseSavedPlace
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.ChipStyle
import now.getlinked.designsystem.components.EmptyState
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TabScaffold
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_camera
import now.getlinked.designsystem.resources.ic_settings
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.cameras_empty
import now.getlinked.ui.resources.cameras_photo_failed
import now.getlinked.ui.resources.cameras_photo_saved
import now.getlinked.ui.resources.cameras_photo_saved_files
import now.getlinked.ui.resources.cameras_this_mac
import now.getlinked.ui.resources.cameras_title
import org.jetbrains.compose.resources.stringResource

/** Tile grid column width — the grid adapts to the screen. */
private val TileWidth = 260.dp

// A page with a back button when [onBack] is set, a plain tab scaffold otherwise.
@Composable
private fun DevicePage(
    title: String,
    onBack: (() -> Unit)?,
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable (PaddingValues) -> Unit,
) {
    // Only the nullness of onBack decides the layout; title, modifier and actions go to both
    // scaffolds, so callers switch between page and tab style just by passing or omitting the
    // callback.
    if (onBack != null) PageScaffold(title, onBack, modifier, actions, content = content)
    else TabScaffold(title, modifier, actions, content)
}

// Opens the settings sheet.
@Composable
private fun SettingsButton(onEvent: (CamerasEvent) -> Unit, modifier: Modifier = Modifier) {
    // Arguments are positional: icon, the cameras_this_mac label, the click handler, modifier,
    // then style. The click sends Settings(true), the same event the looking-off card sends, so
    // both open the one settings sheet.
    IconPillButton(
        painterResource(DesignRes.drawable.ic_settings),
        stringResource(Res.string.cameras_this_mac),
        { onEvent(CamerasEvent.Settings(true)) },
        modifier,
        PillStyle.Tonal,
    )
}

/**
 * The screen body: the settings row, the looking-off card, the tile grid (or an empty state),
 * the photo-saved chip and the talk panel.
 */
@Composable
private fun ColumnScope.CamerasBody(
    state: CamerasUiState,
    onEvent: (CamerasEvent) -> Unit,
    video: @Composable (fileId: String, modifier: Modifier) -> Unit,
    onMac: Boolean,
    apkNote: @Composable (text: String, modifier: Modifier) -> Unit,
    lookingOff: Boolean,
    savedPlace: BrowseSavedPlace,
) {
    // The horizontal s4 padding used here matches the grid's content padding, so the row, the card
    // and the tiles share one left and right edge.
    val sp = LinkTheme.spacing
    // Settings row: hidden in viewer-only mode.
    if (!state.viewerOnly) FlowRow(
        modifier = Modifier.padding(start = sp.s4, end = sp.s4, bottom = sp.s3),
        horizontalArrangement = Arrangement.spacedBy(sp.s2),
        verticalArrangement = Arrangement.spacedBy(sp.s2),
    ) {
        // Off a Mac the FlowRow is still composed, just empty, so its padding still takes space;
        // only viewerOnly removes the row entirely.
        if (onMac) SettingsButton(onEvent)
    }
    // Looking is off — one tap opens the settings to turn it back on.
    if (lookingOff) {
        // Shown only when the caller passes lookingOff as true; the card itself reads nothing from
        // state.
        LookingOffCard(
            onChoose = { onEvent(CamerasEvent.Settings(true)) },
            modifier = Modifier.padding(start = sp.s4, end = sp.s4, bottom = sp.s3),
        )
    }
    // Both branches take weight(1f), so whichever is shown fills the remaining height and pushes
    // the chip and talk panel to the bottom of the column.
    if (state.tiles.isEmpty()) EmptyState(
        icon = painterResource(DesignRes.drawable.ic_camera),
        title = stringResource(Res.string.cameras_title),
        message = stringResource(Res.string.cameras_empty),
        modifier = Modifier.weight(1f),
    )
    else {
        // Adaptive columns fill the width.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(TileWidth),
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(start = sp.s4, end = sp.s4, bottom = sp.s4),
            verticalArrangement = Arrangement.spacedBy(sp.s4),
            horizontalArrangement = Arrangement.spacedBy(sp.s4),
        ) {
            // Keying by the id string keeps each tile's composition, and its video, attached to
            // the same camera when tiles are hidden or reordered; lazy grids require these keys to
            // be unique. Clicking casts by id, hiding sends the whole tile, and the palette is
            // derived from the id so a camera keeps its colours.
            items(state.tiles, key = { it.id.value }) { tile ->
                now.getlinked.livekit.ui.LinkTile(
                    video = { video(tile.id.value, Modifier.fillMaxSize()) },
                    label = tile.name,
                    onClick = { onEvent(CamerasEvent.CastCamera(tile.id.value)) },
                    onHide = { onEvent(CamerasEvent.HideTile(tile)) },
                    palette = now.getlinked.onboarding.ui.canvasPalette(tile.id.value),
                )
            }
        }
    }
    // A capture finished — confirm where the photo landed (or that it didn't).
    state.photoSaved?.let { saved ->
        Chip(
            text = stringResource(
                when {
                    // Failure is checked first, so a failed capture always shows the failed text
                    // whatever savedPlace is; a success with LinkInFiles gives the files text, and
                    // any other success the plain saved text.
                    !saved -> Res.string.cameras_photo_failed
                    savedPlace == BrowseSavedPlace.LinkInFiles -> Res.string.cameras_photo_saved_files
                    else -> Res.string.cameras_photo_saved
                }
            ),
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = sp.s2),
            style = if (saved) ChipStyle.Success else ChipStyle.Warning,
        )
    }
    // Composed last, so the talk panel sits below the chip, and only while state.talk is non-null.
    state.talk?.let { TalkPanel(it, onEvent) }
}
