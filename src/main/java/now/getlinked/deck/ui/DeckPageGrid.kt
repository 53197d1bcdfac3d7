/*
 * Lays out one deck page as a grid of cells and places each tile at its grid position and span,
 * scrolling rather than shrinking when the columns don't fit. Cell and gap sizes are measured once
 * in DeckPageGrid and reused three ways: for tile placement in Tile, for the dashed free-cell
 * outlines, and, as the pixel stride, for turning a drag position into a cell. Drag state comes in
 * through ArrangeState and is read each recomposition to pull the held tile out of the normal pass
 * and draw it lifted on top. firstFree searches the same grid model for an empty rectangle of a
 * given span.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt
import now.getlinked.deck.application.DeckEvent
import now.getlinked.deck.application.DeckPageUi
import now.getlinked.deck.application.DeckTile
import now.getlinked.deck.application.DeckTileContent
import now.getlinked.designsystem.DeckSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.LocalIsTv
import now.getlinked.designsystem.initialFocus

/** Finds the first free w×h spot (row-major), or null if the grid is full. */
internal fun firstFree(page: DeckPageUi, w: Int, h: Int, columns: Int): Pair<Int, Int>? {
    // Rows are scanned only from 0 to 32 - h, so a tile of height h never starts below that row;
    // the first hit in row-major order wins, so the topmost, then leftmost, spot is returned.
    for (y in 0..(32 - h)) {
        for (x in 0..(columns - w)) {
            // Half-open rectangle intersection: a tile at x=2 with w=2 covers columns 2 and 3, so
            // a candidate at x=4 gives 4 < 4, which is false, and does not overlap.
            val overlaps = page.tiles.any { t ->
                x < t.x + t.w && t.x < x + w && y < t.y + t.h && t.y < y + h
            }
            if (!overlaps) return x to y
        }
    }
    // Every allowed position overlaps some tile; an empty page instead returns (0, 0) on the first
    // try.
    return null
}

/** The tile grid for one page: auto-fits columns×rows cells into the available space and
 *  renders each tile absolutely by (x, y, w, h), overlaying held-edit feedback. */
