/*
 * Holds two fixed composable lambdas that show a warning-styled Toast with an empty action on a
 * Wallpaper padded by the theme's s6 spacing. The Wallpaper lambda comes second so the Toast
 * lambda it uses is already initialized.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme

internal object `ComposableSingletons$ToastKt` {
    val `lambda$-1191838665`: @Composable BoxScope.() -> Unit = {
        Toast(
            message = "Couldn't extend to Galaxy Tab A — details are in the log",
            style = ChipStyle.Warning,
            onAction = { },
        )
    }

    val `lambda$-776920487`: @Composable () -> Unit = {
        Wallpaper(
            modifier = Modifier.padding(LinkTheme.spacing.s6),
            content = `lambda$-1191838665`,
        )
    }
}
