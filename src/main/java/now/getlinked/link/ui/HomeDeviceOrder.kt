/*
 * Builds the list of home-screen device cards and keeps their on-screen order steady as the data
 * changes. homeDeviceRows gathers the cards and removes duplicate ids. rememberShownOrder turns
 * the cards into ids and passes them through a HomeDeviceOrder, taken from LocalHomeDeviceOrder or
 * else remembered locally. It then maps the ids it gets back onto the cards. The kept order lives
 * in Compose state, while keptOrder does the merge as a pure function.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf

import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountDeviceStatus

/**
 * Holds the shown order of the home device rows. The order is computed fresh from each snapshot but
 * held against the kept one: a row that was already shown stays put, a newcomer lands right after
 * the nearest row ahead of it in the fresh order that is already shown (or at the top if there is
 * none), and a row that left drops out. Only [thaw] drops the hold and lets the order settle to
 * what it would be fresh.
 */
class HomeDeviceOrder {
    /**
     * Null means there is no hold, so the next of() returns the fresh ids unchanged and keeps them
     * as the new hold.
     */
    private var kept: List<String>? by mutableStateOf(null)

    fun of(ids: List<String>): List<String> {
        val shown = keptOrder(kept, ids)
        if (kept != shown) kept = shown
        return shown
    }

    /** Drops the hold: the next [of] takes the fresh order as it is. */
    fun thaw() {
        kept = null
    }
}

val LocalHomeDeviceOrder: ProvidableCompositionLocal<HomeDeviceOrder?> = staticCompositionLocalOf { null }

/** Macs, TVs, the account's other devices and owned peers, de-duplicated by id and ordered by recency. */
fun homeDeviceRows(
    state: PhoneHomeUiState,
    accountDevices: List<AccountDeviceRow>,
    peers: List<AndroidDeviceUiState>,
): List<HomeDeviceRow> {
    val macs = (listOfNotNull(state.focusRow()) + state.otherMacs).map { HomeDeviceRow.Mac(it) }
    val tvs = state.tvs.map { HomeDeviceRow.Tv(it) }
    val others = accountDevices.filter { it.state != AccountDeviceStatus.ThisDevice }.map { HomeDeviceRow.Account(it) }
    val shared = peers.filter { it.owner != null }.map { HomeDeviceRow.Shared(it) }
    // distinctBy keeps the first card for each id, so with a shared id a Mac wins over a Tv, a Tv
    // over an Account, and an Account over a Shared.
    return state.recentDevices.ordered((macs + tvs + others + shared).distinctBy { it.id }) { it.id }
}

/**
 * Merges the fresh [ids] into the [kept] order: kept ids that are still live keep their places,
 * each new id goes right after the nearest id before it in [ids] that is already placed, or first.
 */
fun keptOrder(kept: List<String>?, ids: List<String>): List<String> {
    if (kept == null) return ids
    val live = ids.toSet()
    val shown = kept.filter { it in live }.toMutableList()
    val placed = shown.toMutableSet()
    ids.forEachIndexed { index, id ->
        if (id !in placed) {
            // Example: kept [a, c] with ids [b, a, d, c] gives shown [a, c]. b has nothing placed
            // before it, so it goes first: [b, a, c]. d finds a before it, so it goes after a: [b,
            // a, d, c].
            val after = (index - 1 downTo 0).map { ids[it] }.firstOrNull { it in placed }
            shown.add(if (after == null) 0 else shown.indexOf(after) + 1, id)
            placed += id
        }
    }
    return shown
}

@Composable
fun rememberShownOrder(rows: List<HomeDeviceRow>, thaw: Boolean): List<HomeDeviceRow> {
    val order = LocalHomeDeviceOrder.current ?: remember { HomeDeviceOrder() }
    // Keyed on order, this runs once each time thaw turns true, not on every recomposition. It
    // runs before of(), so this same pass already gets the fresh order.
    if (thaw) remember(order) { order.thaw() }
    val byId = rows.associateBy { it.id }
    // associateBy keeps the last card for a repeated id, and mapNotNull skips any id that has no
    // card.
    return order.of(rows.map { it.id }).mapNotNull(byId::get)
}
