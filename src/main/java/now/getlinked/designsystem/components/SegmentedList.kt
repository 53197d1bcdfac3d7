/*
 * Builds grouped, settings-style lists in Compose. SegmentedList runs its builder lambda against a
 * SegmentedListScope, takes the collected items and calls each one with a shape from segmentShape,
 * so only the ends of the group get the outer rounding. SegmentRow and SegmentSwitchRow fill those
 * slots with a surface clipped to the given shape. Chevron, ExternalLink and RowValue are small
 * trailing pieces for those rows. DangerTextButton and TextAction share one button layout that
 * wraps the click with logged and drops it while busy.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkShapes
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_chevron_right
import now.getlinked.designsystem.resources.ic_open_in_new

import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * A segmented group: an optional caption above stacked rows separated by a small
 * gap, each drawn with its [segmentShape].
 */
@Composable
fun SegmentedList(
    modifier: Modifier = Modifier,
    title: String? = null,
    titleAction: (@Composable () -> Unit)? = null,
    // The same slots under the names other call sites give them: the caption (header, headline),
    // its action (trailing, info) and the rows (segments).
    header: String? = null,
    headline: String? = null,
    trailing: (@Composable () -> Unit)? = null,
    info: (@Composable () -> Unit)? = null,
    segments: (SegmentedListScope.() -> Unit)? = null,
    content: SegmentedListScope.() -> Unit = {},
) {
    val title = title ?: header ?: headline
    val titleAction = titleAction ?: trailing ?: info
    // The builder is a plain lambda, not a composable one, and it runs again on every composition
    // of SegmentedList; only its items list is kept, and each item is invoked later inside the
    // inner Column.
    val items = SegmentedListScope().apply(segments ?: content).items
    Column(modifier.fillMaxWidth()) {
        // With both a title and an action, the bottom gap sits on the Row and the title's weight
        // of 1 pushes the action to the end. With only a title, the title carries the bottom
        // padding itself. An action without a title is never shown.
        if (title != null && titleAction != null) {
            Row(
                Modifier.fillMaxWidth().padding(bottom = LinkTheme.spacing.s2),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SectionTitle(title, Modifier.weight(1f), PaddingValues(start = LinkTheme.spacing.s1))
                titleAction()
            }
        } else if (title != null) {
            SectionTitle(title, padding = PaddingValues(start = LinkTheme.spacing.s1, bottom = LinkTheme.spacing.s2))
        }
        // Segments are separated only by segmentGap, so the surface behind the list shows between
        // the rows.
        Column(verticalArrangement = Arrangement.spacedBy(LinkSizes.segmentGap)) {
            // The shape comes from the item's position. For three items, index 0 of 3 gets outer
            // top corners, index 2 gets outer bottom corners, and index 1 gets inner corners all
            // round.
            items.forEachIndexed { index, item -> item(segmentShape(index, items.size)) }
        }
    }
}

/** Corner shape for the segment at [index] of [count]: outer corners at the ends of the group, inner ones between. */
fun segmentShape(index: Int, count: Int): Shape {
    // Top and bottom are decided separately, so a lone item (index 0, count 1) gets outer corners
    // on all four sides. An index outside 0 until count gets inner corners everywhere.
    val outer = LinkShapes.segmentOuter
    val inner = LinkShapes.segmentInner
    return RoundedCornerShape(
        topStart = if (index == 0) outer else inner,
        topEnd = if (index == 0) outer else inner,
        bottomStart = if (index == count - 1) outer else inner,
        bottomEnd = if (index == count - 1) outer else inner,
    )
}

/**
 * One surfaceLow row: optional [leading] / [trailing] slots around a title + optional
 * subtitle. Clickable when [onClick] is given; [selected] washes it in the selected colour
 * so it reads as the active row in a [SegmentedList].
 */
