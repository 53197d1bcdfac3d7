/*
 * Renders the store sheet's body from a StoreUiState. The body is a padded, full-width column
 * whose content is chosen by a when over the states. Loading, Offers and ComingSoon go to their
 * own composables. Failure and empty states use the design-system EmptyState, and two of them
 * carry a dismiss button that emits DismissStore with a reason string through onEvent. Purchased
 * and Pending both use Settled, which also receives onEvent. From the request only the lead is
 * read here, and sideBySide is passed through only to Offers.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.EmptyState
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_check
import now.getlinked.designsystem.resources.ic_lock
import now.getlinked.designsystem.resources.ic_offline
import now.getlinked.designsystem.resources.ic_star
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.store_lead
import now.getlinked.ui.resources.store_never_mind_title
import now.getlinked.ui.resources.store_nothing_on_sale_body
import now.getlinked.ui.resources.store_nothing_on_sale_title
import now.getlinked.ui.resources.store_not_purchasable_body
import now.getlinked.ui.resources.store_not_purchasable_title
import now.getlinked.ui.resources.store_pending_body
import now.getlinked.ui.resources.store_pending_body_app_store
import now.getlinked.ui.resources.store_pending_title
import now.getlinked.ui.resources.store_purchased_body
import now.getlinked.ui.resources.store_purchased_title
import now.getlinked.ui.resources.store_title
import now.getlinked.ui.resources.store_unreachable_body
import now.getlinked.ui.resources.store_unreachable_body_app_store
import now.getlinked.ui.resources.store_unreachable_title
import now.getlinked.ui.resources.store_unreachable_title_app_store
import org.jetbrains.compose.resources.stringResource

/**
 * Root of the sheet body: a column that branches on the [StoreUiState].
 */
@Composable
private fun StoreState(
    state: StoreUiState,
    onEvent: (StoreEvent) -> Unit,
    request: StoreRequest?,
    sideBySide: Boolean,
) {
    // End-to-end tests find the sheet by this tag. The s3 spacing applies evenly between the
    // optional header texts and the state content below them.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("e2e:store.sheet")
            .padding(LinkTheme.spacing.s4),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
        horizontalAlignment = Alignment.Start,
    ) {
        // Offers and ComingSoon render their own header; the other states get the title and
        // lead here.
        if (state !is StoreUiState.Offers && state != StoreUiState.ComingSoon) {
            // This header appears for Loading, Unreachable, NothingOnSale, NotPurchasable,
            // Purchased and Pending, so all of those show the title above their own content.
            Text(text = stringResource(Res.string.store_title), style = MaterialTheme.typography.headlineSmall)
            // The lead is drawn in the secondary text colour, under the headline.
            Text(
                // Falls back to the default lead when the request carries none.
                text = request?.lead ?: stringResource(Res.string.store_lead),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // Offers is the only branch matched with is, because it carries data the Offers composable
        // reads. Every other state is compared as a single value.
        when (state) {
            // Loading gets no arguments, so nothing can be emitted while it shows.
            StoreUiState.Loading -> Loading()
            is StoreUiState.Offers -> Offers(state, onEvent, request, sideBySide)
            // Both the title and the body go through storeString, each with an app-store variant.
            // The dismiss reason is "noService", not the state's name. Its tag,
            // e2e:store.never-mind, is shared with NothingOnSale, so a test finds the same button
            // in either state.
            StoreUiState.Unreachable -> EmptyState(
                icon = painterResource(DesignRes.drawable.ic_offline),
                title = storeString(
                    Res.string.store_unreachable_title,
                    Res.string.store_unreachable_title_app_store,
                ),
                body = storeString(Res.string.store_unreachable_body, Res.string.store_unreachable_body_app_store),
                action = {
                    ActionLabel(
                        Res.string.store_never_mind_title,
                        "e2e:store.never-mind",
                        onClick = { DismissStore("noService").emit(onEvent) },
                    )
                },
            )
            // Unlike Unreachable, the strings here are fixed, and the dismiss reason
            // "nothingOnSale" matches the state.
            StoreUiState.NothingOnSale -> EmptyState(
                icon = painterResource(DesignRes.drawable.ic_star),
                title = stringResource(Res.string.store_nothing_on_sale_title),
                body = stringResource(Res.string.store_nothing_on_sale_body),
                action = {
                    ActionLabel(
                        Res.string.store_never_mind_title,
                        "e2e:store.never-mind",
                        onClick = { DismissStore("nothingOnSale").emit(onEvent) },
                    )
                },
            )
            // The lead is passed through raw, so it can be null, and the default lead fallback
            // used above does not apply. No onEvent is passed, so this branch emits nothing.
            StoreUiState.ComingSoon -> ComingSoon(request?.lead)
            // No action button for this state.
            StoreUiState.NotPurchasable -> EmptyState(
                icon = painterResource(DesignRes.drawable.ic_lock),
                title = stringResource(Res.string.store_not_purchasable_title),
                body = stringResource(Res.string.store_not_purchasable_body),
            )
            // Settled receives onEvent, so, unlike NotPurchasable, this state can still report
            // events.
            StoreUiState.Purchased -> Settled(
                icon = painterResource(DesignRes.drawable.ic_check),
                title = stringResource(Res.string.store_purchased_title),
                body = stringResource(Res.string.store_purchased_body),
                onEvent = onEvent,
            )
            // A pending purchase is shown as settled, with a store-specific body.
            StoreUiState.Pending -> Settled(
                icon = painterResource(DesignRes.drawable.ic_star),
                title = stringResource(Res.string.store_pending_title),
                body = storeString(Res.string.store_pending_body, Res.string.store_pending_body_app_store),
                onEvent = onEvent,
            )
        }
    }
}
