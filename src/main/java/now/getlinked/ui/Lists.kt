package now.getlinked.ui

import androidx.compose.runtime.Composable
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.list_bullet
import now.getlinked.ui.resources.list_separator
import org.jetbrains.compose.resources.stringResource

/**
 * Joins strings into one display value using the localized list separator.
 */
@Composable
fun List<String>.joinedForDisplay(): String = joinToString(stringResource(Res.string.list_separator))

/**
 * Formats one item with the localized list bullet.
 */
@Composable
fun bullet(item: String): String = stringResource(Res.string.list_bullet, item)