@Composable
fun SegmentRow(
    shape: Shape,
    title: String? = null,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    onClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    role: Role = Role.Button,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    selected: Boolean = false,
    // The same slots under the names other call sites give them: the title (label), the subtitle
    // (body, caption, detail, summary, supporting), the leading slot (icon, lead) and the trailing
    // slot (trailingContent, badge).
    icon: (@Composable () -> Unit)? = null,
    lead: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    badge: (@Composable () -> Unit)? = null,
    label: String? = null,
    body: String? = null,
    caption: String? = null,
    detail: String? = null,
    summary: String? = null,
    supporting: String? = null,
) {
    val title = title ?: label.orEmpty()
    val subtitle = subtitle ?: body ?: caption ?: detail ?: summary ?: supporting
    val leading = leading ?: icon ?: lead
    val trailing = trailing ?: trailingContent ?: badge
    // The text form delegates to the content form below, supplying the title and the optional
    // subtitle as the body column.
    SegmentRow(shape, modifier, onClick, enabled, role, leading, trailing, selected) {
        Text(
            title,
            style = MaterialTheme.typography.bodyLarge,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
        if (subtitle != null) {
            // Inside the selected wash the subtitle takes the on-selected colour so it stays legible.
            Text(
                subtitle,
                color = if (selected) LinkTheme.colors.onSelected else LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyMedium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
            )
        }
    }
}

/**
 * The custom-content form of [SegmentRow] — same shape/fill/slots, arbitrary body.
 */
@Composable
fun SegmentRow(
    shape: Shape,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    role: Role = Role.Button,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    selected: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The click modifier is only added when onClick is set, so role has no effect without it;
    // enabled still reaches dimmedUnless below.
    val clickable =
        if (onClick != null) Modifier.pressable(enabled = enabled, role = role, onClick = onClick) else Modifier
    // The semantics node is only marked selected when true, so accessibility services see the
    // selected state alongside the selected fill.
    val selectedSemantics = if (selected) Modifier.semantics { this.selected = true } else Modifier
    // Modifier order matters here. focusRing comes before clip, so it is not cut by the shape. The
    // click modifier comes after clip, so its press feedback stays inside the shape.
    Surface(
        modifier = modifier.fillMaxWidth().focusRing(shape).clip(shape).then(clickable).then(selectedSemantics),
        shape = shape,
        color = if (selected) LinkTheme.colors.selected else LinkTheme.colors.surfaceLow,
        contentColor = if (selected) LinkTheme.colors.onSelected else LinkTheme.colors.onSurface,
    ) {
        // dimmedUnless is on the inner row rather than the Surface, so whatever it does applies to
        // the slots and text, not to the fill or the focus ring.
        Row(
            Modifier
                .heightIn(min = LinkSizes.segmentRowMin)
                .dimmedUnless(enabled)
                .padding(horizontal = LinkTheme.spacing.s4, vertical = LinkTheme.spacing.s3),
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            leading?.invoke()
            // The body column has weight 1, so leading and trailing keep their measured widths and
            // trailing stays at the far end. Long titles ellipsize instead of pushing the slots
            // out.
            Column(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s0_5),
                content = content,
            )
            trailing?.invoke()
        }
    }
}

/**
 * A segment row with a trailing [TonalSwitch]. Clicking anywhere in the row toggles.
 */
