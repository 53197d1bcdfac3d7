/*
 * Builds the Link theme for a composable subtree. It picks a color scheme (a dynamic one on
 * request, otherwise the static light or dark palette) and derives the Link color tokens from it.
 * It then provides the Link tokens, wraps MaterialTheme, and sets locals that override Material
 * defaults inside it. The caller's content always ends up inside FocusRingHost and then
 * SnackbarLayer. TV mode adds a scaled font density and overscan margins. The static composition
 * locals declared here carry defaults, so reads outside any LinkTheme still get a complete value.
 */
package now.getlinked.designsystem

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RippleConfiguration
import androidx.compose.material3.Shapes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

import now.getlinked.designsystem.components.LocalOverscan
import now.getlinked.designsystem.components.SnackbarLayer
import now.getlinked.designsystem.components.tvOverscan
import now.getlinked.designsystem.icons.IconWeight
import now.getlinked.designsystem.icons.LocalIconWeight

/**
 * No focus wash. The focused alpha of [RippleAlpha] is zero, so focus never
 * paints a ripple; the Link focus ring is the focus feedback.
 */
private val NoFocusRipple =
    RippleConfiguration(rippleAlpha = RippleAlpha(0.16f, 0f, 0.08f, 0.10f))

/**
 * The Link token set. Default to the light palette; [LinkTheme] swaps in the
 * dark one.
 */
val LocalLinkColors = staticCompositionLocalOf {
    // Only reads outside any LinkTheme see this default, which is the light palette with isDark
    // false; inside, LinkTheme replaces it with colors derived from the active scheme.
    linkColors(linkLightColorScheme, isDark = false)
}
/**
 * LinkTheme provides these same objects, so shape and spacing reads give identical values inside
 * and outside the theme.
 */
val LocalLinkShapes = staticCompositionLocalOf { LinkShapes }
val LocalLinkSpacing = staticCompositionLocalOf { LinkSpacing }

// Input class. Touch is a coarse pointer; Pointer is a fine one. It is set at
// the [LinkTheme] call site and read back where a component has to pick its
// own measure.
val LocalLinkDensity = staticCompositionLocalOf<LinkDensity?> { LinkDensity.Touch }

/**
 * [LinkTheme]'s [dynamicColor] is opt-in. When set, [dynamicColorScheme]
 * supplies the colors; otherwise, or when it returns null, the static Link
 * palette is used. The density/spacing/shape scales stay Link-fixed regardless.
 *
 * [postedSnackbars] is handed to the [SnackbarLayer] that wraps [content].
 *
 * [content] sits inside [FocusRingHost].
 */
