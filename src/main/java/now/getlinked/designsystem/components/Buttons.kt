/*
 * Builds the design system's pill-shaped buttons in Compose. Every public button passes its click
 * through logged with a tag and draws through PillSurface. PillSurface resolves colors from
 * PillStyle.colors, ignores clicks while busy, draws the focus and loading rings, and hosts the
 * label in a PillRow. CancellableButton adds WidestOf, a two-slot custom Layout that measures
 * unplaced copies of every label the pill can show and pins the live pill to the widest one.
 * PillLabel composes both the live label and those copies, so their widths match. Previews at the
 * end render the buttons under the Pointer and Touch densities.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.ui.tooling.preview.Preview

import kotlin.Pair
import kotlin.collections.emptyList
import kotlin.to

import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.LinkColors
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.action_more
import now.getlinked.designsystem.resources.ic_expand_more
import org.jetbrains.compose.resources.stringResource

/**
 * Corner radius of the inner corners where [SplitButton]'s two segments meet.
 */
private val SplitInner = 6.dp

/**
 * `.link-btn`. The height defaults to the theme density's control height; pass [height] for
 * other footprints.
 *
 * @param shortcut keyboard-hint glyph or sequence ("Esc", "⌘+↵", "G H") shown after the label
 *   at labelSmall.
 * @param pro shows a [ProBadge] after the label.
 * @param busy ignores clicks and shows the loading ring over the dimmed label; the button keeps
 *   its footprint. Pass an explicit [enabled] of false to disable without the ring.
 */
@Composable
fun PillButton(
    text: String? = null,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: PillStyle = PillStyle.Neutral,
    icon: Painter? = null,
    enabled: Boolean = true,
    height: Dp = LinkTheme.density.control,
    busy: Boolean = false,
    shortcut: String? = null,
    pro: Boolean = false,
    // The same settings under the names other call sites give them: the label, the height
    // (size, density, minHeight, minHeightDp, minTouchTarget), the style (tone, variant, role;
    // ghosted for Ghost), the icon (leadingIcon, leading), busy (loading) and pro (isPaywallGated).
    label: String? = null,
    size: Dp? = null,
    density: Dp? = null,
    minHeight: Dp? = null,
    minHeightDp: Dp? = null,
    minTouchTarget: Dp? = null,
    tone: PillStyle? = null,
    variant: PillStyle? = null,
    role: PillStyle? = null,
    ghosted: Boolean = false,
    leadingIcon: Painter? = null,
    leading: Painter? = null,
    loading: Boolean = false,
    isPaywallGated: Boolean = false,
) {
    val pillStyle = if (ghosted) PillStyle.Ghost else tone ?: variant ?: role ?: style
    val pillHeight = size ?: density ?: minHeight ?: minHeightDp ?: minTouchTarget ?: height
    val pending = busy || loading
    // Horizontal padding stays at s4_5 whatever the height, unlike CancellableButton, which
    // narrows it for short pills. busy drives both the click guard and the ring, because ring
    // defaults to busy.
    PillSurface(
        onClick = logged("button", onClick),
        modifier = modifier,
        enabled = enabled,
        shape = LinkTheme.shapes.pill,
        style = pillStyle,
        height = pillHeight,
        horizontalPadding = LinkSpacing.s4_5,
        busy = pending,
    ) { PillLabel(text ?: label.orEmpty(), icon ?: leadingIcon ?: leading, shortcut, pro || isPaywallGated) }
}

/**
 * `.link-btn`, cancel mode. Idle it shows [idle] (+ leading [icon]) and a click calls
 * [onStart]; while [running] it shows [cancel] with the loading ring and a click calls
 * [onCancel] instead.
 *
 * The footprint is the widest of the idle and cancel labels plus every [sizes] option, each
 * measured through a sizer row with cleared semantics, so the pill keeps its width when it
 * swaps state. Each sizer is a full layout measure, so the cost grows linearly with
 * [sizes].size.
 *
 * @param running true while the operation runs.
 * @param onStart click while idle.
 * @param onCancel click while running; [onStart] is not called then.
 * @param sizes extra labels the pill must fit without resizing.
 */
