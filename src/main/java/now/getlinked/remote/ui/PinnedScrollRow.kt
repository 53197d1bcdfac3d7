/*
 * A row whose [leading] part stays put while the rest scrolls sideways: the shortcut bar's keys
 * scroll beside a pinned keyboard key.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import now.getlinked.designsystem.LinkSpacing

/**
 * [leading] pinned at the start, then [content] scrolling on [scroll], spaced like keys;
 * [rowModifier] goes on the scrolling strip's viewport (its place, size and touches).
 */
@Composable
fun PinnedScrollRow(
    scroll: ScrollState,
    modifier: Modifier = Modifier,
    leading: (@Composable () -> Unit)? = null,
    background: Color = Color.Transparent,
    padding: PaddingValues = PaddingValues(),
    rowModifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    Row(
        modifier.fillMaxWidth().background(background).padding(padding),
        horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s1_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        leading?.invoke()
        Row(
            rowModifier.weight(1f).horizontalScroll(scroll),
            horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s1_5),
            verticalAlignment = Alignment.CenterVertically,
            content = content,
        )
    }
}
