/*
 * Feature.icon: the feature's glyph as a property (see FeatureIcons.kt).
 */
package now.getlinked.designsystem.components

import now.getlinked.designsystem.Feature
import org.jetbrains.compose.resources.DrawableResource

val Feature.icon: DrawableResource get() = getIcon()
