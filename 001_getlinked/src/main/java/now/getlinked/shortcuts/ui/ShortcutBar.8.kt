/*
 * Draws a horizontally scrolling row of shortcut keys and lets the user lift one key and see where
 * it would land among the others. While a key is lifted, the `Drag` in `dragged` holds its key,
 * the keys' measured boxes and its offset. `arrangeReorderKeys` turns these into target x
 * positions. The other keys animate toward those positions, a dashed outline marks the lifted
 * key's slot, and the lifted key is translated by the drag offset.
 */
package now.getlinked.shortcuts.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.zIndex
import kotlin.math.roundToInt
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.shortcuts.domain.ShortcutKey

/**
 * **Configurable shortcut rail.** A horizontally scrolling strip of keys above the keyboard.
 */
@Composable
fun ShortcutBar(
    keys: List<ShortcutKey>,
    held: Set<ShortcutKey>,
    locked: Set<ShortcutKey>,
    onKey: (ShortcutKey) -> Unit,
    modifier: Modifier = Modifier,
    reordering: Boolean = false,
    unavailable: Set<ShortcutKey> = emptySet(),
    onReorder: (List<ShortcutKey>, ShortcutKey?) -> Unit = { _, _ -> },
    onOrderCommitted: () -> Unit = {},
    trailing: (@Composable () -> Unit)? = null,
) {
    val scroll = rememberScrollState()
    val density = LocalDensity.current
    val spacing = LinkTheme.spacing
    val keyShape = RoundedCornerShape(spacing.s3)
    val clock = LocalLongClock.current
    var dragged by remember { mutableStateOf<Drag?>(null) }
    // Reading `dragged` once into a local gives one value for the whole composition and allows a
    // smart cast where a nullable delegated property would not.
    val current = dragged
    var popup by remember { mutableStateOf<Pair<ShortcutKey, Long>?>(null) }
    // The `onDrag` lambdas read this wrapper, so they see the newest `reordering` value without
    // being recreated.
    val inReorder by rememberUpdatedState(reordering)
    val sent by rememberUpdatedState(false)
    // Each key's box is stored in scroll-content coordinates. For example, a key at root left 100,
    // a viewport at root left 16 and a scroll of 40 give 100 - 16 + 40 = 124. That value stays the
    // same as the row scrolls.
    val boxes = remember { mutableStateMapOf<ShortcutKey, KeyBox>() }
    var viewportX by remember { mutableFloatStateOf(0f) }

    // `arranged` is null when no key is lifted, and every use of it below falls back to no shift
    // and no outline.
    val arranged = current?.let {
        arrangeReorderKeys(keys, it.boxes, keys.size)
    }

    PinnedScrollRow(
        scroll = scroll,
        modifier = modifier
            .onGloballyPositioned { c -> viewportX = c.boundsInRoot().left },
    ) {
        Box {
            // Dashed outline marking the slot the lifted key will drop into.
            run box@{
                // The outline is drawn only when there is a drag, the lifted key has a measured
                // box, and the arrangement has an x for it. Otherwise the block returns and draws
                // nothing.
                val d = current ?: return@box
                val box = d.boxes[d.key] ?: return@box
                val x = arranged?.x?.get(d.key) ?: return@box
                val outline = LinkTheme.colors.strokeStrong
                // Dash length, stroke width and corner radius are converted to pixels because the
                // draw scope works in pixels.
                val dash = with(density) { LinkSizes.shortcutKeySlotDash.toPx() }
                val stroke = with(density) { LinkSizes.shortcutKeyOutline.toPx() }
                val corner = with(density) { LinkTheme.spacing.s3.toPx() }

                // The outline uses the lifted key's measured width and height, so it matches that
                // key's size at its target x.
                Box(
                    Modifier
                        .offset { IntOffset(x.roundToInt(), 0) }
                        .size(
                            width = with(density) { box.width.toDp() },
                            height = with(density) { box.height.toDp() },
                        )
                        .drawBehind {
                            drawRoundRect(
                                color = outline,
                                cornerRadius = CornerRadius(corner),
                                style = Stroke(
                                    width = stroke,
                                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(dash, dash)),
                                ),
                            )
                        }
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(spacing.s1_5),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                keys.forEach { k ->
                    key(k) {
                        val isLifted = current?.key == k
                        // While another key is lifted, slide to its arranged slot; the lifted key
                        // follows the finger in its layer.
                        val shift by animateFloatAsState(
                            targetValue = run {
                                if (isLifted) return@run 0f
                                // The shift is the target x minus the measured x. A key measured
                                // at 120 and arranged at 60 animates to a shift of -60. A key with
                                // no box or no target stays at 0.
                                val from = current?.boxes?.get(k)?.x ?: return@run 0f
                                val to = arranged?.x?.get(k) ?: return@run 0f
                                to - from
                            },
                            label = "key shift",
                        )

                        RowKey(key = k, active = held, locked = locked, onKey = onKey,
                            modifier = Modifier
                                .onGloballyPositioned { c ->
                                    boxes[k] = KeyBox(
                                        c.boundsInRoot().left - viewportX + scroll.value,
                                        c.size.width.toFloat(),
                                        c.size.height.toFloat(),
                                    )
                                }
                                .zIndex(if (isLifted) 1f else 0f)
                                .graphicsLayer {
                                    // The `current != null` check is redundant given `isLifted`,
                                    // but the compiler needs it to smart-cast `current`. The drag
                                    // offset is reduced by the current scroll value.
                                    translationX = if (isLifted && current != null) {
                                        current.offset - scroll.value
                                    } else {
                                        shift
                                    }
                                    shape = keyShape
                                    // Only the lifted key is clipped to the rounded key shape.
                                    clip = isLifted
                                },
                            reordering = reordering, dragged = isLifted, canSend = k !in unavailable,
                            onDrag = {
                                if (!sent && (!inReorder || k in held)) popup = k to clock
                            })
                    }
                }
            }
        }
        // The optional trailing content sits after the keys inside the same scroll row, separated
        // by a spacer.
        if (trailing != null) {
            Spacer(Modifier.width(LinkSpacing.s1_5))
            trailing()
        }
    }
}
