/*
 * Picks between two modes and supplies the store to the content below it through composition
 * locals. With no purchases, or a store that is neither available nor coming soon, every open
 * request only shows an included note. Otherwise `openStore` and `restore` set the shared
 * `request`, `restoring` and `open` state, and that state decides which sheet appears. While
 * `open` is true, a presenter is built and the paywall or sales sheet waits for a first real
 * state. After a purchase, a celebration covers the sheet and then closes it.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.store.application.Purchases
import now.getlinked.store.domain.Capability
import now.getlinked.store.domain.Offer
import now.getlinked.store.domain.Store
import now.getlinked.store.ports.StoreAvailability
import now.getlinked.store.presenters.PlanTerms
import now.getlinked.store.presenters.StorePresenter
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.store_included_title
import now.getlinked.ui.resources.store_included_where
import now.getlinked.ui.resources.store_ok
import now.getlinked.ui.resources.store_upgrade
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview


/**
 * Upper bound, in milliseconds, on how long an opened sheet stays hidden while the presenter still
 * reports Loading.
 */
private const val LoadingGraceMs = 700L

/**
 * Provides the real store to the purchase UI and owns the in-app paywall and
 * sales sheet.
 *
 * Without a store to sell, a request to open it shows the included note instead.
 */
@Composable
fun StoreHost(
    purchases: Purchases?,
    theme: @Composable (content: @Composable () -> Unit) -> Unit = { it() },
    onManage: (productId: String?) -> Unit = {},
    accountEmail: () -> String? = { null },
    onChangePlayAccount: () -> Unit = {},
    content: @Composable () -> Unit,
) {
    // Counts availability changes from the current `purchases`; the collector restarts when
    // `purchases` changes.
    var revision by remember { mutableIntStateOf(0) }
    LaunchedEffect(purchases) {
        purchases?.availabilityChanges?.collect { revision++ }
    }
    // Reading `revision` here makes this line run again after each availability change; the
    // comparison itself always holds.
    val comingSoon = revision >= 0 && purchases?.availability == StoreAvailability.ComingSoon
    // ComingSoon keeps the full host so the store can be shown, though nothing is sold.
    if (purchases == null || (!purchases.available && purchases.availability != StoreAvailability.ComingSoon)) {
        IncludedNoteHost(theme, content)
        return
    }

    var request by remember { mutableStateOf<StoreRequest?>(null) }
    var open by remember { mutableStateOf(false) }
    var restoring by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val held = LocalEntitlement.current

    // The entitlement is live, but a stable object is what the presenter's
    // flow wants: it is built once, then reads through this.
    val entitlement = remember { MutableStateFlow(held) }
    SideEffect { entitlement.value = held }
    // When coming soon and the purchases report no store, App Store terms are assumed.
    val store = purchases.store ?: if (comingSoon) Store.AppStore else null

    val plan = PlanTerms.managedBy(currentPlan(), store)

    // Offers for the held product; null when the store can't list them.
    var onSale by remember { mutableStateOf<List<Offer>?>(null) }
    // Keyed on the held product, so offers are fetched again when it changes. A failed fetch
    // leaves null, and nothing is fetched when coming soon or when nothing with a product id is
    // held.
    LaunchedEffect(held.productId) {
        if (!comingSoon && held.capabilities.isNotEmpty() && held.productId != null) {
            onSale = runCatching { purchases.offers() }.getOrNull()
        }
    }

    val manage by rememberUpdatedState(onManage)
    // Managing a subscription is offered only for the App Store while it actually sells.
    val subscriptions = store == Store.AppStore && !comingSoon
    // Reads the entitlement through the flow, so this lambda sees the live value. A request whose
    // capability is already allowed is dropped without opening anything; a request with no
    // capability always opens.
    val openStore: (StoreRequest) -> Unit = { asked ->
        val need = asked.capability
        if (need == null || !entitlement.value.allows(need)) {
            request = asked
            restoring = false
            open = true
        }
    }
    val manageSubscription: (() -> Unit)? =
        if (subscriptions) ({ manage(held.productId) }) else null
    // Opens with no request and restoring set; the presenter reads `restoring` only when it is
    // built.
    val restore: () -> Unit = {
        request = null
        restoring = true
        open = true
    }

    CompositionLocalProvider(
        LocalPlan provides PlanTerms.withTerms(plan, onSale),
        LocalOpenStore provides openStore,
        LocalStore provides store,
        LocalManageSubscription provides manageSubscription,
        LocalStoreSells provides !comingSoon,
        LocalStoreComingSoon provides comingSoon,
        LocalRestorePurchases provides (if (comingSoon) null else restore),
    ) {
        content()

        // Returning early removes the presenter, `ready` and celebration state from composition,
        // so each opening starts them fresh.
        if (!open) return@CompositionLocalProvider
        // The presenter is built fresh per sheet and torn down on close.
        val presenter = remember {
            // The close callback clears `open`, which discards this presenter.
            StorePresenter(purchases, scope, { open = false }, restoring, entitlement, onManage, accountEmail, onChangePlayAccount)
        }
        val state by presenter.state.collectAsState()

        // Show the sheet once the store answers, or after the grace period at the latest.
        var ready by remember { mutableStateOf(false) }
        LaunchedEffect(Unit) {
            // Ends at the first non-Loading state or after the grace period, whichever comes
            // first; either way the sheet is then shown.
            withTimeoutOrNull(LoadingGraceMs) { presenter.state.first { it !is StoreUiState.Loading } }
            ready = true
        }
        if (!ready) return@CompositionLocalProvider

        // Where the purchased control sat, filled as it is measured.
        val origin = remember { mutableStateOf<Offset?>(null) }
        // The last screen before the purchase, shown while the celebration runs.
        val beforePurchase = remember { arrayOf(state) }
        // Becomes true once the celebration reports that it covers the screen; from then on the
        // sheet is no longer composed.
        var covered by remember { mutableStateOf(false) }
        val purchased = state == StoreUiState.Purchased
        // Written during composition without making a state change, so the last pre-purchase
        // screen is kept without an extra recomposition.
        if (!purchased) beforePurchase[0] = state

        CompositionLocalProvider(LocalPurchaseOrigin provides origin) {
            if (!covered) theme {
                val shown = if (purchased) beforePurchase[0] else state
                // A request naming a capability opens the paywall; any other the sales sheet.
                val lead = request?.takeIf { it.capability != null }
                // For example, a request with a capability and a lead goes to the paywall, while a
                // restore, whose request is null, goes to the sales sheet.
                if (lead != null) PaywallLayer(shown, presenter::onEvent, lead)
                else StoreSheet(shown, presenter::onEvent, request)
            }
        }
        // Composed after the sheet so it draws on top; finishing sends Close through the
        // presenter, which closes via its callback.
        if (purchased) {
            theme {
                PurchaseCelebration(
                    origin = origin.value,
                    onCovered = { covered = true },
                    onDone = { presenter.onEvent(StoreEvent.Close) },
                )
            }
        }
    }
}

