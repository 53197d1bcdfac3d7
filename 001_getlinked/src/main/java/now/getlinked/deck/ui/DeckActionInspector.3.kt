/*
 * Shows an icon picker for the deck editor: a trimmed, lowercased query filters the
 * name-to-drawable map `deckIcons` into at most 30 names. Those names are laid out ten per row
 * with `EvenGrid`. Tapping a cell reports its name through `onPick`. The highlight is decided by
 * the drawable each name resolves to.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.EvenGrid
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_editor_no_icons
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

private const val ICON_COLUMNS = 10

/**
 * The curated preview grid shown before the user starts typing.
 */
private val CuratedIcons = emptyList<String>()

/**
 * A filterable, icon-only grid drawn from [deckIcons]. An empty query shows
 * [CuratedIcons]; otherwise up to 30 matching names, one per distinct drawable.
 */
@Composable
private fun IconGrid(
    selected: String,
    query: String,
    onPick: (String) -> Unit
) {
    val trimmed = query.trim().lowercase()
    // Keyed on the normalised query, so "Cat " and "cat" reuse one result list. The filtering
    // reruns only when that key changes.
    val results = remember(trimmed) {
        // Substring match on names. `distinctBy` keeps the first name met for each drawable, so
        // aliases of one icon take a single cell. `take(30)` is applied after that, so the cap
        // counts distinct drawables.
        if (trimmed.isEmpty()) CuratedIcons else deckIcons.entries.filter { (name, _) -> name.contains(trimmed) }.distinctBy { it.value }.map { it.key }.take(30)
    }
    // If there are no results, the message echoes the query trimmed but with its original case,
    // and the early return skips the grid.
    if (results.isEmpty()) {
        Text(
            stringResource(Res.string.deck_editor_no_icons, query.trim()),
            style = MaterialTheme.typography.bodyMedium,
            color = LinkTheme.colors.text2
        )
        return
    }
    val selectedIcon = deckIcon(selected)
    EvenGrid(
        count = results.size,
        columns = ICON_COLUMNS,
        gap = DeckDp.d2
    ) { index, cellModifier ->
        val name = results[index]
        val icon = deckIcon(name)
        // The drawables are compared rather than the names. If the selected name is an alias
        // dropped by `distinctBy`, the kept alias for the same drawable still highlights.
        val isSelected = icon == selectedIcon
        Box(
            modifier = cellModifier
                .background(
                    if (isSelected) LinkTheme.colors.brand.copy(alpha = 0.15f) else Color.Transparent,
                    RoundedCornerShape(8.dp)
                )
                .border(
                    width = if (isSelected) 2.dp else 0.dp,
                    color = if (isSelected) LinkTheme.colors.brand else Color.Transparent,
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(vertical = 6.dp)
                .clickable { onPick(name) },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
        }
    }
}
