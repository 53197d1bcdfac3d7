/*
 * Works out where a dragged shortcut key would land in its row, and draws each key of that row.
 * arrange lays the other keys out from the row's start and counts those whose midpoint lies left
 * of the dragged key's center. That count is the insertion index, and it also yields each key's x
 * in the new order. RowKey draws gap keys as spacers and other keys as a KeyCap.
 */
package now.getlinked.shortcuts.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.shortcuts.domain.ShortcutKey
import now.getlinked.shortcuts.domain.ShortcutOrder
import org.jetbrains.compose.resources.stringResource

fun shortcutKeyTag(key: ShortcutKey): String = "e2e:shortcuts.key.${key.id}"
private fun arrange(order: List<ShortcutKey>, drag: Drag, scrolled: Int, gap: Float): Arranged {
    val boxes = drag.boxes
    // left edge of the first measured key in the row
    val start = order.firstNotNullOfOrNull { boxes[it]?.x } ?: 0f
    // The dragged key's center is its drag.left(scrolled) edge plus half its measured width, and
    // an unmeasured key counts as width 0.
    val center = drag.left(scrolled) + (boxes[drag.key]?.width ?: 0) / 2f
    var x = start; var index = 0
    order.minus(drag.key).forEachIndexed { i, key ->
        val width = boxes[key]?.width ?: 0
        // With start 0, gap 8, widths 40 and 40, and center 50, the first midpoint 20 gives index
        // 1, but the next midpoint 68 does not, so index stays 1.
        if (x + width / 2f < center) index = i + 1
        x += width + gap
    }
    val moved = ShortcutOrder.move(order, drag.key, index)
    val xs = HashMap<ShortcutKey, Float>()
    // Positions restart from the same start, so the dragged key also gets the x of its new slot.
    x = start; moved.forEach { key -> xs[key] = x; x += (boxes[key]?.width ?: 0) + gap }
    return Arranged(index, xs)
}
@Composable private fun RowKey(
    key: ShortcutKey, held: Set<ShortcutKey>, locked: Set<ShortcutKey>, onKey: (ShortcutKey) -> Unit,
    modifier: Modifier, reordering: Boolean, lifted: Boolean, available: Boolean, onFired: () -> Unit,
) {
    // A gap key is only a fixed-size spacer and has no cap or handlers.
    if (key.gap) { Spacer(modifier.size(LinkSpacing.s1_5)); return }
    val look = look(key)
    // The remembered onKey lambda reads fired.value, so it always calls the newest onFired without
    // being rebuilt.
    val fired = rememberUpdatedState(onFired)
    KeyCap(
        label = look.label, description = stringResource(look.name),
        // only modifier keys on an available row report a latched state
        latched = if (key.modifier && available) key in held else null,
        locked = key.modifier && available && key in locked,
        icon = look.icon?.let { painterResource(it) },
        repeats = key.repeats,
        modifier = modifier.testTag(shortcutKeyTag(key)),
        repeat = !reordering && available,
        dimmed = !available, reordering = reordering, lifted = lifted,
        onKey = remember(fired, onKey, key) { { onKey(key); fired.value() } },
    )
}
