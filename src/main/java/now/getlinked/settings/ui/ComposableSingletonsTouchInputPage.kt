/*
 * Holds composable lambdas for TouchInputPage previews, each created once when the object
 * initializes and passing fixed inputs with no-op callbacks. The wallpaper lambdas wrap a content
 * lambda in Wallpaper at menu or phone width.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.input.domain.InputMode
import now.getlinked.remote.domain.RemoteKeyboard

// Preview content for the touch input page, shown on a wallpaper at menu or phone width.
object ComposableSingletonsTouchInputPage {
    /**
     * Reads trackpadMenuContent only when this lambda runs, so the content declared further down
     * is already set by then.
     */
    internal val menuWallpaper: @Composable () -> Unit = {
        Wallpaper(
            Modifier.width(LinkSizes.menuWidth),
            content = trackpadMenuContent,
        )
    }

    internal val phoneWallpaper: @Composable () -> Unit = {
        Wallpaper(
            Modifier.width(LinkSizes.phoneWidth),
            content = trackpadPhoneContent,
        )
    }

    internal val mouseMenuWallpaper: @Composable () -> Unit = {
        Wallpaper(
            Modifier.width(LinkSizes.menuWidth),
            content = mouseMenuContent,
        )
    }

    /**
     * Puts the scroll before the padding, so the padding sits inside the scrolled area; the scroll
     * state is remembered across recompositions.
     */
    internal val previewWallpaper: @Composable BoxScope.() -> Unit = {
        TouchInputPage(
            InputMode.Trackpad,
            {},
            Modifier
                .verticalScroll(rememberScrollState())
                .padding(LinkSpacing.s4),
            true,
            onKeyboardChange = {},
            onPointerSpeedChange = {},
        )
    }

    /**
     * Leaves out the boolean that the other contents pass as true, so TouchInputPage's default for
     * it applies.
     */
    internal val trackpadMenuContent: @Composable BoxScope.() -> Unit = {
        TouchInputPage(
            InputMode.Trackpad,
            {},
            Modifier.padding(LinkSpacing.s5),
            onPointerSpeedChange = {},
        )
    }

    /**
     * The only mouse-mode content, and the only one that passes a keyboard.
     */
    internal val mouseMenuContent: @Composable BoxScope.() -> Unit = {
        TouchInputPage(
            InputMode.Mouse,
            {},
            Modifier.padding(LinkSpacing.s5),
            true,
            RemoteKeyboard.Mac,
            {},
        )
    }

    /**
     * Uses the S4 padding at phone width, where the menu contents use S5.
     */
    internal val trackpadPhoneContent: @Composable BoxScope.() -> Unit = {
        TouchInputPage(
            InputMode.Trackpad,
            {},
            Modifier.padding(LinkSpacing.s4),
            true,
            onPointerSpeedChange = {},
        )
    }
}