@Composable
fun LinkTheme(
    density: LinkDensity? = LinkDensity.Touch,
    dynamicColor: Boolean = false,
    darkTheme: Boolean = isSystemInDarkTheme(),
    /**
     * The OS "reduce motion" setting, provided to the subtree as [LocalReduceMotion].
     */
    reducesMotion: Boolean = systemReducesMotion(),
    /**
     * 10-foot TV rendering: the font scale is raised by [TvFontScale], [TvOverscan]
     * margins apply and [LocalIsTv] is set.
     */
    tv: Boolean = false,
    postedSnackbars: Boolean = false,
    /**
     * The symbol [IconWeight] for this theme's whole subtree.
     */
    iconWeight: IconWeight? = LocalIconWeight.current,
    content: @Composable () -> Unit,
) {
    // Dynamic color is opt-in. When [dynamicColorScheme] gives no scheme, the
    // static Link palette is used.
    val dynamicScheme = if (dynamicColor) dynamicColorScheme(darkTheme) else null
    // For example, with dynamicColor = true and darkTheme = true, a null from dynamicColorScheme
    // falls back to linkDarkColorScheme. With dynamicColor = false, dynamicColorScheme is never
    // called.
    val materialColors = dynamicScheme
        ?: if (darkTheme) linkDarkColorScheme else linkLightColorScheme
    // Link's extras recompute for whichever color scheme is active.
    val linkColors = remember(materialColors, darkTheme) { linkColors(materialColors, darkTheme) }

    // These are provided outside MaterialTheme, so the font loaders and all of MaterialTheme's
    // content already see them.
    CompositionLocalProvider(
        LocalLinkColors provides linkColors,
        LocalLinkShapes provides LinkShapes,
        LocalLinkSpacing provides LinkSpacing,
        LocalLinkDensity provides density,
        LocalReduceMotion provides reducesMotion,
        LocalIconWeight provides (iconWeight ?: LocalIconWeight.current),
    ) {
        // Typography is remembered with the font family as its key, so it is rebuilt only when a
        // different family instance is returned.
        val googleSans = googleSansFlex()
        val typography = remember(googleSans) { linkTypography(googleSans) }
        // Google Sans Code backs [LocalLinkMono].
        val mono = googleSansCode()
        // This is keyed on the same family as the typography, so LocalSignInLabel always matches
        // the text styles of the active theme.
        val signInLabel = remember(googleSans) { signInLabel(googleSans) }
        // The provider block nested inside runs after MaterialTheme, so its values take precedence
        // over any that MaterialTheme supplies for the same locals.
        MaterialTheme(
            colorScheme = materialColors,
            // Material's five shape slots map onto the Link shape scale.
            shapes = Shapes(
                extraSmall = LinkShapes.xs,
                small = LinkShapes.sm,
                medium = LinkShapes.md,
                large = LinkShapes.lg,
                extraLarge = LinkShapes.card,
            ),
            typography = typography,
        ) {
            // The default content color follows the scheme's onBackground.
            CompositionLocalProvider(
                LocalLinkMono provides mono,
                LocalSignInLabel provides signInLabel,
                LocalLinkInput provides LinkInput(LocalHapticFeedback.current),
                LocalContentColor provides materialColors.onBackground,
                // Suppress the Material focus wash across the whole theme:
                // components whose indication is the Link focus ring must not
                // also wash the focused hitbox.
                LocalRippleConfiguration provides NoFocusRipple,
                // A precise pointer drops the minimum interactive size; other
                // input classes keep the current one.
                LocalMinimumInteractiveComponentSize provides
                    if (density == LinkDensity.Pointer) Dp.Unspecified
                    else LocalMinimumInteractiveComponentSize.current,
            ) {
                // The wrapping is built once, so the TV and non-TV paths nest content the same
                // way, with the focus ring host outermost and the snackbar layer directly around
                // content.
                val tvContent: @Composable () -> Unit = {
                    FocusRingHost {
                        // The postedSnackbars flag is passed straight through, and content is
                        // rendered only through this layer.
                        SnackbarLayer(postedSnackbars, content = content)
                    }
                }
                // LocalDensity, LocalOverscan and LocalIsTv are overridden only on this path;
                // otherwise they keep the values from outside the theme.
                if (tv) {
                    // Scale up text for TV; the density itself stays as the screen reports it.
                    val screenDensity = androidx.compose.ui.platform.LocalDensity.current
                    // The current font scale is multiplied, not replaced. For example, with
                    // density 2.0 and fontScale 1.3 the result is Density(2.0, 1.56), so dp sizes
                    // stay the same and sp text grows by 20% on top of the user's setting.
                    CompositionLocalProvider(
                        androidx.compose.ui.platform.LocalDensity provides
                            Density(
                                screenDensity.density,
                                screenDensity.fontScale * TvFontScale,
                            ),
                        LocalOverscan provides tvOverscan,
                        LocalIsTv provides true,
                        content = tvContent,
                    )
                } else {
                    // Without TV, the same wrapper runs directly under the screen's own density.
                    tvContent()
                }
            }
        }
    }
}

/**
 * Whether the surrounding theme is the 10-foot TV rendering.
 */
val LocalIsTv = staticCompositionLocalOf { false }

/**
 * Monospace family; [LinkTheme] provides Google Sans Code.
 */
val LocalLinkMono = staticCompositionLocalOf<FontFamily> { FontFamily.Monospace }

/**
 * Sign-in label style; [LinkTheme] builds it from Google Sans Flex.
 */
val LocalSignInLabel = staticCompositionLocalOf { signInLabel(FontFamily.Default) }

// Font scale multiplier applied for TV rendering.
private const val TvFontScale = 1.2f