@Composable
fun CancellableButton(
    idle: String,
    cancel: String,
    running: Boolean,
    onStart: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
    style: PillStyle = PillStyle.Tonal,
    icon: Painter? = null,
    height: Dp = LinkTheme.density.control,
    enabled: Boolean = true,
    sizes: List<String> = emptyList(),
) {
    // s3 applies only when height is strictly below the density control height. At or above it,
    // s4_5 applies. The same value feeds the sizers and the live pill, so the reserved width
    // includes the same insets as the visible content.
    val padding = if (height < LinkTheme.density.control) LinkSpacing.s3 else LinkSpacing.s4_5
    // The sizers mirror what the live pill can compose: idle with the icon, cancel without it, and
    // each extra label with the icon. With sizes empty there are exactly two sizers.
    val sizers = buildList<@Composable RowScope.() -> Unit> {
        add { PillLabel(idle, icon) }
        add { PillLabel(cancel, null) }
        sizes.forEach { label -> add { PillLabel(label, icon) } }
    }
    // The caller's modifier goes on the outer Layout rather than the pill, so its constraints
    // bound the width measurement. The pill itself receives a bare Modifier.
    WidestOf(
        modifier = modifier,
        padding = padding,
        sizers = sizers,
    ) { pillModifier ->
        PillSurface(
            onClick = if (running) logged("cancel button", onCancel) else logged("button", onStart),
            modifier = pillModifier,
            enabled = enabled,
            shape = LinkTheme.shapes.pill,
            style = style,
            height = height,
            horizontalPadding = padding,
            // Running shows the loading ring but keeps the pill clickable so it can cancel.
            busy = false,
            ring = running,
        ) { if (running) PillLabel(cancel, null) else PillLabel(idle, icon) }
    }
}

/** The pill label unit: leading [icon], then [text], then an optional trailing shortcut hint
 * and Pro badge. The sizers in [CancellableButton] compose this 1:1 to reserve the live
 * label's width, so both must share it.
 */
@Composable
private fun RowScope.PillLabel(
    text: String,
    icon: Painter?,
    shortcut: String? = null,
    pro: Boolean = false,
) {
    // The icon is fixed at 18dp and has no content description, because the text beside it carries
    // the meaning.
    if (icon != null) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
    }
    FittedText(text, style = MaterialTheme.typography.labelLarge)
    // A null shortcut composes nothing, so the row gets no extra 8dp gap for it.
    if (shortcut != null) {
        Text(text = shortcut, maxLines = 1, style = MaterialTheme.typography.labelSmall)
    }
    // The badge comes last, so it sits after any shortcut hint.
    if (pro) ProBadge()
}

/**
 * Lays out [pill] at the width of the widest of [sizers], each measured as a [PillRow] with
 * [padding] but never placed, so the pill keeps one width across all of its labels.
 */
@Composable
private fun WidestOf(
    modifier: Modifier,
    padding: Dp,
    sizers: List<@Composable RowScope.() -> Unit>,
    pill: @Composable (Modifier) -> Unit,
) {
    // Two content slots arrive in the measure policy in list order: first every sizer row, then
    // the single pill.
    Layout(
        contents = listOf<@Composable () -> Unit>(
            {
                // Measured only for width; semantics cleared so they are never announced.
                sizers.forEach { sizer ->
                    PillRow(
                        modifier = Modifier.clearAndSetSemantics {},
                        horizontalPadding = padding,
                        content = sizer,
                    )
                }
            },
            { pill(Modifier) },
        ),
        modifier = modifier,
        measurePolicy = remember {
            // The policy is remembered without keys. It captures nothing from composition and
            // reads only the measurables and constraints it is handed on each pass.
            MultiContentMeasurePolicy { (sizerMeasurables, pillMeasurables), constraints ->
                val loose = constraints.copy(minWidth = 0)
                // Sizers are measured with minWidth 0 so that each one reports its natural width
                // even under a parent minimum. For example, widths 120, 150 and 135 give 150. With
                // no sizers the result is 0.
                val widest = sizerMeasurables.maxOfOrNull { it.measure(loose).width } ?: 0
                // The widest width is clamped into the parent's range. With max 140, a widest of
                // 150 becomes 140. With min 200, it becomes 200, and the pill stretches to that
                // width.
                val width = widest.coerceIn(constraints.minWidth, constraints.maxWidth)
                // The pill is measured at exactly that width. PillRow's centered arrangement then
                // keeps a shorter live label in the middle of the reserved space.
                val pills = pillMeasurables.map {
                    it.measure(constraints.copy(minWidth = width, maxWidth = width))
                }
                // Height comes from the tallest pill alone. Sizers are never placed, so they add
                // no height and draw nothing. An empty pill slot yields height 0.
                layout(width, pills.maxOfOrNull { it.height } ?: 0) {
                    pills.forEach { it.place(0, 0) }
                }
            }
        },
    )
}

