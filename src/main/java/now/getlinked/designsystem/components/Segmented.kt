/*
 * Builds single-choice segmented controls in Compose: Segmented shows text labels with optional
 * icons and tags, and IconSegmented shows icons only. Both hand a per-segment content lambda to
 * the private SegmentedGroup, which receives the index and whether that segment is selected.
 * SegmentedGroup lays the segments out in a row, animates each one's corner radii and colors
 * toward its selected state, and sends clicks through the wrapper returned by loggedWith. No
 * selection state is held here: the caller passes selectedIndex and must update it from onSelect.
 * SegmentTag draws the pill used as an optional trailing tag.
 */
package now.getlinked.designsystem.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkMotion
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.focusRing

/**
 * Segmented control with text labels. Each option may also show a leading icon from [icons] and a
 * trailing tag from [tags], which is only shown if there is room for it next to the label.
 * With [stretch] the group fills the available width; otherwise it sizes to its content.
 */
@Composable
fun Segmented(
    options: List<String> = emptyList(),
    selectedIndex: Int = -1,
    onSelect: ((Int) -> Unit)? = null,
    modifier: Modifier = Modifier,
    stretch: Boolean = false,
    compact: Boolean = false,
    icons: List<Painter>? = null,
    tags: List<String>? = null,
    testTags: List<String>? = null,
    // The same settings under the names other call sites give them: the labels (labels, items),
    // the selection (selected, onSelected) and stretch (fillWidth, fillMaxWidth, fullWidth,
    // equalWidth, equalWidths; stretched segments share the width equally).
    labels: List<String>? = null,
    items: List<String>? = null,
    selected: Int? = null,
    fillWidth: Boolean = false,
    fillMaxWidth: Boolean = false,
    fullWidth: Boolean = false,
    equalWidth: Boolean = false,
    equalWidths: Boolean = false,
    onSelected: ((Int) -> Unit)? = null,
) {
    val names = labels ?: items ?: options
    SegmentedGroup(
        names.size,
        selected ?: selectedIndex,
        onSelect ?: onSelected ?: {},
        modifier,
        stretch || fillWidth || fillMaxWidth || fullWidth || equalWidth || equalWidths,
        testTags,
    ) { i, selected -> SegmentLabel(names[i], selected, i, compact, icons, tags) }
}

/** One text segment's content: optional icon, the label, and its tag when there is room. */
@Composable
private fun SegmentLabel(
    label: String,
    selected: Boolean,
    i: Int,
    compact: Boolean,
    icons: List<Painter>?,
    tags: List<String>?,
) {
    val h = if (compact || icons != null || tags != null) 8.dp else 18.dp
    // Horizontal padding drops to 8dp when the control is compact or shows icons or tags, leaving
    // room for the extra pieces. Otherwise it is 18dp, so a plain list of labels with compact
    // false gets 18dp on each side.
    Row(
        modifier = Modifier.padding(horizontal = h),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has a null description, so the label text carries its meaning. icons is indexed
        // by the same position as options.
        icons?.let { Icon(it[i], contentDescription = null, modifier = Modifier.size(18.dp)) }
        // The label is wrapped in a lambda so it can be passed to LabelThenIfRoom next to the
        // optional secondary slot.
        val text: @Composable () -> Unit = {
            FittedText(
                label,
                Modifier.padding(vertical = LinkTheme.spacing.s1),
                if (compact) MaterialTheme.typography.labelMedium else MaterialTheme.typography.labelLarge,
                maxLines = 2,
                align = TextAlign.Center,
            )
        }
        // getOrNull lets tags be shorter than options: later segments get a null secondary and
        // show no tag.
        val secondary = tags?.getOrNull(i)?.let { tag: String ->
            @Composable { SegmentTag(text = tag, selected = selected) }
        }
        LabelThenIfRoom(text, secondary)
    }
}

/**
 * Icon-only segmented control. Every option still exposes its own [descriptions] entry for
 * assistive technology.
 */
@Composable
fun IconSegmented(
    icons: List<Painter>,
    descriptions: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    stretch: Boolean = false,
) {
    // When not stretched, each icon segment is smallControl plus 12dp wide. When stretched, its
    // width comes from the weight applied in SegmentedGroup.
    val iconButtonSize = LinkTheme.density.smallControl
    SegmentedGroup(
        count = icons.size,
        selectedIndex = selectedIndex,
        onSelect = onSelect,
        modifier = modifier,
        stretch = stretch,
    ) { i, _ ->
        val segmentModifier = if (stretch) Modifier else Modifier.width(iconButtonSize + 12.dp)
        Box(
            modifier = segmentModifier.semantics {
                // The description sits on the Box because the inner Icon has none. descriptions is
                // indexed by i, so it needs an entry for every icon.
                contentDescription = descriptions[i]
            },
            contentAlignment = Alignment.Center,
        ) {
            Icon(icons[i], contentDescription = null, modifier = Modifier.size(18.dp))
        }
    }
}

