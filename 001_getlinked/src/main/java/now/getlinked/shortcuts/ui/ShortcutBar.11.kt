/*
 * Shows a ShortcutBar in a fixed-width box, with every callback a no-op so the bar renders from
 * the passed held keys and reordering flag alone.
 */
package now.getlinked.shortcuts.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSizes
import now.getlinked.shortcuts.domain.ShortcutKey
import now.getlinked.shortcuts.domain.ShortcutOrder

// Terminal row preview body: the default shortcut order at reading width, with Command active.
@Composable
private fun TerminalRowPreviewContent(held: Set<ShortcutKey>, reordering: Boolean) {
    Box(Modifier.width(LinkSizes.readingWidth)) {
        // reorderKey follows the reordering flag: when true, Command is both the active key and
        // the one being moved; when false it is null, so no key is marked for reordering.
        ShortcutBar(
            shortcuts = ShortcutOrder.Default,
            held = held,
            onKeyClick = {},
            onKeyAction = { _, _ -> },
            onDone = {},
            activeKeys = setOf(ShortcutKey.Command),
            reordering = reordering,
            reorderKey = if (reordering) ShortcutKey.Command else null,
            trailingContent = {},
        )
    }
}
