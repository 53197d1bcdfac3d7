/*
 * Exposes the active theme values to composables: each LinkTheme property reads a composition
 * local, so it returns the value supplied by the nearest provider above the caller in the tree.
 * All getters are composable and read-only, so they can be called only during composition and only
 * read from it.
 */
package now.getlinked.designsystem

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily

object LinkTheme {
    /**
     * Marked ReadOnlyComposable because the getter only reads composition state, which lets
     * Compose skip group bookkeeping for the call.
     */
    val colors: LinkColors
        @Composable
        @ReadOnlyComposable
        get() = LocalLinkColors.current

    val shapes: LinkShapes
        @Composable
        @ReadOnlyComposable
        get() = LocalLinkShapes.current

    val spacing: LinkSpacing
        @Composable
        @ReadOnlyComposable
        get() = LocalLinkSpacing.current

    val density: LinkDensity
        @Composable
        @ReadOnlyComposable
        get() = LocalLinkDensity.current ?: LinkDensity.Touch

    /**
     * The mono font family provided by the current theme.
     */
    val mono: FontFamily
        @Composable
        @ReadOnlyComposable
        get() = LocalLinkMono.current

    /**
     * The text style for the sign-in label provided by the current theme.
     */
    val signInLabel: TextStyle
        @Composable
        @ReadOnlyComposable
        get() = LocalSignInLabel.current
}