@Composable
private fun SegmentedGroup(
    count: Int,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier,
    stretch: Boolean,
    testTags: List<String>? = null,
    content: @Composable (index: Int, selected: Boolean) -> Unit,
) {
    // Clicks go through the wrapper built from onSelect with the "segment" key, not through
    // onSelect directly.
    val safeOnSelect = loggedWith("segment", onSelect)
    val c = LinkTheme.colors
    val gap = 2.dp
    val height = LinkTheme.density.smallControl
    // A corner radius of half the control height gives the outer ends a pill shape.
    val rTrack = height / 2
    val rInner = LinkTheme.shapes.groupInner
    // `stretch`: the group fills the available width and the segments share it by weight;
    // otherwise the group sizes to its content.
    Row(
        modifier = modifier
            .then(if (stretch) Modifier.fillMaxWidth() else Modifier)
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(gap),
        verticalAlignment = Alignment.Top,
    ) {
        // If selectedIndex is outside 0 until count, no segment is drawn as selected. A count of
        // zero gives an empty row.
        repeat(count) { i ->
            val selected = i == selectedIndex
            val first = i == 0
            // With a single segment, first and last are both true, so both sides use the full
            // track radius.
            val last = i == count - 1
            // Selected + each outer end rest on the track radius; the inner edges dip to the
            // inner radius so each option reads as its own little segment.
            val tl by animateDpAsState(cornerFor(selected || first, rTrack, rInner), LinkMotion.dp)
            // With three segments and index 1 selected, segment 0 gets tl=rTrack and tr=rInner.
            // Segment 1 gets rTrack on both sides, and segment 2 gets tl=rInner and tr=rTrack.
            val tr by animateDpAsState(cornerFor(selected || last, rTrack, rInner), LinkMotion.dp)
            val container by animateColorAsState(
                if (selected) MaterialTheme.colorScheme.primary else c.surfaceHigh, LinkMotion.color,
            )
            val content_ by animateColorAsState(
                if (selected) MaterialTheme.colorScheme.onPrimary else c.onSurface, LinkMotion.color,
            )
            // tl sets both start corners and tr both end corners, so the rounding follows layout
            // direction.
            val shape = RoundedCornerShape(tl, tr, tr, tl) // (topStart, topEnd, bottomEnd, bottomStart)
            // Keying remember on the wrapper and the index gives Surface the same click lambda
            // across recompositions until one of them changes.
            val clickAction = androidx.compose.runtime.remember(safeOnSelect, i) { { safeOnSelect(i) } }
            // The parent row uses IntrinsicSize.Min, so fillMaxHeight makes every segment as tall
            // as the tallest, such as one with a two-line label. heightIn still keeps each segment
            // at least smallControl tall.
            val segmentModifier = Modifier
                .heightIn(min = height)
                .fillMaxHeight()
                .then(if (stretch) Modifier.weight(1f) else Modifier)
                .then(testTags?.getOrNull(i)?.let { Modifier.testTag(it) } ?: Modifier)
            Surface(
                onClick = clickAction,
                modifier = segmentModifier.focusRing(shape),
                shape = shape,
                color = container,
                contentColor = content_,
            ) { content(i, selected) }
        }
    }
}

private fun cornerFor(round: Boolean, full: Dp, inner: Dp): Dp = if (round) full else inner

@Composable
private fun SegmentTag(text: String, selected: Boolean) {
    val c = MaterialTheme.colorScheme
    // The tag's colors are the reverse of the segment's, so a tag on a selected primary segment is
    // onPrimary with primary text.
    Surface(
        shape = LinkTheme.shapes.pill,
        color = if (selected) c.onPrimary else c.tertiary,
        contentColor = if (selected) c.primary else c.onTertiary,
    ) {
        // The vertical padding is half of s0_5 and the text is kept to one line, which keeps the
        // tag shorter than the label beside it.
        Text(
            text,
            Modifier.padding(horizontal = LinkTheme.spacing.s1_5, vertical = LinkTheme.spacing.s0_5 / 2),
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
