/*
 * Lays out the remote screen's bottom bar: an optional fixed-width keyboard button, a centered tab
 * that fills the rest, and a matching trailing spacer.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing

@Composable
private fun BottomRow(modifier: Modifier, keyboardButton: (@Composable () -> Unit)?, tab: @Composable () -> Unit) {
    // The slot width is the split keyboard's leading part, gap and trailing part added together,
    // so both side slots are exactly this wide.
    val buttonWidth = LinkSizes.keyboardSplitLeading.width + LinkSizes.keyboardSplitGap + LinkSizes.keyboardSplitTrailing.width
    Row(
        modifier = modifier.fillMaxWidth().height(LinkSizes.remoteBarRow),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s2),
    ) {
        // When no keyboard button is given, both side slots are skipped and the tab spans the
        // whole row.
        if (keyboardButton != null) {
            Box(modifier = Modifier.width(buttonWidth)) { keyboardButton() }
        }
        // The weight gives the tab whatever width remains after the fixed slots and the spacedBy
        // gaps.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
            tab()
        }
        // Mirrors the keyboard button's width so the tab stays centered.
        if (keyboardButton != null) {
            Spacer(modifier = Modifier.width(buttonWidth))
        }
    }
}