@Composable
fun SegmentSwitchRow(
    shape: Shape,
    title: String? = null,
    subtitle: String? = null,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    leading: (@Composable () -> Unit)? = null,
    // The same slots under the names other call sites give them: the title (label), the subtitle
    // (body, description, supportingText, secondary), the leading slot (leadingSlot, icon); badge
    // (or titleAccessoryContent) sits after the title, trailing before the switch.
    label: String? = null,
    body: String? = null,
    description: String? = null,
    supportingText: String? = null,
    secondary: String? = null,
    leadingSlot: (@Composable () -> Unit)? = null,
    icon: (@Composable () -> Unit)? = null,
    badge: (@Composable () -> Unit)? = null,
    titleAccessoryContent: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    val title = title ?: label.orEmpty()
    val subtitle = subtitle ?: body ?: description ?: supportingText ?: secondary
    val leading = leading ?: leadingSlot ?: icon
    val accessory = badge ?: titleAccessoryContent
    // toggleable makes the whole surface the hit area and passes the negated value to the
    // callback, which is wrapped by loggedWith and tagged "switch". The caller must feed the new
    // value back through checked, or the row stays as it was.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .focusRing(shape)
            .clip(shape)
            .toggleable(
                value = checked,
                enabled = enabled,
                role = Role.Switch,
                onValueChange = loggedWith("switch", onCheckedChange),
            ),
        shape = shape,
        color = LinkTheme.colors.surfaceLow,
        contentColor = LinkTheme.colors.onSurface,
    ) {
        // This repeats SegmentRow's layout but never takes the selected fill or the selected
        // semantics.
        Row(
            Modifier
                .heightIn(min = LinkSizes.segmentRowMin)
                .dimmedUnless(enabled)
                .padding(horizontal = LinkTheme.spacing.s4, vertical = LinkTheme.spacing.s3),
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            leading?.invoke()
            Column(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s0_5),
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        title,
                        modifier = Modifier.weight(1f, fill = false),
                        style = MaterialTheme.typography.bodyLarge,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                    accessory?.invoke()
                }
                // Unlike SegmentRow, this subtitle has no line limit or ellipsis and always uses
                // text2, so long text wraps fully.
                if (subtitle != null) {
                    Text(
                        subtitle,
                        color = LinkTheme.colors.text2,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            trailing?.invoke()
            // The row itself handles toggling; the switch shows the state.
            TonalSwitch(checked)
        }
    }
}

/** A small icon tile on the surfaceHighest colour. */
@Composable
fun IconTile(icon: Painter? = null, modifier: Modifier = Modifier, painter: Painter? = null) {
    val icon = requireNotNull(icon ?: painter) { "IconTile needs an icon" }
    // The tile reuses IconAvatar at the featureBadgeSmall size, with fixed colours that do not
    // follow a row's selected state.
    IconAvatar(
        icon = icon,
        container = LinkTheme.colors.surfaceHighest,
        tint = LinkTheme.colors.onSurface,
        size = LinkSizes.featureBadgeSmall,
        modifier = modifier,
    )
}

/** A trailing navigate-into affordance — a chevron. */
@Composable
fun Chevron(modifier: Modifier = Modifier) {
    // With a null contentDescription, accessibility services skip the icon, so only the row's own
    // text is announced.
    Icon(
        painter = painterResource(Res.drawable.ic_chevron_right),
        contentDescription = null,
        modifier = modifier.size(LinkSizes.actionTileIcon),
        tint = LinkTheme.colors.text2,
    )
}

/** A trailing open-elsewhere affordance for a row that leaves the app. */
@Composable
fun ExternalLink(modifier: Modifier = Modifier) {
    // It is sized and tinted like Chevron so the two trailing icons can replace each other without
    // shifting the row.
    Icon(
        painter = painterResource(Res.drawable.ic_open_in_new),
        contentDescription = null,
        modifier = modifier.size(LinkSizes.actionTileIcon),
        tint = LinkTheme.colors.text2,
    )
}

