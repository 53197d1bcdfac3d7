/*
 * Builds list rows and the small avatar, divider and checkmark pieces placed inside them, all
 * sized and colored from LinkTheme. The text-only ListRow forwards to the general ListRow. The
 * general ListRow wraps its leading, text and trailing children in nodes tagged with RowSlot ids
 * and hands them to a RowMeasurePolicy for placement. Row height, padding, highlight shape and
 * selected color come from the theme, and the three avatars share AvatarSize as their default
 * size.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.LocalRowHighlightShape
import now.getlinked.designsystem.rowHighlight
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_check

/**
 * A list row with a [title] and an optional [subtitle], built on the general [ListRow].
 */
@Composable
fun ListRow(
    title: String? = null,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    selected: Boolean = false,
    onClick: (() -> Unit)? = null,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    // The same slots under the names other call sites give them: the title (headline), the
    // subtitle (body, detail, sub, summary, supporting) and the trailing slot (trailingContent,
    // action).
    trailingContent: (@Composable () -> Unit)? = null,
    action: (@Composable () -> Unit)? = null,
    headline: String? = null,
    body: String? = null,
    detail: String? = null,
    sub: String? = null,
    summary: String? = null,
    supporting: String? = null,
) {
    val title = title ?: headline.orEmpty()
    val subtitle = subtitle ?: body ?: detail ?: sub ?: summary ?: supporting
    val trailing = trailing ?: trailingContent ?: action
    // alignTop is fixed to false here, so callers that need top alignment must use the general
    // overload.
    ListRow(
        modifier = modifier,
        selected = selected,
        onClick = onClick,
        alignTop = false,
        leading = leading,
        trailing = trailing,
    ) {
        Text(title, style = MaterialTheme.typography.bodyLarge)
        // With a null subtitle the text column holds only the title, while an empty string still
        // adds an empty Text below it.
        if (subtitle != null) {
            Text(subtitle, color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * The general row: a leading slot, a text column, and a trailing slot, laid out by
 * [RowMeasurePolicy]. [alignTop] is handed to that policy. [selected] paints the theme's
 * selected color behind the row.
 */
@Composable
fun ListRow(
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    onClick: (() -> Unit)? = null,
    alignTop: Boolean = false,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val density = LinkTheme.density
    // The caller's modifier comes first, then full width and the theme's minimum height, then
    // rowHighlight. rowHighlight receives the local highlight shape (falling back to md), both
    // paddings, the click modifier or an empty Modifier, and the selected color. When the row is
    // not selected, that color is Color.Unspecified.
    val base = modifier
        .fillMaxWidth()
        .heightIn(min = density.rowMin)
        .rowHighlight(
            LocalRowHighlightShape.current ?: LinkTheme.shapes.md,
            density.rowPaddingHorizontal,
            density.rowPaddingVertical,
            // The click goes through [logged] with the "row" tag.
            if (onClick != null) Modifier.clickable(onClick = logged("row", onClick)) else Modifier,
            if (selected) LinkTheme.colors.selected else Color.Unspecified,
        )

    // The remember is keyed on alignTop, so recompositions reuse one policy instance and a new one
    // is built only when alignTop changes.
    val measure = remember(alignTop) { RowMeasurePolicy(alignTop) }

    // Children are told apart by layoutId rather than by position because leading and trailing are
    // optional. With neither slot given, the Layout receives only the Text-tagged column.
    Layout(
        modifier = base,
        content = {
            if (leading != null) {
                // The Box gives the policy exactly one measurable tagged Leading, however many
                // nodes leading() emits.
                Box(Modifier.layoutId(RowSlot.Leading), contentAlignment = Alignment.TopStart) {
                    leading()
                }
            }
            Column(
                modifier = Modifier.layoutId(RowSlot.Text),
                verticalArrangement = Arrangement.spacedBy(LinkSpacing.s0_5),
                horizontalAlignment = Alignment.Start,
                content = content,
            )
            if (trailing != null) {
                // This is the same single-node wrapping as the leading slot, tagged Trailing.
                Box(Modifier.layoutId(RowSlot.Trailing), contentAlignment = Alignment.TopStart) {
                    trailing()
                }
            }
        },
        measurePolicy = measure,
    )
}

/** The 1dp row divider, inset to the row's horizontal padding. */
@Composable
fun RowDivider(modifier: Modifier = Modifier) {
    // The divider is inset by the same horizontal padding the row uses, so its ends line up with
    // the row content rather than the row edges.
    val inset = LinkTheme.density.rowPaddingHorizontal
    Box(modifier.fillMaxWidth().padding(horizontal = inset).height(1.dp).background(LinkTheme.colors.surfaceHighest))
}

/** An icon avatar: [icon] centered in a [size] container, drawn [iconSize] across. */
@Composable
fun IconAvatar(
    icon: Painter? = null,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    container: Color = LinkTheme.colors.surfaceHigh,
    tint: Color = LinkTheme.colors.onSurface,
    size: Dp = AvatarSize,
    iconSize: Dp = 20.dp,
    shape: Shape = LinkTheme.shapes.md,
    // The icon and colours under the names other call sites give them.
    painter: Painter? = null,
    background: Color? = null,
    foreground: Color? = null,
) {
    val icon = requireNotNull(icon ?: painter) { "IconAvatar needs an icon" }
    val container = background ?: container
    val tint = foreground ?: tint
    // The tint is passed as the Surface's contentColor. The Icon below sets no tint of its own, so
    // it takes that color from the Surface.
    Surface(
        modifier = modifier.size(size),
        shape = shape,
        color = container,
        contentColor = tint,
    ) {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                painter = icon,
                contentDescription = contentDescription,
                modifier = Modifier.size(iconSize),
            )
        }
    }
}

/** An initials avatar on a pill-shaped container, showing at most two characters. */
@Composable
fun Avatar(
    initials: String,
    modifier: Modifier = Modifier,
    container: Color = MaterialTheme.colorScheme.primaryContainer,
    content: Color = MaterialTheme.colorScheme.onPrimaryContainer,
    size: Dp = AvatarSize,
) {
    Surface(
        modifier = modifier.size(size),
        shape = LinkTheme.shapes.pill,
        color = container,
        contentColor = content,
    ) {
        Box(contentAlignment = Alignment.Center) {
            // take(2) keeps the first two characters, so "ABC" shows "AB", "A" shows "A" and an
            // empty string shows nothing. Characters are counted as UTF-16 units, so a surrogate
            // pair fills both places.
            Text(initials.take(2), style = MaterialTheme.typography.titleMedium)
        }
    }
}

/** An image avatar: [bitmap] cropped and clipped to the `md` shape. */
@Composable
fun ImageAvatar(
    bitmap: ImageBitmap,
    modifier: Modifier = Modifier,
    size: Dp = AvatarSize,
) {
    // Crop scales the bitmap to fill the square and cuts off the overflow, and the clip then
    // rounds its corners. The null contentDescription makes the image decorative to accessibility
    // services.
    Image(
        bitmap = bitmap,
        contentDescription = null,
        modifier = modifier.size(size).clip(LinkTheme.shapes.md),
        contentScale = ContentScale.Crop,
    )
}

/** A 20dp primary-tinted checkmark. */
@Composable
fun CheckMark(modifier: Modifier = Modifier) {
    // The tint is set explicitly, so the checkmark stays primary-colored whatever content color
    // surrounds it.
    Icon(
        painter = painterResource(Res.drawable.ic_check),
        contentDescription = null,
        modifier = modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.primary,
    )
}

/** Default avatar size. */
private val AvatarSize = 40.dp
