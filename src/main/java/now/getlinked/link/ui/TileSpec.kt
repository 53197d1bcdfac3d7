package now.getlinked.link.ui

import now.getlinked.designsystem.Feature
import now.getlinked.features.domain.FeatureId
import org.jetbrains.compose.resources.DrawableResource

/**
 * One choice on the home surface. `label` and `state` are the shown copy. `pro` marks
 * upgrade-locked choices, `busy` marks an in-flight action, and `icon` is the tile's drawable.
 *
 * `tag` is an optional identifier for the tile; it is never drawn.
 *
 * `needs` is the capability the choice requires, or null when it requires none.
 *
 * `show` says whether the choice appears at all.
 */
internal class TileSpec(
    val feature: Feature,
    val label: String,
    val state: String,
    val enabled: Boolean,
    val pro: Boolean = false,
    val busy: Boolean = false,
    val icon: DrawableResource? = null,
    val tag: String? = null,
    val needs: FeatureId? = null,
    val show: Boolean = true,
    val onClick: () -> Unit,
)
