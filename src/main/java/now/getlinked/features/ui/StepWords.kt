package now.getlinked.features.ui

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource

/**
 * Title, body and action strings of a step, together with its icon.
 */
private data class StepWords(
    val title: StringResource,
    val body: StringResource,
    val action: StringResource,
    val icon: DrawableResource,
)
