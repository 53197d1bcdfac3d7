/*
 * Supplies the modifier element behind widthAtMost.
 */
package now.getlinked.designsystem.components

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.unit.Dp

/**
 * Element that creates a [WidthAtMostNode] limited to [max] and updates its limit in place.
 */
internal data class WidthAtMostElement(val max: Dp) : ModifierNodeElement<WidthAtMostNode>() {
    override fun create() = WidthAtMostNode(max)

    /**
     * The node is reused and only its limit is changed, so no new node is created when max
     * changes.
     */
    override fun update(node: WidthAtMostNode) {
        node.max = max
    }
}
