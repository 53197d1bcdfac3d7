package now.getlinked.telemetry.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Wallpaper

/**
 * Singleton composable lambdas used by the reports consent previews.
 */
@Suppress("ktlint:standard:function-naming", "ktlint:standard:backing-property-naming")
object `ComposableSingletons$ReportsConsentKt` {
    /** The consent card centred on the wallpaper, with a choice that does nothing. */
    internal val `lambda$-1713225421`: @Composable BoxScope.() -> Unit =
        {
            ReportsConsentCard(
                {},
                Modifier
                    .align(Alignment.Center)
                    .padding(LinkTheme.spacing.s5),
            )
        }

    /** A wallpaper as wide as an overlay panel, holding the consent card. */
    internal val `lambda$-1258233131`: @Composable () -> Unit =
        {
            Wallpaper(
                Modifier.width(LinkSizes.overlayPanel),
                content = `lambda$-1713225421`,
            )
        }

    /** The consent card centred on the preview screen, with a choice that does nothing. */
    internal val `lambda$945686102`: @Composable BoxScope.() -> Unit =
        {
            ReportsConsentCard(
                {},
                Modifier.align(Alignment.Center),
            )
        }
}
