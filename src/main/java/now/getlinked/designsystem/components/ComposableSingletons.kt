/*
 * Previews round actions on a wallpaper through two composable lambdas. The outer one draws a
 * Wallpaper padded by the theme's s6 spacing and hands it the inner lambda as its BoxScope
 * content. The inner one lays out four RoundActions in a top-aligned row spaced by s2, each
 * showing a different state.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_finder

/**
 * Holds the composable lambdas used by the round action preview.
 */
public object ComposableSingletons {
    /**
     * Row of sample round actions shown on top of the preview wallpaper.
     */
    internal val lambda511414275: @Composable (BoxScope.() -> Unit) = {
        Row(
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
            verticalAlignment = Alignment.Top,
        ) {
            // One painter is resolved here and shared by all four actions, so they differ only in
            // label and state.
            val icon = painterResource(Res.drawable.ic_finder)

            // Shows the selected state; the empty onClick keeps the preview inert.
            RoundAction(
                painter = icon,
                isSelected = true,
                onClick = {},
                label = "Extend",
                modifier = Modifier
                    .width(60.dp),
            )

            // Shows the default state, passing only the required arguments plus label and width.
            RoundAction(
                painter = icon,
                onClick = {},
                label = "Finder",
                modifier = Modifier
                    .width(60.dp),
            )

            // Shows the disabled look through enabled set to false.
            RoundAction(
                painter = icon,
                onClick = { },
                label = "Camera",
                modifier = Modifier
                    .width(60.dp),
                enabled = false,
            )

            // Sized by RoundActionSize rather than a fixed 60.dp, and shown with the rotating
            // state on.
            RoundAction(
                painter = icon,
                onClick = { },
                label = "Mirror",
                modifier = Modifier
                    .width(RoundActionSize),
                isRotating = true,
            )
        }
    }

    /**
     * Preview of the round actions laid out on a padded wallpaper.
     */
    internal val lambda635604193: @Composable (() -> Unit) = {
        Wallpaper(
            modifier = Modifier.padding(LinkTheme.spacing.s6),
            content = lambda511414275,
        )
    }
}
