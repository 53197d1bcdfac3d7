/*
 * Holds composable lambdas that show a TonalSlider set to 8 within a 2 to 20 range, 320 dp wide
 * and padded by the theme's s6 spacing. The outer lambda places it inside a Wallpaper by passing
 * the inner lambda as the Wallpaper's box content.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import now.getlinked.designsystem.LinkTheme

object `ComposableSingletons$TonalSliderKt` {
    /**
     * onValueChange discards every new value and the value is the literal 8f, so the thumb stays
     * at 8 however it is dragged.
     */
    internal val `lambda$-1728595065`: @Composable (BoxScope.() -> Unit) = {
        TonalSlider(
            value = 8f,
            onValueChange = {},
            range = 2f..20f,
            modifier = Modifier
                .width(320.dp)
                .padding(LinkTheme.spacing.s6)
        )
    }

    internal val `lambda$-1852784983`: @Composable (() -> Unit) = {
        Wallpaper(
            content = `lambda$-1728595065`,
        )
    }
}
