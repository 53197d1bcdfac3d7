/*
 * Holds fixed composable lambdas that build one demo scene. The outermost lambda draws a Wallpaper
 * padded by the theme's s6 spacing. The Wallpaper holds a 420 dp TonalCard, and the card's column
 * stacks three SwitchRows separated by RowDividers. Two of the rows take an avatar lambda from
 * this object. Object properties initialize top to bottom, so each lambda refers only to ones
 * declared above it; a later reference would still be null when read.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme

internal object `ComposableSingletons$SwitchRowKt` {
    val `lambda$-1031839332`: @Composable () -> Unit = {
        Avatar(
            name = "M",
            size = 36.dp,
        )
    }

    val `lambda$1883342651`: @Composable () -> Unit = {
        Avatar(
            name = "B",
            size = 36.dp,
        )
    }

    /**
     * Every onCheckedChange is empty, so the checked values stay as written. Only the Bank row
     * passes monochrome = false, and the other rows use SwitchRow's default.
     */
    val `lambda$-1235723928`: @Composable ColumnScope.() -> Unit = {
        SwitchRow(
            label = "Show phone notifications",
            sublabel = "Reply and dismiss from the Mac.",
            checked = true,
            onCheckedChange = { },
        )
        RowDivider()
        SwitchRow(
            label = "Messages",
            sublabel = null,
            checked = true,
            onCheckedChange = { },
            avatar = `lambda$-1031839332`,
        )
        RowDivider()
        SwitchRow(
            label = "Bank",
            sublabel = null,
            checked = false,
            onCheckedChange = { },
            monochrome = false,
            avatar = `lambda$1883342651`,
        )
    }

    val `lambda$1078273017`: @Composable BoxScope.() -> Unit = {
        TonalCard(
            modifier = Modifier.width(420.dp),
            content = `lambda$-1235723928`,
        )
    }

    /**
     * Rendering this one lambda draws the whole chain above it.
     */
    val `lambda$1200687131`: @Composable () -> Unit = {
        Wallpaper(
            modifier = Modifier.padding(LinkTheme.spacing.s6),
            content = `lambda$1078273017`,
        )
    }
}
