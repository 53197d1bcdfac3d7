/*
 * Icon(vector, size = ...): a vector icon at a size, in the content colour.
 */
package now.getlinked.designsystem.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.icons.LinkIcon

/** [icon] at [size], decorative unless given a [contentDescription]. */
@Composable
fun Icon(icon: ImageVector, modifier: Modifier = Modifier, size: Dp = 24.dp, contentDescription: String? = null) =
    LinkIcon(icon, contentDescription, modifier, size)
