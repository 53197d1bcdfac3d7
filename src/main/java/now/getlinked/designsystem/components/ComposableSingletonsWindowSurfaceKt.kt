/*
 * Holds composable lambdas that build a sample window. A Wallpaper padded by the theme's s10
 * spacing holds a WindowSurface, which has a sidebar and empty content, and a 260 dp TonalPanel
 * titled More. Each outer lambda refers to the inner ones by field name, so the layout runs from
 * the Wallpaper lambda down to the sidebar item and the panel title.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import now.getlinked.designsystem.LinkTheme

object `ComposableSingletons$WindowSurfaceKt` {
    internal val `lambda$1289682017`: @Composable (BoxScope.() -> Unit) = {
    }

    internal val `lambda$-1488626596`: @Composable (() -> Unit) = {
        SidebarNav(
            sidebarContent = `lambda$-619606570`,
        )
    }

    /**
     * The single General item is always shown as selected, has no icon, and does nothing when
     * clicked.
     */
    internal val `lambda$-619606570`: @Composable (ColumnScope.() -> Unit) = {
        SidebarItem(
            label = "General",
            isSelected = true,
            onClick = {},
            icon = null,
        )
    }

    internal val `lambda$1943971602`: @Composable (ColumnScope.() -> Unit) = {
        SectionTitle("More")
    }

    /**
     * Both children share one box, so the TonalPanel is drawn over the WindowSurface; align is
     * available only because this lambda's receiver is BoxScope.
     */
    internal val `lambda$1445601611`: @Composable (BoxScope.() -> Unit) = {
        WindowSurface(
            sidebar = `lambda$-1488626596`,
            content = `lambda$1289682017`,
        )
        TonalPanel(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .width(260.dp),
            content = `lambda$1943971602`,
        )
    }

    internal val `lambda$-2039954579`: @Composable (() -> Unit) = {
        Wallpaper(
            modifier = Modifier.padding(LinkTheme.spacing.s10),
            content = `lambda$1445601611`,
        )
    }

    internal val `lambda$-701244810`: @Composable (BoxScope.() -> Unit) = {
    }
}
