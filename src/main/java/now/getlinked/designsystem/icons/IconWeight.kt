/*
 * Names three icon weights, declared from lightest to heaviest.
 */
package now.getlinked.designsystem.icons

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.painter.Painter
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

enum class IconWeight { Light, Medium, Bold }

/*
 * Picks which drawable variant an icon uses from a weight carried through composition.
 * LocalIconWeight holds the weight, at maps a base resource to its medium or bold variant, and
 * painterResource joins the two so callers pass only the base resource.
 */

/**
 * The active icon weight. Defaults to [IconWeight.Light].
 */
val LocalIconWeight: ProvidableCompositionLocal<IconWeight> = staticCompositionLocalOf { IconWeight.Light }

/**
 * Resolves the weight-specific resource for `this` icon: the variant registered in
 * [mediumIcons] / [boldIcons] when there is one, otherwise `this` unchanged.
 */
fun DrawableResource.at(weight: IconWeight): DrawableResource = when (weight) {
    // Light needs no lookup, so the receiver comes back as it is.
    IconWeight.Light -> this
    // With no medium entry, the icon falls back to the resource it was given and draws at light
    // weight.
    IconWeight.Medium -> mediumIcons[this] ?: this
    IconWeight.Bold -> boldIcons[this] ?: this
}

/**
 * Weight-aware [painterResource] that picks the variant for [LocalIconWeight].
 */
@Composable
fun painterResource(resource: DrawableResource): Painter = painterResource(resource.at(LocalIconWeight.current))
