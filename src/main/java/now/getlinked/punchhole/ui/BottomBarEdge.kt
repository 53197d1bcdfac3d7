/*
 * Publishes a composed node's top edge, in window pixels, into a shared BottomBarEdge reached
 * through a static composition local, rewriting it on every global positioning.
 */
package now.getlinked.punchhole.ui

import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow

/** The bar's [BottomBarEdge] down the composition, or null anywhere without one. */
public val LocalBottomBarEdge: ProvidableCompositionLocal<BottomBarEdge?> =
    staticCompositionLocalOf { null }

/**
 * Reports this node's top edge, in window pixels, to the [BottomBarEdge] provided above it.
 * A no-op where none is provided.
 */
public fun Modifier.reportsBottomBarEdge(): Modifier = composed {
    val edge = LocalBottomBarEdge.current ?: return@composed this
    // Resets top to NaN when the node leaves composition or the provided edge changes, so no stale
    // position lingers.
    DisposableEffect(edge) { onDispose { edge.top = Float.NaN } }
    onGloballyPositioned { coordinates ->
        edge.top = coordinates.positionInWindow().y
    }
}
