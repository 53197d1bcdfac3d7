/*
 * Holds six preview lambdas that form two nested trees: a fixed-width Wallpaper wraps a padded
 * TonalCard, which wraps a PictureControls with a fixed capability and a no-op onChange. One tree
 * renders the default PictureChoice at phone width. The other renders an explicit 1920, 8 Mbps, 30
 * fps choice at the Mac settings column width. Each outer lambda reaches the next inner one by
 * field name.
 */
package now.getlinked.screen.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.screen.domain.PictureChoice
import now.getlinked.screen.domain.PictureFps
import now.getlinked.screen.domain.PictureSize
import now.getlinked.screen.domain.ScreenMessage

/**
 * Shared composable lambdas for the picture controls previews.
 */
internal object ComposableSingletonsPictureControls {
    /**
     * Reads lambda1466948796 only when invoked, after the object has set every field, so pointing
     * at a field declared below is fine.
     */
    val lambda424953613: @Composable BoxScope.() -> Unit = {
        TonalCard(
            padding = PaddingValues(LinkTheme.spacing.s4),
            content = lambda1466948796,
        )
    }

    /**
     * The empty onChange drops every edit, so the controls always show the choice given here.
     */
    val lambda1466948796: @Composable ColumnScope.() -> Unit = {
        PictureControls(
            picture = PictureChoice(),
            capability = ScreenMessage.Start(2_560, 16_000_000, 60),
            onChange = {},
        )
    }

    /**
     * Outer layer of the default tree: width is applied before padding, so the padding eats into
     * the phone width.
     */
    val lambda2100800175: @Composable () -> Unit = {
        Wallpaper(
            modifier =
                Modifier
                    .width(LinkSizes.phoneWidth)
                    .padding(LinkTheme.spacing.s4),
            content = lambda424953613,
        )
    }

    /**
     * The capability matches the default tree, so the two previews differ only in the picture
     * choice.
     */
    val lambdaMinus332092199: @Composable ColumnScope.() -> Unit = {
        PictureControls(
            picture =
                PictureChoice(
                    size = PictureSize.P1920,
                    bitrateMbps = 8,
                    fps = PictureFps.F30,
                ),
            capability = ScreenMessage.Start(2_560, 16_000_000, 60),
            onChange = {},
        )
    }

    val lambdaMinus962083094: @Composable BoxScope.() -> Unit = {
        TonalCard(
            padding = PaddingValues(LinkTheme.spacing.s4),
            content = lambdaMinus332092199,
        )
    }

    /**
     * Outer layer of the explicit-choice tree, sized to the Mac settings column instead of a
     * phone.
     */
    val lambdaMinus1086273012: @Composable () -> Unit = {
        Wallpaper(
            modifier =
                Modifier
                    .width(LinkSizes.macSettingsColumn)
                    .padding(LinkTheme.spacing.s4),
            content = lambdaMinus962083094,
        )
    }
}