/** A muted, single-line value text, e.g. for a [SegmentRow]'s trailing slot. */
@Composable
fun RowValue(text: String, modifier: Modifier = Modifier) {
    // There is one line with the default overflow, so an over-long value is clipped rather than
    // ellipsized.
    Text(
        text,
        modifier = modifier,
        color = LinkTheme.colors.text2,
        maxLines = 1,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/** A danger-tinted text action. */
@Composable
fun DangerTextButton(
    text: String? = null,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    small: Boolean = false,
    busy: Boolean = false,
    label: String? = null,
) {
    val text = text ?: label.orEmpty()
    // The busy check is inside the lambda, so clicks during loading are dropped while the button
    // keeps its enabled colours; enabled = false instead greys the button out.
    val click = logged("button", onClick)
    // A small button gets a fixed compact height and tighter horizontal padding. Otherwise its
    // height only has a touch-target minimum. In both cases loadingRing draws on the pill shape
    // while busy.
    TextButton(
        onClick = { if (!busy) click() },
        // Small uses the compact control height; otherwise the touch-target minimum.
        modifier =
            (if (small) modifier.height(LinkSizes.compactControl) else modifier.heightIn(min = LinkSizes.touchTarget))
                .loadingRing(busy, LinkTheme.shapes.pill),
        enabled = enabled,
        colors = ButtonDefaults.textButtonColors(contentColor = LinkTheme.colors.danger),
        contentPadding =
            if (small) PaddingValues(horizontal = LinkSpacing.s2) else ButtonDefaults.TextButtonContentPadding,
    ) {
        // loadingDim is applied to the label only, so the ring drawn on the button stays at full
        // strength.
        Text(
            text,
            modifier = Modifier.loadingDim(busy),
            textAlign = TextAlign.Center,
            style = if (small) MaterialTheme.typography.labelSmall else MaterialTheme.typography.labelLarge,
        )
    }
}

/**
 * A neutral (non-danger) text action with the same layout as [DangerTextButton].
 */
@Composable
fun TextAction(
    text: String? = null,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    busy: Boolean = false,
    small: Boolean = false,
    // The label and busy flag under the names other call sites give them.
    label: String? = null,
    loading: Boolean = false,
    // A chevron after the text, for an action that opens another page.
    showArrow: Boolean = false,
) {
    val text = text ?: label.orEmpty()
    val busy = busy || loading
    // Only the colours differ from DangerTextButton, which leaves the default text button colours
    // here. busy and small are in the opposite parameter order, so positional callers must not mix
    // the two up.
    val click = logged("button", onClick)
    TextButton(
        onClick = { if (!busy) click() },
        // Small uses the compact control height; otherwise the touch-target minimum.
        modifier =
            (if (small) modifier.height(LinkSizes.compactControl) else modifier.heightIn(min = LinkSizes.touchTarget))
                .loadingRing(busy, LinkTheme.shapes.pill),
        enabled = enabled,
        contentPadding =
            if (small) PaddingValues(horizontal = LinkSpacing.s2) else ButtonDefaults.TextButtonContentPadding,
    ) {
        Text(
            text,
            modifier = Modifier.loadingDim(busy),
            textAlign = TextAlign.Center,
            style = if (small) MaterialTheme.typography.labelSmall else MaterialTheme.typography.labelLarge,
        )
        if (showArrow) Chevron(Modifier.loadingDim(busy))
    }
}

/**
 * The sample is sized to phoneWidth. Its three rows cover the top, middle and bottom shapes, plus
 * a chevron, a value, a subtitle, the selected fill and a compact title action.
 */
@Composable
internal fun SegmentedListSample() {
    Wallpaper(Modifier.width(LinkSizes.phoneWidth).padding(LinkTheme.spacing.s4)) {
        SegmentedList(
            title = "Section",
            titleAction = { TextAction(text = "Edit", onClick = {}, small = true) },
        ) {
            // Each item lambda receives the shape SegmentedList computed for its index and passes
            // it straight to the row.
            item { shape -> SegmentRow(shape, title = "Top", trailing = { Chevron() }) }
            item { shape -> SegmentRow(shape, title = "Middle", subtitle = "Subtitle", trailing = { RowValue("On") }) }
            item { shape -> SegmentRow(shape, title = "Bottom", selected = true) }
        }
    }
}

@Preview
@Composable
private fun SegmentedListPreview() {
    // The sample reads spacing, colours and shapes from LinkTheme, so the preview has to wrap it
    // in LinkTheme, here with touch density.
    LinkTheme(LinkDensity.Touch) {
        SegmentedListSample()
    }
}