/** Without a store, a request to open it shows the included note instead. */
@Composable
private fun IncludedNoteHost(
    theme: @Composable (content: @Composable () -> Unit) -> Unit,
    content: @Composable () -> Unit,
) {
    // Non-null while the note is shown; the request's capability and paywall lead are ignored in
    // this mode.
    var lead by remember { mutableStateOf<String?>(null) }
    CompositionLocalProvider(LocalOpenStore provides { asked -> lead = asked.lead }) {
        content()
        lead?.let { text ->
            theme { IncludedNote(text) { lead = null } }
        }
    }
}

/** Tells the user that what they asked for is a Pro feature their plan leaves out. */
@Composable
internal fun IncludedNote(lead: String, onDismiss: () -> Unit) {
    // Dismissing by the button or outside the dialog clears `lead` in the caller.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { PillButton(stringResource(Res.string.store_ok), onDismiss, style = PillStyle.Primary) },
        title = { Text(stringResource(Res.string.store_included_title)) },
        text = { Text(lead + "\n\n" + stringResource(Res.string.store_included_where)) },
    )
}

/** For callers that provide their own dialog shell. */
@Composable
fun IncludedNoteContent(lead: String, onDismiss: () -> Unit) {
    // Shows the same title, text and button as the dialog, laid out for a container the caller
    // supplies.
    Column(
        modifier = Modifier.fillMaxWidth().background(LinkTheme.colors.well).padding(LinkTheme.spacing.s4),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(stringResource(Res.string.store_included_title), style = MaterialTheme.typography.titleMedium)
        Text(lead + "\n\n" + stringResource(Res.string.store_included_where), style = MaterialTheme.typography.bodyMedium)
        PillButton(stringResource(Res.string.store_ok), onDismiss, style = PillStyle.Primary)
    }
}

@Preview
@Composable
private fun IncludedNoteContentPreview() {
    // Shows the included note as it appears inside a caller's own shell.
    LinkTheme {
        IncludedNoteContent(
            "Emoji reactions are included in Link Pro.",
            onDismiss = {},
        )
    }
}