/**
 * `.link-btn.sm`: a [PillStyle.Destructive] pill at the theme density's small control height.
 */
@Composable
fun DestructiveButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    busy: Boolean = false,
    enabled: Boolean = true,
) {
    // This pill uses the small control height, tighter s3 padding and a bare text label with no
    // icon, shortcut or Pro slot.
    PillSurface(
        onClick = logged("button", onClick),
        modifier = modifier,
        enabled = enabled,
        shape = LinkTheme.shapes.pill,
        style = PillStyle.Destructive,
        height = LinkTheme.density.smallControl,
        horizontalPadding = LinkSpacing.s3,
        busy = busy,
    ) {
        // labelMedium is one step smaller than the labelLarge used by PillLabel, which suits the
        // smaller height.
        FittedText(text, style = MaterialTheme.typography.labelMedium)
    }
}

/**
 * Primary action + paired chevron menu trigger.
 *
 * The two segments share one [style] and rounded outer corners with [SplitInner] inner
 * corners, so they read as one button while staying two tap targets: [onClick] runs the
 * default action, [onSecondaryClick] opens whatever menu the caller composes. The secondary
 * segment is announced through [secondaryContentDescription].
 */
@Composable
fun SplitButton(
    text: String,
    onClick: () -> Unit,
    onSecondaryClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: PillStyle = PillStyle.Primary,
    enabled: Boolean = true,
    icon: Painter? = null,
    secondaryIcon: Painter = painterResource(Res.drawable.ic_expand_more),
    secondaryContentDescription: String? = stringResource(Res.string.action_more),
    busy: Boolean = false,
) {
    // The split button has no height parameter, so it always uses the density control height. Half
    // of that height makes the outer corners fully round: a 40dp control gives a 20dp radius.
    val height = LinkTheme.density.control
    val radius = height / 2
    // Both segments share the same height, so top alignment lines them up exactly.
    Row(
        modifier = modifier,
        // A small gap separates the two segments.
        horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s0_5),
        verticalAlignment = Alignment.Top,
    ) {
        // RoundedCornerShape takes corners as topStart, topEnd, bottomEnd, bottomStart. This gives
        // the primary segment round start corners and SplitInner corners on the side facing the
        // chevron.
        PillSurface(
            onClick = logged("split button", onClick),
            modifier = Modifier,
            enabled = enabled,
            shape = RoundedCornerShape(radius, SplitInner, SplitInner, radius),
            style = style,
            height = height,
            horizontalPadding = 22.dp,
            busy = busy,
        ) {
            // This follows the same icon-then-text order as PillLabel but offers no shortcut or
            // badge.
            if (icon != null) {
                Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
            }
            FittedText(text, style = MaterialTheme.typography.labelLarge)
        }
        // The corners mirror the primary segment: inner on the start side, round on the end side.
        // busy is always false here, so the menu trigger stays clickable and unringed while the
        // primary segment is busy. Both segments share enabled.
        PillSurface(
            onClick = logged("split button more", onSecondaryClick),
            modifier = Modifier,
            enabled = enabled,
            shape = RoundedCornerShape(SplitInner, radius, radius, SplitInner),
            style = style,
            height = height,
            horizontalPadding = LinkSpacing.s3_5,
            busy = false,
        ) {
            // The chevron is the segment's only element, so it carries the accessible label. A
            // null description leaves the glyph decorative and unannounced.
            Icon(
                painter = secondaryIcon,
                contentDescription = secondaryContentDescription,
                modifier = Modifier.size(18.dp),
            )
        }
    }
}

