/*
 * Opens a desktop window centered on screen that closes on Cmd+W, passes other keys to the caller,
 * reports focus gains, and comes forward when asked, then draws the content inside the theme and
 * wallpaper. A size with an unspecified height switches to fit-content mode. In that mode
 * fitContentHeight measures the content and reports its pixel height to fitWindowHeight.
 * fitWindowHeight converts that height to dp and resizes the AWT frame to match, keeping the
 * title-bar height on top. The height is capped at the usable screen height less a margin, and
 * taller content scrolls.
 */
package now.getlinked.mac.app

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.rememberWindowState
import java.awt.Dimension
import java.awt.GraphicsEnvironment
import java.awt.event.WindowEvent
import java.awt.event.WindowFocusListener
import kotlin.math.roundToInt
import now.getlinked.designsystem.components.Wallpaper

/** A centered window that closes on Cmd+W and draws its content on the wallpaper. */
@Composable
fun AppWindow(
    title: String,
    size: DpSize,
    focusRequests: Int,
    onClose: () -> Unit,
    minimumSize: DpSize? = null,
    onKey: (KeyEvent) -> Boolean = { false },
    onFocus: (() -> Unit)? = null,
    menuBar: (@Composable FrameWindowScope.() -> Unit)? = null,
    withWindow: @Composable (ComposeWindow) -> Unit = {},
    postedSnackbars: Boolean = false,
    content: @Composable (modifier: Modifier) -> Unit,
) {
    // An unspecified height means "fit my content": the window follows the content's
    // height and cannot be resized by the user.
    val fitContent = size.height == Dp.Unspecified
    val windowState = rememberWindowState(
        position = WindowPosition.Aligned(Alignment.Center),
        size = size,
    )
    Window(
        onCloseRequest = onClose,
        state = windowState,
        title = title,
        resizable = !fitContent,
        // Ahead of the focused content, so a focused button does not take Return or Space from onKey.
        onPreviewKeyEvent = { event ->
            val isQuit = event.type == KeyEventType.KeyDown && event.isMetaPressed && event.key == Key.W
            if (isQuit) {
                // On a Cmd+W key-down the event counts as handled, so the short-circuit below
                // never passes it to onKey.
                onClose()
            }
            isQuit || onKey(event)
        },
    ) {
        LaunchedEffect(window) {
            if (minimumSize != null) {
                // Dp values go to AWT as plain ints by truncation, so 400.5.dp becomes 400. The
                // effect is keyed on the window, so it runs once per window.
                window.minimumSize = Dimension(minimumSize.width.value.toInt(), minimumSize.height.value.toInt())
            }
        }
        ThemedWindowBackground(window)
        menuBar?.invoke(this)
        withWindow(window)
        // Report the window gaining focus through an AWT listener.
        if (onFocus != null) {
            // The listener is removed on dispose, so only one listener is attached while onFocus
            // stays non-null and the window is the same.
            DisposableEffect(window) {
                val listener = object : WindowFocusListener {
                    override fun windowGainedFocus(e: WindowEvent?) {
                        onFocus()
                    }

                    override fun windowLostFocus(e: WindowEvent?) {}
                }
                window.addWindowFocusListener(listener)
                onDispose { window.removeWindowFocusListener(listener) }
            }
        }
        // Bring the window forward every time focus is requested.
        LaunchedEffect(focusRequests) {
            // This also runs on first composition. Later it runs whenever focusRequests changes,
            // so callers bump the counter to raise the window; the value itself is never read.
            window.toFront()
            window.requestFocus()
        }
        val contentModifier = if (fitContent) {
            // The width still fills the window, but the height is left to the content and fed back
            // into the window size.
            Modifier.fillMaxWidth().fitWindowHeight(window)
        } else {
            Modifier.fillMaxSize()
        }
        MacTheme(postedSnackbars) {
            Wallpaper(applyNavigationBarInsets = true) {
                content(contentModifier)
            }
        }
    }
}

/**
 * Sizes the window's height to this content's measured height, so it can grow and shrink
 * as the content does. The window's width is left as it is.
 */
@Composable
fun Modifier.fitWindowHeight(window: ComposeWindow): Modifier {
    // This holds the content height as a whole dp count. It stays null until the first
    // measurement, and the effect returns early while it is null.
    var contentHeight by remember { mutableStateOf<Int?>(null) }
    LaunchedEffect(window, contentHeight) {
        val height = contentHeight ?: return@LaunchedEffect
        // Chrome is the frame height minus the content pane height. For a frame of 628 with a 600
        // pane, chrome is 28, and content of 450 gives setSize(width, 478).
        val chromeHeight = window.height - window.contentPane.height
        // The resize is skipped when the pane already has this height, so a repeated report does
        // not trigger setSize.
        if (window.contentPane.height != height) {
            window.setSize(window.width, height + chromeHeight)
        }
    }
    val density = LocalDensity.current
    val maxHeight = remember { maxWindowHeight() }
    // Pixels become dp before rounding, so 901 px at density 2 gives 450.5 dp and rounds to 451.
    // The cap is read from the screen only once and kept across recompositions.
    return fitContentHeight(maxHeight = maxHeight) { pixels -> contentHeight = with(density) { pixels.toDp() }.value.roundToInt() }
}

/**
 * Lets the content take its own height, capped at [maxHeight], and reports the measured
 * height through [onHeight]. Content taller than the cap scrolls.
 */
@Composable
fun Modifier.fitContentHeight(maxHeight: Dp, onHeight: (Int) -> Unit): Modifier =
    this
        .wrapContentHeight(Alignment.Top, unbounded = true)
        .heightIn(max = maxHeight)
        .onSizeChanged { onHeight(it.height) }
        .verticalScroll(rememberScrollState())
        .height(IntrinsicSize.Max)

/** The most the window may grow: the usable screen height less a margin. */
private fun maxWindowHeight(): Dp =
    (GraphicsEnvironment.getLocalGraphicsEnvironment().maximumWindowBounds.height - SCREEN_MARGIN).dp

/**
 * The margin is subtracted from the usable screen height before that height becomes dp, so a
 * usable height of 1000 caps content at 920.dp.
 */
private const val SCREEN_MARGIN = 80
