/*
 * Holds two stored composable lambdas that build a preview scene of CodeCard variants. The second
 * lambda draws a fixed-size Wallpaper and passes the first one as its box content. The first
 * lambda lays out three cards in a row, each derived from previewCode and given a no-op event
 * handler.
 */
package now.getlinked.codes.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Wallpaper

@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsCodeCardKt {
    /**
     * Runs inside Wallpaper's BoxScope, ignores the scope, and places one top-aligned Row with s10
     * gaps.
     */
    internal val lambda195829066: @Composable BoxScope.() -> Unit =
        @Suppress("ktlint:standard:annotation")
        @Composable
        {
            Row(
                horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s10),
                verticalAlignment = Alignment.Top,
            ) {
                CodeCard(
                    state = previewCode,
                    onEvent = { },
                )

                // The same state with fetchedInitially set, shown beside the unchanged first card
                // for comparison.
                CodeCard(
                    state =
                        previewCode.copy(
                            fetchedInitially = true,
                        ),
                    onEvent = { },
                )

                // Clears the icon and app name but keeps a content description, covering a card
                // with no app metadata.
                CodeCard(
                    state =
                        previewCode.copy(
                            appIcon = null,
                            contentDescription = "WhatsApp",
                            appName = null,
                        ),
                    onEvent = { },
                )
            }
        }

    @Suppress("ktlint:standard:property-naming")
    internal val `lambda-1872171436`: @Composable () -> Unit =
        @Suppress("ktlint:standard:annotation")
        @Composable
        {
            // A fixed 1300 by 300 dp canvas, inset by s10 on every side, that holds the row above.
            Wallpaper(
                modifier =
                    Modifier
                        .size(1300.dp, 300.dp)
                        .padding(LinkTheme.spacing.s10),
                content = lambda195829066,
            )
        }
}
