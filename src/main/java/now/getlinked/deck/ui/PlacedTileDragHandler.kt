/*
 * Handles pointer input for a tile already on the grid. After a long press it hands the tile to
 * the shared EditorDrag, passes on each drag delta, and ends with drop or cancel. The drag starts
 * at the offset held in originDelegate plus the local press point.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import now.getlinked.deck.application.ActionSummary
import now.getlinked.deck.domain.Placement

/** A long press picks the tile up. */
internal class PlacedTileDragHandler(
    private val stepPx: Float,
    private val placement: Placement,
    private val drag: EditorDrag,
    private val page: Int,
    private val name: String,
    private val summary: ActionSummary,
    private val originDelegate: MutableState<Offset>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGesturesAfterLongPress(
            onDragStart = { local ->
                // Grab the cell the press landed in.
                drag.start(
                    Dragged.Placed(
                        page = page,
                        from = GridCell(placement.x, placement.y),
                        grab = GridCell(
                            (local.x / stepPx).toInt().coerceIn(0, placement.w - 1),
                            (local.y / stepPx).toInt().coerceIn(0, placement.h - 1),
                        ),
                        name = name,
                        summary = summary,
                    ),
                    at = originDelegate.value + local,
                )
            },
            onDrag = { change, amount ->
                change.consume()
                drag.move(amount)
            },
            onDragEnd = drag::drop,
            onDragCancel = drag::cancel,
        )
    }
}
