/*
 * Draws the terminal tab bar in Compose: a horizontally scrolling strip of tab pills followed by a
 * new-tab button. TabStrip owns the scroll state and asks the caller to draw each tab by index,
 * usually with TerminalTabPill. When the selected index or the tab count changes, it calls
 * revealItem so the selected tab scrolls into view only if it is cut off. Each pill holds a status
 * mark from TabMarkView, a one-line title, optional device hints and, when closable, a TabClose
 * target, and the tooltip and close label are built from the same title. Hit areas are enlarged
 * around the pill without changing its drawn height.
 */
package now.getlinked.terminal.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.StartEllipsisText
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_close
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_plus
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.terminal_close_tab
import now.getlinked.ui.resources.terminal_from_device
import now.getlinked.ui.resources.terminal_new
import now.getlinked.ui.resources.terminal_on_device
import org.jetbrains.compose.resources.stringResource

@Composable
fun TerminalTabPill(
    title: String,
    mark: TabMark,
    selected: Boolean,
    closable: Boolean,
    onSelect: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    height: Dp = LinkSizes.terminalTab,
    touchHeight: Dp = LinkSizes.touchTarget,
    titleMax: Dp = LinkSizes.terminalTabTitleMax,
    closeSize: Dp = LinkSizes.terminalTabClose,
    from: String? = null,
    on: String? = null,
    cutFromStart: Boolean = false,
) {
    val colors = LinkTheme.colors
    // One interaction source serves two layers: the outer Box takes the presses and the inner Row
    // draws the ripple. The hit area can therefore be taller than the pill while the ripple stays
    // clipped to the pill shape.
    val interaction = remember { MutableInteractionSource() }
    val ended = mark == TabMark.Ended

    val originLabel = from?.let { stringResource(Res.string.terminal_from_device, it) }
    val runsOnLabel = on?.let { stringResource(Res.string.terminal_on_device, it) }
    // listOfNotNull drops the missing device labels, so with neither from nor on given the tooltip
    // is just the title; otherwise the present labels follow the title, separated by a middle dot.
    val tip = listOfNotNull(title, originLabel, runsOnLabel).joinToString(" · ")
    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(),
        tooltip = { PlainTooltip { Text(tip) } },
        state = rememberTooltipState(),
        modifier = modifier,
    ) {
        // The outer height is the larger of the pill height and the touch height. For example, a
        // 32dp pill with a 48dp touch height gives a 48dp box with the pill centred; a pill taller
        // than the touch height keeps its own height.
        Box(
            modifier = Modifier
                .height(maxOf(height, touchHeight))
                .pressable(interaction, null, role = Role.Tab, onClick = onSelect)
                .semantics { this.selected = selected },
            contentAlignment = Alignment.Center,
        ) {
            // End padding is added only for tabs that can't be closed, because TabClose supplies
            // its own right-hand inset.
            Row(
                modifier = Modifier
                    .height(height)
                    .clip(LinkTheme.shapes.pill)
                    .background(if (selected) colors.primaryContainer else colors.surfaceHigh)
                    .indication(interaction, ripple())
                    .padding(start = LinkSizes.terminalTabStart)
                    .then(if (closable) Modifier else Modifier.padding(end = LinkSizes.terminalTabStart)),
                horizontalArrangement = Arrangement.spacedBy(LinkSizes.terminalTabGap),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TabMarkView(mark)
                val weight = if (selected) FontWeight.SemiBold else FontWeight.Medium
                // Ended takes priority over selected, so a selected tab whose session has ended
                // still uses the dimmed text3 colour.
                val labelColor = when {
                    ended -> colors.text3
                    selected -> colors.onPrimaryContainer
                    else -> colors.onSurface
                }
                // Both branches cap the title at titleMax. The plain Text branch keeps to one line
                // and ends an overflowing title with an ellipsis.
                if (cutFromStart) {
                    StartEllipsisText(
                        text = title,
                        modifier = Modifier.widthIn(max = titleMax),
                        style = MaterialTheme.typography.labelLarge,
                        color = labelColor,
                        fontWeight = weight,
                    )
                } else {
                    Text(
                        text = title,
                        modifier = Modifier.widthIn(max = titleMax),
                        style = MaterialTheme.typography.labelLarge,
                        color = labelColor,
                        fontWeight = weight,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // The device icon appears even on ended tabs, and the formatted origin label
                // serves as its accessibility description.
                if (originLabel != null) {
                    Icon(
                        painter = painterResource(DesignRes.drawable.ic_device),
                        contentDescription = originLabel,
                        modifier = Modifier.size(LinkSizes.terminalTabDevice),
                        tint = if (selected) colors.onPrimaryContainer else colors.text2,
                    )
                }
                // The runs-on hint is hidden once a tab has ended, although it still appears in
                // the tooltip.
                if (runsOnLabel != null && !ended) {
                    Text(
                        text = runsOnLabel,
                        modifier = Modifier.widthIn(max = LinkSizes.terminalTabHintMax),
                        style = MaterialTheme.typography.labelSmall,
                        color = if (selected) colors.onPrimaryContainer else colors.text2,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // The close target gets the pill height, so its hit area covers the pill from top
                // to bottom.
                if (closable) {
                    TabClose(title, height, closeSize, selected, onClose)
                }
            }
        }
    }
}

/**
 * Places the close glyph inside a target as tall as the pill. inset is half the leftover height,
 * and the glyph is padded by that same amount from the right edge, so its gap to the edge matches
 * its vertical gaps. For example, with height 32 and glyph 20, inset is 6 and glyph plus two
 * insets is 32. If the close target size were 40, min(40, 32) gives 32, so the width is 32.
 */
@Composable
private fun TabClose(
    title: String,
    height: Dp,
    glyph: Dp,
    selected: Boolean,
    onClose: () -> Unit,
) {
    val colors = LinkTheme.colors
    // The label includes the tab title, so each close button tells assistive technology which tab
    // it closes.
    val label = stringResource(Res.string.terminal_close_tab, title)
    val inset = (height - glyph) / 2
    Box(
        modifier = Modifier
            .height(height)
            .width(maxOf(glyph + inset * 2, minOf(LinkSizes.terminalTabCloseTarget, height)))
            .pressable(null, null, role = Role.Button, onClick = onClose)
            .semantics { contentDescription = label },
        contentAlignment = Alignment.CenterEnd,
    ) {
        // CenterEnd alignment plus the end padding keeps the circle flush right within the target.
        // A selected tab gets a 10% tint behind the glyph; an unselected one gets a transparent
        // background.
        Box(
            modifier = Modifier
                .padding(end = inset)
                .size(glyph)
                .clip(CircleShape)
                .background(
                    if (selected) colors.onPrimaryContainer.copy(alpha = 0.1f)
                    else Color.Transparent,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The icon has no description of its own because the surrounding Box already carries
            // the close label in its semantics.
            Icon(
                painter = painterResource(DesignRes.drawable.ic_close),
                contentDescription = null,
                modifier = Modifier.size(LinkSizes.terminalTabCloseIcon),
                tint = if (selected) colors.onPrimaryContainer else colors.text2,
            )
        }
    }
}

/**
 * Draws the status mark at the start of a pill, with one shape per TabMark variant.
 */
@Composable
private fun TabMarkView(mark: TabMark) {
    val colors = LinkTheme.colors
    val dot = LinkSizes.terminalLiveDot
    when (mark) {
        // Live draws a box one dot wide plus a halo on each side, filled with a 25% success tint,
        // and puts the solid success dot centred on top.
        TabMark.Live -> {
            val halo = LinkSizes.terminalLiveHalo
            Box(modifier = Modifier.size(dot + halo * 2), contentAlignment = Alignment.Center) {
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .clip(CircleShape)
                        .background(colors.success.copy(alpha = 0.25f)),
                )
                Box(modifier = Modifier.size(dot).clip(CircleShape).background(colors.success))
            }
        }
        // Open and Elsewhere both draw hollow rings of the same size and width. Only the ring
        // colour differs: Open uses the Material onSurfaceVariant colour and Elsewhere uses text3.
        TabMark.Open -> Box(
            modifier = Modifier
                .size(dot)
                .border(LinkSizes.terminalOpenRing, MaterialTheme.colorScheme.onSurfaceVariant, CircleShape),
        )
        TabMark.Elsewhere -> Box(
            modifier = Modifier
                .size(dot)
                .border(LinkSizes.terminalOpenRing, colors.text3, CircleShape),
        )
        // Ended draws a filled rounded square instead of a circle, and reuses the ring width as
        // its corner radius.
        TabMark.Ended -> Box(
            modifier = Modifier
                .size(LinkSizes.terminalEndedMark)
                .clip(RoundedCornerShape(LinkSizes.terminalOpenRing))
                .background(colors.text3),
        )
        is TabMark.Pane -> Box(
            modifier = Modifier
                .size(LinkSizes.terminalPaneBadge)
                .clip(CircleShape)
                .then(
                    if (mark.focused) {
                        // A focused pane gets a filled badge with onPrimary digits; an unfocused
                        // pane gets an outlined badge with primary-coloured digits.
                        Modifier.background(colors.primary)
                    } else {
                        Modifier.border(LinkSizes.terminalOpenRing, colors.primary, CircleShape)
                    },
                ),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = mark.number.toString(),
                style = MaterialTheme.typography.labelSmall,
                fontWeight = FontWeight.Bold,
                color = if (mark.focused) colors.onPrimary else colors.primary,
            )
        }
    }
}

/**
 * Lays out count tab slots and passes each index to the tab callback, then adds the new-tab button
 * after them.
 */
@Composable
fun TabStrip(
    count: Int,
    selectedIndex: Int,
    canOpenMore: Boolean,
    onNew: () -> Unit,
    modifier: Modifier = Modifier,
    tab: @Composable (index: Int) -> Unit,
) {
    val state = rememberLazyListState()
    // The effect is keyed on both values, so it also runs when tabs are added or removed. An index
    // outside 0 until count, such as -1 or an index left over after the count shrinks, is skipped
    // rather than passed to scrolling.
    LaunchedEffect(selectedIndex, count) {
        if (selectedIndex in 0 until count) state.revealItem(selectedIndex)
    }
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // weight with fill = false lets the list take only the width it needs, up to the space
        // left over. The new-tab button therefore sits right after the last tab, and stays visible
        // while an overflowing list scrolls.
        LazyRow(
            modifier = Modifier.weight(1f, fill = false),
            state = state,
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Items are keyed by position, so after a tab is closed the tabs behind it take over
            // the keys of the slots before them.
            itemsIndexed(List(count) { it }, key = { index, _ -> index }) { index, _ -> tab(index) }
        }
        NewTabButton(enabled = canOpenMore, onClick = onNew)
    }
}

// Scrolls only when the item is not fully inside the viewport.
suspend fun LazyListState.revealItem(index: Int) {
    val info = layoutInfo
    val item = info.visibleItemsInfo.firstOrNull { it.index == index }
    // An item that isn't laid out is missing from visibleItemsInfo, so it counts as not visible.
    // For example, with a viewport from 0 to 300, an item at offset 260 with size 80 ends at 340,
    // so it is only partly shown and triggers a scroll.
    val fullyVisible = item != null &&
        item.offset >= info.viewportStartOffset &&
        item.offset + item.size <= info.viewportEndOffset
    if (!fullyVisible) animateScrollToItem(index)
}

/**
 * A disabled button keeps its place in the row and its label, but pressable gets enabled = false
 * and the plus icon is dimmed to 45% alpha.
 */
@Composable
private fun NewTabButton(enabled: Boolean, onClick: () -> Unit) {
    val addLabel = stringResource(Res.string.terminal_new)
    Box(
        modifier = Modifier
            .size(LinkSizes.touchTarget)
            .clip(CircleShape)
            .pressable(enabled = enabled, role = Role.Button, onClick = onClick)
            .semantics { contentDescription = addLabel },
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(DesignRes.drawable.ic_plus),
            contentDescription = null,
            modifier = Modifier
                .size(LinkSizes.terminalNewTabIcon)
                .alpha(if (enabled) 1f else 0.45f),
            tint = LinkTheme.colors.text2,
        )
    }
}
