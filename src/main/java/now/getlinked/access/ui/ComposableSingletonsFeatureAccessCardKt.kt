/*
 * Two composable blocks work together: the outer one sizes a wide-layout Wallpaper to 420 dp with
 * s6 padding and passes the inner block as its content. The inner one stacks two
 * FeatureAccessCards in a Column spaced by s4, both showing the disabled Mirror feature for the
 * same device.
 */
package now.getlinked.access.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Wallpaper

/**
 * Preview content for [FeatureAccessCard]: two cards stacked on a wallpaper.
 */
object `ComposableSingletons$FeatureAccessCardKt` {

    internal val `lambda$-1110962088`: @Composable BoxScope.() -> Unit = {
        Column(
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
        ) {
            FeatureAccessCard(
                FeatureAccessUiState(
                    DeviceFeature.Mirror,
                    "Galaxy Tab A",
                    FeatureBlock.Disabled
                ),
                {}
            )
            // This card matches the first except for a fourth argument set to true, so the pair
            // shows that flag's effect side by side.
            FeatureAccessCard(
                FeatureAccessUiState(DeviceFeature.Mirror, "Galaxy Tab A", FeatureBlock.Disabled, true),
                {}
            )
        }
    }

    /**
     * Entry point of this file: invoking it draws the inner block.
     */
    internal val `lambda$564884474`: @Composable () -> Unit = {
        Wallpaper(
            modifier = Modifier
                .width(420.dp)
                .padding(LinkTheme.spacing.s6),
            isWideLayout = true,
            content = `lambda$-1110962088`,
        )
    }
}
