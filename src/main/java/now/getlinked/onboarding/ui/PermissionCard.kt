package now.getlinked.onboarding.ui

import now.getlinked.art.ui.LinkArt
import org.jetbrains.compose.resources.StringResource

/** One card: an [art], a [title], and a [line]. */
data class PermissionCard(
    val art: LinkArt,
    val title: StringResource,
    val line: StringResource,
    /** The device word for this card, or null when it has none. */
    val word: String? = null,
)
