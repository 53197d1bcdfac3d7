/*
 * Holds two composable lambdas as single shared values. The first builds five cards whose heights
 * come from a fixed list, for example index 0 becomes a 220 dp card labelled "Card 1", and passes
 * them to CardFlow. The second places that card layout inside a Wallpaper.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import now.getlinked.designsystem.LinkTheme

/**
 * As properties of an object, each lambda is created once and the same instance is reused on every
 * composition.
 */
internal object ComposableSingletonsAdaptive {
    // Sample cards of differing heights laid out by CardFlow.
    internal val cardFlowLambda: @Composable BoxScope.() -> Unit = {
        val itemModifiers: List<@Composable (Modifier) -> Unit> =
            listOf(220, 96, 96, 140, 120).mapIndexed<Int, @Composable (Modifier) -> Unit> { index, h ->
                { mod: Modifier ->
                    TonalCard(
                        modifier = mod
                                .height(h.dp),
                        contentPadding = PaddingValues(LinkTheme.spacing.s5),
                    ) { Text("Card ${index + 1}", style = MaterialTheme.typography.titleMedium) }
                }
            }
        CardFlow(
            items = itemModifiers,
        )
    }
    /**
     * Width and height are applied before padding, so the s6 spacing sits inside the 720 by 560 dp
     * box rather than enlarging it. cardFlowLambda becomes the Wallpaper's BoxScope content.
     */
    internal val previewLambda: @Composable () -> Unit = {
        val it_padding: Modifier = Modifier.width(720.dp).height(560.dp).padding(LinkTheme.spacing.s6)
        Wallpaper(
            modifier = it_padding,
            content = cardFlowLambda,
        )
    }
}