/**
 * Icon-only pill button.
 *
 * A visible glyph with no label is content, not decoration, so it needs a description
 * ([contentDescription], [description] or [label]). The footprint is square at [size], which defaults to the theme density's control
 * height.
 */
@Composable
fun IconPillButton(
    icon: Painter? = null,
    contentDescription: String? = null,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: PillStyle = PillStyle.Neutral,
    enabled: Boolean = true,
    busy: Boolean = false,
    size: Dp = LinkTheme.density.control,
    iconSize: Dp = 18.dp,
    // The glyph and its description under the names other call sites give them.
    painter: Painter? = null,
    description: String? = null,
    label: String? = null,
) {
    val glyph = requireNotNull(icon ?: painter) { "IconPillButton needs an icon" }
    val name = contentDescription ?: description ?: label
    // Width and height are both size, which makes the pill square. Zero horizontal padding lets
    // the inner Box span the full width.
    PillSurface(
        onClick = logged("icon button", onClick),
        modifier = modifier.width(size),
        enabled = enabled,
        shape = LinkTheme.shapes.pill,
        style = style,
        height = size,
        horizontalPadding = 0.dp,
        busy = busy,
    ) {
        // The Box fills the square so the icon centers in it. Icon size is independent of size: a
        // 40dp pill with an 18dp icon leaves 11dp on each side.
        Box(Modifier.width(size), contentAlignment = Alignment.Center) {
            Icon(glyph, contentDescription = name, modifier = Modifier.size(iconSize))
        }
    }
}

/**
 * The pill host every button above draws through. While [busy] the click is ignored; [ring]
 * (by default [busy]) draws the loading ring around the pill and dims its label. [ring] may be
 * set independently of [busy], so a running cancel button shows the ring while staying
 * clickable.
 */
@Composable
private fun PillSurface(
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    shape: Shape,
    style: PillStyle,
    height: Dp,
    horizontalPadding: Dp,
    busy: Boolean = false,
    ring: Boolean = busy,
    label: @Composable RowScope.() -> Unit,
) {
    // Container and content colors come from the style first. The disabled and border decisions
    // below then branch on those colors and on the style.
    val (container, content) = style.colors()
    val colorScheme = LinkTheme.colors
    // Only Ghost gets an outline. Quiet and Plain are also transparent but have no border.
    val border = if (style == PillStyle.Ghost) BorderStroke(1.dp, colorScheme.stroke) else null
    // A fully transparent container stays transparent when disabled. Any other container becomes
    // onSurface at 12% alpha, taken from LinkTheme.colors.
    val disabledContainer =
        if (container.alpha == 0f) container else colorScheme.onSurface.copy(alpha = 0.12f)
    // Disabled content is always onSurface at 38% alpha, whatever the style.
    val contentColor = if (enabled) content else colorScheme.onSurface.copy(alpha = 0.38f)
    // While busy the click is a no-op.
    val guardedOnClick = remember(onClick, busy) { { if (!busy) onClick() } }
    // The focus ring and the loading ring both follow the pill's shape.
    val model =
        modifier.height(height).focusRing(shape).loadingRing(ring, shape)
    // Busy keeps enabled untouched and blocks clicks only through the guard, so a busy pill keeps
    // its normal colors instead of switching to the disabled palette. A shadow appears only for an
    // enabled Elevated pill.
    Surface(
        onClick = guardedOnClick,
        modifier = model,
        enabled = enabled,
        shape = shape,
        color = if (enabled) container else disabledContainer,
        contentColor = contentColor,
        tonalElevation = 0.dp,
        shadowElevation = if (style == PillStyle.Elevated && enabled) 1.dp else 0.dp,
        border = border,
    ) {
        // Dimming is applied to the inner row, so only the label fades while the container keeps
        // its color.
        PillRow(
            modifier = Modifier.loadingDim(ring),
            horizontalPadding = horizontalPadding,
            content = label,
        )
    }
}

