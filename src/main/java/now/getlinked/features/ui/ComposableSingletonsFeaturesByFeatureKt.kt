/*
 * Holds ready-made composable lambdas as shared singleton values. One is a success-styled chip.
 * Another renders FeaturesByFeature from sample data with inert callbacks. The last places that
 * render inside a Wallpaper of fixed preview width.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ChipStyle
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.features_chip_ready
import org.jetbrains.compose.resources.stringResource

/**
 * Each value is created once, when the object is first used, so every caller gets the same lambda
 * instance.
 */
internal object `ComposableSingletons$FeaturesByFeatureKt` {
    /**
     * The label comes from the features_chip_ready string resource, resolved during composition,
     * so it follows the current locale.
     */
    @Suppress("ktlint:standard:property-naming")
    internal val `lambda$481449941`: @Composable () -> Unit = {
        Chip(
            text = stringResource(Res.string.features_chip_ready),
            style = ChipStyle.Success,
        )
    }

    /**
     * The guide is rebuilt from sampleFeatures() on each run. It passes visibleFeatures = 2 and a
     * positional false, and onReveal ignores every call.
     */
    @Suppress("ktlint:standard:property-naming")
    internal val `lambda$259923401`: @Composable BoxScope.() -> Unit = {
        FeaturesByFeature(
            guide = guide(
                sampleFeatures(),
            ),
            onReveal = { },
            visibleFeatures = 2,
            false,
        )
    }

    /**
     * The Wallpaper is sized to LinkSizes.gridPreviewWidth with s6 padding. It takes the lambda
     * above as its BoxScope content, read from this object when the wallpaper composes.
     */
    @Suppress("ktlint:standard:property-naming")
    internal val `lambda$1069334507`: @Composable () -> Unit = {
        Wallpaper(
            modifier = Modifier
                .width(LinkSizes.gridPreviewWidth)
                .padding(LinkTheme.spacing.s6),
            content = `lambda$259923401`,
        )
    }
}
