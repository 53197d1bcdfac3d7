/*
 * The builder SegmentedList runs its content against: each item registers a row that is later
 * composed with the shape of its position in the group.
 */
package now.getlinked.designsystem.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape

class SegmentedListScope {
    private val rows = mutableListOf<@Composable (Shape) -> Unit>()

    /** The registered rows, in order. */
    val items: List<@Composable (Shape) -> Unit> get() = rows

    /** Adds a row; [content] receives the shape for the row's position. */
    fun item(content: @Composable (shape: Shape) -> Unit) {
        rows += content
    }
}
