/*
 * The frame of the panels that hang from the status item (the menu panel, the stats panel): a
 * small undecorated window at the anchor, above other windows, that ends itself when the person
 * clicks elsewhere.
 */
package now.getlinked.mac.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.rememberWindowState
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent

/** A panel window [width] wide whose top left sits at [anchor] (screen points); [onClose] when it loses focus. */
@Composable
internal fun PanelWindow(
    anchor: IntOffset,
    title: String,
    width: Dp,
    onClose: () -> Unit,
    content: @Composable () -> Unit,
) {
    val state = rememberWindowState(
        position = WindowPosition(anchor.x.dp, anchor.y.dp),
        size = DpSize(width, Dp.Unspecified),
    )
    Window(
        onCloseRequest = onClose,
        state = state,
        title = title,
        undecorated = true,
        resizable = false,
        alwaysOnTop = true,
    ) {
        DisposableEffect(window) {
            val lost = object : WindowAdapter() {
                override fun windowLostFocus(e: WindowEvent) = onClose()
            }
            window.addWindowFocusListener(lost)
            onDispose { window.removeWindowFocusListener(lost) }
        }
        // The window follows its content's height (at the panel's width) as cards open and close.
        val density = LocalDensity.current
        MacTheme {
            Box(
                Modifier.width(width).wrapContentHeight(Alignment.Top, unbounded = true)
                    .onSizeChanged { state.size = DpSize(width, with(density) { it.height.toDp() }) },
            ) { content() }
        }
    }
}
