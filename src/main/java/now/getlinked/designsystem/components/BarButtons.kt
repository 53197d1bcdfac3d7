/*
 * The small controls of a top bar: PlatformButton (a bare icon), PlatformChipButton (an icon on a
 * tinted chip) and RowButton (a text action). tag names the control in its test tag. Also the
 * pane a PageScaffold sits in, so a list/detail layout can drop the detail pane's back button.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.focusRing

/** The pane of a list/detail layout a page is shown in. */
enum class ListDetailPane { Single, List, Detail }

/** The pane the current page sits in; [ListDetailPane.Single] outside a list/detail layout. */
val LocalListDetailPane = staticCompositionLocalOf { ListDetailPane.Single }

private fun Modifier.barTag(tag: String?): Modifier = if (tag != null) testTag("e2e:bar.$tag") else this

/** A bare bar icon in a touch-target square. */
@Composable
fun PlatformButton(
    icon: ImageVector,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconSize: Dp = 24.dp,
    tag: String? = null,
) {
    Box(
        modifier
            .size(LinkSizes.touchTarget)
            .focusRing(CircleShape)
            .clip(CircleShape)
            .pressable(role = Role.Button, onClickLabel = contentDescription, onClick = logged("bar button", onClick))
            .barTag(tag),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = contentDescription, modifier = Modifier.size(iconSize))
    }
}

/** A bar icon on a chip tinted by [color]. */
@Composable
fun PlatformChipButton(
    icon: ImageVector,
    contentDescription: String,
    color: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tag: String? = null,
) {
    Box(
        modifier
            .size(LinkTheme.density.control)
            .focusRing(CircleShape)
            .clip(CircleShape)
            .background(color.copy(alpha = 0.14f))
            .pressable(role = Role.Button, onClickLabel = contentDescription, onClick = logged("bar chip", onClick))
            .barTag(tag),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = contentDescription, tint = color, modifier = Modifier.size(20.dp))
    }
}

/** A text action for a bar, in the primary color. */
@Composable
fun RowButton(label: String, onClick: () -> Unit, modifier: Modifier = Modifier, tag: String? = null) {
    val shape = LinkTheme.shapes.pill
    Text(
        text = label,
        modifier = modifier
            .focusRing(shape)
            .clip(shape)
            .pressable(role = Role.Button, onClick = logged("bar text button", onClick))
            .padding(horizontal = LinkTheme.spacing.s3, vertical = LinkTheme.spacing.s2)
            .barTag(tag),
        style = MaterialTheme.typography.labelLarge,
        color = MaterialTheme.colorScheme.primary,
        maxLines = 1,
    )
}
