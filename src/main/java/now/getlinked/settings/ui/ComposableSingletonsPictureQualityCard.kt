/*
 * Defines ready-made composable lambdas that render PictureQualityCard with the SAMPLE or a
 * default PictureQuality state, and with change handlers that do nothing. The BoxScope lambdas
 * build the card itself. The last three lambdas pass one of those as the content of a Wallpaper
 * sized with LinkSizes widths.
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
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.screen.domain.PictureQuality
import now.getlinked.screen.domain.PictureRoute

// Shared composable lambdas used as content by the PictureQualityCard previews.
internal object `ComposableSingletons$PictureQualityCardKt` {
    /**
     * Renders SAMPLE on the Usb route; rememberScrollState keeps the scroll offset across
     * recompositions, so the scrolling card does not jump back to the top.
     */
    internal val `lambda$-525795305`: @Composable BoxScope.() -> Unit =
        @Composable {
            PictureQualityCard(
                state = SAMPLE,
                onChange = { _, _ -> },
                modifier = Modifier.verticalScroll(rememberScrollState()),
                route = PictureRoute.Usb,
            )
        }
    /**
     * Leaves route and modifier at PictureQualityCard's defaults; lambda$-1887066932 wraps it at
     * the macSettingsColumn width.
     */
    internal val `lambda$-1209007442`: @Composable BoxScope.() -> Unit =
        @Composable {
            PictureQualityCard(SAMPLE, onChange = { _, _ -> },)
        }
    /**
     * Renders a PictureQuality built with no arguments; lambda$-234010306 wraps it at phone width.
     */
    internal val `lambda$7464480`: @Composable BoxScope.() -> Unit =
        @Composable {
            PictureQualityCard(
                state = PictureQuality(),
                onChange = { _, _ -> },
            )
        }
    /**
     * Same SAMPLE state on the Away route, wrapped by lambda$-700602449.
     */
    internal val `lambda$-1155594739`: @Composable BoxScope.() -> Unit =
        @Composable {
            PictureQualityCard(
                state = SAMPLE,
                onChange = { _, _ -> },
                route = PictureRoute.Away,
            )
        }
    /**
     * Width comes before verticalScroll, so the scrolling area is bounded by phoneWidth.
     */
    internal val `lambda$-345111886`: @Composable BoxScope.() -> Unit =
        @Composable {
            PictureQualityCard(
                state = SAMPLE,
                onChange = { _, _ -> },
                modifier = Modifier
                    .width(LinkSizes.phoneWidth)
                    .verticalScroll(rememberScrollState()),
            )
        }
    /**
     * Width is set before padding, so the s4 padding is taken from inside the fixed width.
     */
    internal val `lambda$-1887066932`: @Composable () -> Unit =
        @Composable {
            Wallpaper(modifier = Modifier.width(LinkSizes.macSettingsColumn).padding(LinkTheme.spacing.s4), content = `lambda$-1209007442`,)
        }
    internal val `lambda$-234010306`: @Composable () -> Unit =
        @Composable {
            Wallpaper(modifier = Modifier.width(LinkSizes.phoneWidth).padding(LinkTheme.spacing.s4), content = `lambda$7464480`,)
        }
    internal val `lambda$-700602449`: @Composable () -> Unit =
        @Composable {
            Wallpaper(modifier = Modifier.width(LinkSizes.phoneWidth).padding(LinkTheme.spacing.s4), content = `lambda$-1155594739`,)
        }
}
