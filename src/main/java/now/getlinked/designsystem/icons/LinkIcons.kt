/*
 * Vector icons drawn in code (the Material symbol set), for the places that take an ImageVector
 * rather than a drawable resource, and LinkIcon to draw one at a size and tint.
 */
package now.getlinked.designsystem.icons

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Link
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object LinkIcons {
    val Add: ImageVector get() = Icons.Rounded.Add
    val Edit: ImageVector get() = Icons.Rounded.Edit
    val Lock: ImageVector get() = Icons.Rounded.Lock
    val ChevronRight: ImageVector get() = Icons.AutoMirrored.Rounded.KeyboardArrowRight
    val link: ImageVector get() = Icons.Rounded.Link
}

/** [icon] at [size], tinted [tint] (the content color by default). */
@Composable
fun LinkIcon(
    icon: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    size: Dp = 24.dp,
    tint: Color = LocalContentColor.current,
) = Icon(icon, contentDescription, modifier.size(size), tint)
