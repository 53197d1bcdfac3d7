/*
 * Holds fixed composable lambdas for the trackpad speed control; floatingCardLambda draws a
 * Wallpaper at the floating card width whose content is wallpaperLambda's padded slider.
 */
package now.getlinked.input.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.components.Wallpaper

/**
 * Singleton holder for cached lambdas without capturing state.
 */
public object ComposableSingletonsTrackpadSpeedControl {
    internal val emptyTrackpadLambda: @Composable () -> Unit = {}

    /**
     * Uses a BoxScope receiver to fit Wallpaper's content parameter; onValueChange drops input, so
     * the slider stays at 5.
     */
    internal val wallpaperLambda: @Composable BoxScope.() -> Unit = {
        TrackpadSpeedSlider(value = 5, onValueChange = {}, modifier = Modifier.padding(all = LinkSpacing.s5))
    }

    internal val floatingCardLambda: @Composable () -> Unit = {
        Wallpaper(modifier = Modifier.width(width = LinkSizes.floatingCard), true, content = wallpaperLambda)
    }
}
