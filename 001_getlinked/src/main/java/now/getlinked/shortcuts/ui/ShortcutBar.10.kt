/*
 * Renders ShortcutBar with the default key order inside a box of reading width, turning a few
 * preview flags into fixed inputs for the bar.
 */
package now.getlinked.shortcuts.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.shortcuts.domain.ShortcutKey
import now.getlinked.shortcuts.domain.ShortcutOrder

/**
 * Each flag picks a fixed input: crossed empties heldKeys (otherwise Command is held), locked
 * locks Command, reordering makes Return the dragged key, and popped is passed on while also
 * adding top padding.
 */
@Composable
private fun RemoteRowPreviewContent(
    popped: ShortcutKey?,
    crossed: Boolean,
    locked: Boolean,
    reordering: Boolean,
    scrolled: Int,
    legend: String,
) {
    // The top padding is S10 plus S6 when a key is popped, and Dp.Hairline otherwise.
    Box(
        modifier = Modifier
            .width(LinkSizes.readingWidth)
            // Leaves room above the bar for a popped key.
            .padding(top = if (popped != null) LinkSpacing.s10 + LinkSpacing.s6 else Dp.Hairline),
    ) {
        ShortcutBar(
            keys = ShortcutOrder.Default,
            heldKeys = if (crossed) emptySet() else setOf(ShortcutKey.Command),
            draggedKey = ShortcutKey.Return.takeIf { reordering },
            lockedKeys = if (locked) setOf(ShortcutKey.Command) else emptySet(),
            onKeyClick = remember { ::RemoteRowPreviewKeyClick },
            onKeyMove = remember { ::RemoteRowPreviewKeyIndexed },
            onEdit = remember { {} },
            reordering = reordering,
            scrollOffset = scrolled,
            poppedKey = popped,
            crossed = crossed,
            legend = legend,
            trailing = {},
        )
    }
}

/**
 * Ignores both the key and the index and returns Unit.
 */
private fun TerminalRowPreviewKeyIndexed(key: ShortcutKey, index: Int) = Unit

/**
 * Ignores the key and returns Unit.
 */
private fun TerminalRowPreviewKeyClick(key: ShortcutKey) = Unit
