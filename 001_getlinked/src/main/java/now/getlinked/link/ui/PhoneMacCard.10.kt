/*
 * Two stateless composables that lay out small Material 3 pieces in centered rows: a chip's icon,
 * label and optional trailing icon, and an action tile's icon. The chip takes its spacing tokens
 * as a parameter, while the tile icon reads a fixed size from LinkSizes.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextOverflow
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing

/**
 * Content of a card chip: a leading icon, a single-line label and an
 * optional trailing icon described by [trailingLabel].
 */
@Composable
private fun CardChipContent(
    spacing: LinkSpacing,
    icon: Painter,
    text: String,
    trailing: Painter?,
    trailingLabel: String?,
) {
    // Padding and the gap between children all come from the passed spacing, so the chip's size
    // follows the caller's spacing set.
    Row(
        modifier = Modifier.padding(horizontal = spacing.s2_5, vertical = spacing.s1_5),
        horizontalArrangement = Arrangement.spacedBy(spacing.s1_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The leading icon has no content description, so only the label text speaks for the chip.
        Icon(painter = icon, contentDescription = null, modifier = Modifier.size(spacing.s4))
        // No wrapping and one line keep a long label from growing the chip; the overflow ends in
        // an ellipsis.
        Text(
            text = text,
            style = MaterialTheme.typography.labelMedium,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
        // With no trailing painter, trailingLabel is ignored.
        if (trailing != null) {
            // This icon is announced through trailingLabel and uses the s3_5 token rather than the
            // leading icon's s4.
            Icon(
                painter = trailing,
                contentDescription = trailingLabel,
                modifier = Modifier.size(spacing.s3_5),
            )
        }
    }
}

/** Centers the action tile's icon inside a row. */
@Composable
private fun PhoneActionTileIcon(icon: Painter) {
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative and its size comes from LinkSizes, not from spacing tokens.
        Icon(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.size(LinkSizes.actionTileIcon),
        )
    }
}