/** Row that lays out a pill's label with [horizontalPadding], centered with 8dp gaps. */
@Composable
private fun PillRow(
    modifier: Modifier,
    horizontalPadding: Dp,
    content: @Composable RowScope.() -> Unit,
) {
    // Padding is added after the caller's modifier, so it sits inside whatever the caller sets.
    // Children are centered as a group with 8dp between each pair.
    Row(
        modifier = modifier.padding(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/**
 * Container/content per style. Tones come from the shared [LinkColors] roles and MaterialTheme
 * only.
 */
@Composable
private fun PillStyle.colors(): Pair<Color, Color> {
    // Roles are drawn from both MaterialTheme.colorScheme and LinkTheme.colors. The when is used
    // as a value with no else branch, so every PillStyle needs its own entry.
    val colorScheme = MaterialTheme.colorScheme
    val colors = LinkTheme.colors
    return when (this) {
        // Ghost, Quiet and Plain return a transparent container, which takes the transparent
        // branch of the disabled color logic.
        PillStyle.Ghost -> Color.Transparent to colors.text2
        PillStyle.Tonal -> colorScheme.secondaryContainer to colorScheme.onSecondaryContainer
        PillStyle.Neutral -> colors.surfaceHigh to colors.onSurface
        PillStyle.Quiet -> Color.Transparent to colorScheme.primary
        PillStyle.Danger -> colorScheme.errorContainer to colorScheme.onErrorContainer
        PillStyle.Destructive -> colors.destructive to colors.onDestructive
        PillStyle.Primary -> colorScheme.primary to colorScheme.onPrimary
        PillStyle.Elevated -> colors.lowest to colors.onSurface
        PillStyle.Plain -> Color.Transparent to colors.onSurface
        // Disconnect pairs the lowest surface container with the error color for its text.
        PillStyle.Disconnect -> colorScheme.surfaceContainerLowest to colorScheme.error
    }
}

/**
 * Each preview has a Touch twin, so both density control heights are checked side by side.
 */
@Preview
@Composable
private fun DestructiveButtonPreview() {
    LinkTheme(density = LinkDensity.Pointer) { DestructiveButtons() }
}

@Preview
@Composable
private fun DestructiveButtonTouchPreview() {
    LinkTheme(density = LinkDensity.Touch) { DestructiveButtons() }
}

/**
 * Destructive buttons beside regular pills on the wallpaper, for previews.
 */
@Composable
internal fun DestructiveButtons() {
    // Spacing here comes from LinkTheme.spacing rather than the LinkSpacing constants used by the
    // buttons.
    Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s6)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The small DestructiveButton stands next to a full-height neutral pill to compare
            // their footprints.
            DestructiveButton(text = "Confirm", onClick = {})
            PillButton(text = "Cancel", onClick = {})
            DestructiveButton(text = "Confirm", onClick = {})
            // A PillButton with the Destructive style shows the same colors at full control
            // height, for contrast with DestructiveButton.
            PillButton(
                text = "Back Out",
                style = PillStyle.Destructive,
                onClick = {},
            )
        }
    }
}

@Preview
@Composable
private fun CancellableButtonPreview() {
    LinkTheme(density = LinkDensity.Pointer) { CancellableButtons() }
}

@Preview
@Composable
private fun CancellableButtonTouchPreview() {
    LinkTheme(density = LinkDensity.Touch) { CancellableButtons() }
}

/**
 * Idle and running [CancellableButton]s side by side on the wallpaper, for previews.
 */
@Composable
internal fun CancellableButtons() {
    Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s6)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Idle and running use identical labels. WidestOf sizes both from the idle and cancel
            // labels, so the two pills should render at the same width.
            CancellableButton(
                idle = "Resume Transfer",
                cancel = "Stop Transfer",
                running = false,
                onStart = {},
                onCancel = {},
            )
            // running is true, so this pill shows the cancel label with the ring while staying
            // clickable.
            CancellableButton(
                idle = "Resume Transfer",
                cancel = "Stop Transfer",
                running = true,
                onStart = {},
                onCancel = {},
            )
        }
    }
}