@Composable
internal fun DeckPageGrid(
    page: DeckPageUi,
    pageIndex: Int,
    columns: Int,
    connected: Boolean,
    labels: Boolean,
    arranging: Boolean,
    history: StatHistory,
    arrange: ArrangeState,
    onEvent: (DeckEvent) -> Unit,
    onHold: () -> Unit,
    freeSpot: (w: Int, h: Int, pageIndex: Int) -> Pair<Int, Int>?,
    modifier: Modifier = Modifier,
    focused: Int? = null,
) {
    BoxWithConstraints(modifier) {
        val pad = LinkTheme.spacing.s3_5
        val w = maxWidth - pad * 2
        // Prefer a fixed minimum cell and, when the columns don't fit the width, scroll
        // sideways instead of shrinking the tiles (so they never become illegibly small).
        val naturalGap = DeckSizes.gapRoomy
        // A first guess at cell size using the roomy gap; there are columns - 1 gaps, for example
        // three gaps for four columns.
        val naturalCell = (w - naturalGap * (columns - 1)) / columns
        // If cells would fall below the dense threshold, the gaps are narrowed first so the tiles
        // keep more of the width.
        val gap = if (naturalCell < DeckSizes.dense) DeckSizes.gapDense else naturalGap
        val rawCell = (w - gap * (columns - 1)) / columns
        // When even the narrower gap leaves cells under cellMin, the cell is pinned to cellMin,
        // gridW grows past the available width, and horizontal scrolling is turned on.
        val scroll = rawCell < DeckSizes.cellMin
        val cell = if (scroll) DeckSizes.cellMin else rawCell
        // Rows run to the lowest tile bottom, with at least one. While arranging, one extra empty
        // row is added so there is always somewhere to drop; for example, a bottom edge at 3 gives
        // 3 rows, or 4 while arranging.
        val rows = (page.tiles.maxOfOrNull { it.y + it.h } ?: 0).coerceAtLeast(1) + if (arranging) 1 else 0
        val gridW = cell * columns + gap * (columns - 1)
        val gridH = cell * rows + gap * (rows - 1)
        val density = LocalDensity.current
        // Pixel distance from one cell origin to the next. It is used both to draw the ghost cells
        // and to map a drag offset back to a cell.
        val stride = with(density) { (cell + gap).toPx() }
        // Set on every layout pass and read lazily by the gesture lambda, so the gesture sees
        // current coordinates without restarting when they change.
        val gridCoordsState = remember { mutableStateOf<LayoutCoordinates?>(null) }
        var gridCoords by gridCoordsState
        val ghostColor = MaterialTheme.colorScheme.primary
        val ghostShape = deckCorner(cell)
        Box(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .horizontalScroll(rememberScrollState(), enabled = scroll),
        ) {
            Box(
                Modifier
                    .padding(horizontal = pad, vertical = LinkTheme.spacing.s1)
                    .size(gridW, gridH)
                    .onGloballyPositioned { gridCoords = it }
                    .drawBehind {
                        if (arranging) {
                            // Dashed outlines on free cells show where a tile can be dropped.
                            val stroke = Stroke(
                                width = DeckSizes.dashStroke.toPx(),
                                pathEffect = PathEffect.dashPathEffect(
                                    floatArrayOf(DeckSizes.dashLength.toPx(), DeckSizes.dashLength.toPx()),
                                ),
                            )
                            val corner = CornerRadius(ghostShape.toPx())
                            for (y in 0 until rows) {
                                for (x in 0 until columns) {
                                    // Same half-open test as firstFree, applied to a single cell.
                                    val occupied = page.tiles.any { t -> t.x <= x && x < t.x + t.w && t.y <= y && y < t.y + t.h }
                                    if (occupied) continue
                                    // The size is stride minus gap, which is one cell, so each
                                    // outline sits exactly where a 1×1 tile would.
                                    drawRoundRect(
                                        color = ghostColor.copy(alpha = 0.6f),
                                        topLeft = Offset(x * stride, y * stride),
                                        size = Size(stride - gap.toPx(), stride - gap.toPx()),
                                        cornerRadius = corner,
                                        style = stroke,
                                    )
                                }
                            }
                        }
                    }
                    // Hold-to-arrange gestures; the grid's coordinates are read when needed.
                    .pointerInput(arranging, page, stride, columns) {
                        // The gesture restarts whenever arranging, page, stride or columns
                        // changes, because these are its keys.
                        deckHoldArrange(arranging, stride, page, arrange, pageIndex, columns, onEvent, freeSpot, gridCoordsState)
                    },
            ) {
                // While a tile is held, draw everything else here and the held tile on top.
                val held = arrange.dragged?.takeIf { arrange.fromPage == pageIndex }
                // The held tile is skipped here so it is drawn only once, as the lifted copy
                // below.
                page.tiles.forEachIndexed { index, tile ->
                    if (tile != held) {
                        // On TV the first tile takes the initial focus, so a remote lands on the page.
                        val focusHere = index == 0 && LocalIsTv.current && !arranging
                        // focused == index marks the tile that shows focus; only the first tile
                        // can take initial focus.
                        Tile(tile, cell, gap, columns, connected, labels, arranging, history, onEvent, onHold, Modifier.then(if (focusHere) Modifier.initialFocus() else Modifier), focused == index)
                    }
                }
                if (held != null) {
                    // Outline the cell the held tile would drop into.
                    val c = (arrange.topLeft.x / stride).roundToInt().coerceIn(0, columns - held.w)
                    // The column is clamped so the whole span stays inside the grid, for example
                    // 0..2 when a 2-wide tile sits in 4 columns. The row is only kept from going
                    // negative, since the grid grows downward. A drag at 130 px with an 88 px
                    // stride rounds to cell 1.
                    val r = (arrange.topLeft.y / stride).roundToInt().coerceAtLeast(0)
                    // No drop outline while the tile is over a chip or the hide target.
                    if (arrange.overChip == null && !arrange.overHide) {
                        val pw = cell * held.w + gap * (held.w - 1)
                        val ph = cell * held.h + gap * (held.h - 1)
                        // The snap preview is placed at the rounded cell, while the lifted tile
                        // follows the raw drag offset.
                        Box(
                            Modifier
                                .offset { IntOffset((c * stride).roundToInt(), (r * stride).roundToInt()) }
                                .size(pw, ph)
                                .background(ghostColor.copy(alpha = 0.12f), RoundedCornerShape(ghostShape)),
                        )
                    }
                    // The lifted copy, drawn last so nothing paints over it.
                    Tile(
                        held, cell, gap, columns, connected, labels, true, history, onEvent, onHold,
                        Modifier
                            .offset { IntOffset(arrange.topLeft.x.roundToInt(), arrange.topLeft.y.roundToInt()) }
                            .graphicsLayer {
                                // graphicsLayer scales and rotates only at draw time, so the
                                // tile's layout size and position are unchanged.
                                scaleX = 1.12f; scaleY = 1.12f; rotationZ = -3f
                                shadowElevation = DeckSizes.liftShadow.toPx()
                                shape = RoundedCornerShape(ghostShape)
                                // With clipping off, the enlarged content isn't cut to the shape,
                                // while the shape still shapes the shadow.
                                clip = false
                            },
                        showFocus = false, absolute = true,
                    )
                }
            }
        }
    }
}

/**
 * Draws one tile at its span size and routes presses to DeckEvent.Press. Callers pick grid
 * placement or a position they supply.
 */
@Composable
private fun Tile(
    tile: DeckTile,
    cell: Dp,
    gap: Dp,
    columns: Int,
    connected: Boolean,
    labels: Boolean,
    arranging: Boolean,
    history: StatHistory,
    onEvent: (DeckEvent) -> Unit,
    onHold: () -> Unit,
    modifier: Modifier,
    showFocus: Boolean,
    absolute: Boolean = false,
) {
    // A span of n cells also covers the n - 1 gaps inside it; for example, w = 2 gives 2 × cell +
    // gap.
    val w = cell * tile.w + gap * (tile.w - 1)
    val h = cell * tile.h + gap * (tile.h - 1)
    // With absolute set, the caller's modifier already positions the tile (the lifted copy).
    // Otherwise the tile is offset by its grid position times cell + gap.
    val placed = (if (absolute) modifier else modifier.offset(
        x = (cell + gap) * tile.x,
        y = (cell + gap) * tile.y,
    )).size(w, h)
    // A stat card gets a tap callback only when it has a tapAction; otherwise null is passed.
    when (val content = tile.content) {
        is DeckTileContent.Button -> DeckButtonTile(content, cell, labels, connected, arranging, { onEvent(DeckEvent.Press(content.action)) }, onHold, placed, showFocus)
        is DeckTileContent.StatCard -> DeckStatTile(content, tile.w, tile.h, cell, connected, arranging, history.of(content.stat), content.tapAction?.let { t -> { onEvent(DeckEvent.Press(t)) } }, onHold, placed, showFocus)
    }
}
