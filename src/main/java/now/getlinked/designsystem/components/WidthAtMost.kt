/*
 * Appends a WidthAtMostElement for max after the modifiers already in this chain.
 */
package now.getlinked.designsystem.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

internal fun Modifier.widthAtMost(max: Dp): Modifier = then(WidthAtMostElement(max))
