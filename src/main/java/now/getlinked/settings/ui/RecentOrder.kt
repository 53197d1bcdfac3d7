/*
 * Orders items by recency through RecentDevices and reconciles that with the previously shown
 * order through keptOrder; rememberFrozenOrder carries each result into the next composition.
 */
package now.getlinked.settings.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import now.getlinked.link.ui.keptOrder
import now.getlinked.recents.domain.RecentDevices

fun <T> frozenOrder(
    shown: List<String>,
    items: List<T>,
    recents: RecentDevices,
    id: (T) -> String,
): List<T> {
    // If two items share an id, the last one wins.
    val byId = items.associateBy(id)
    val ordered = recents.ordered(items, id).map(id)
    // An empty previous order is passed as null, and every id keptOrder returns must exist in
    // items or getValue throws.
    return keptOrder(shown.takeIf(List<String>::isNotEmpty), ordered).map(byId::getValue)
}

@Composable
fun <T> rememberFrozenOrder(
    items: List<T>,
    recents: RecentDevices,
    id: (T) -> String,
): List<T> {
    // Plain array holder: updating the last shown order must not trigger recomposition.
    val shown = remember { arrayOf(emptyList<String>()) }
    return frozenOrder(shown[0], items, recents, id).also { shown[0] = it.map(id) }
}
