/*
 * Composables that draw the store sheet's states: a loading pane, a settled pane with an action,
 * and the live offers surface. Offers stacks its parts in a fixed order: an optional subscribed
 * note, then whatever the current message calls for, then the Pro offers, then the restore and
 * legal links. The subscribed note and the move note share one sunken tonal card style. Each note
 * hands the card's own scope to a separate content function, which lays out the card's children.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardTone
import now.getlinked.designsystem.components.EmptyState
import now.getlinked.designsystem.components.LoadingIndicator
import now.getlinked.designsystem.components.SnackbarOn
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.store.domain.Store
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.store_bought_on_app_store
import now.getlinked.ui.resources.store_bought_outside_app_store
import now.getlinked.ui.resources.store_loading
import now.getlinked.ui.resources.store_loading_app_store
import org.jetbrains.compose.resources.stringResource

/**
 * The loading state: a centred spinner with its label, in a padded pane.
 */
@Composable
private fun Loading() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(LinkTheme.spacing.s6),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
    ) {
        LoadingIndicator(tint = LinkTheme.colors.primary)

        // storeString is given two resources, a general loading label and an App Store one; the
        // choice between them is made inside storeString, not here.
        val loadingLabel = storeString(Res.string.store_loading, Res.string.store_loading_app_store)
        Text(
            text = loadingLabel,
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * The settled state, for when there is no picker to offer: an icon, a title
 * and a body, with an action below them.
 */
@Composable
private fun Settled(icon: Painter, title: String, body: String, onEvent: (StoreEvent) -> Unit) {
    // The action slot is filled by settledContent with the same onEvent, so taps in the settled
    // pane reach the same handler as the other states.
    EmptyState(
        icon = icon,
        title = title,
        body = body,
        action = { settledContent(onEvent) },
    )
}

/**
 * The live purchase surface: the subscribed note when the user is already
 * subscribed, the current store message, the Pro offers and the restore and
 * legal links.
 * @param request The open's request, whose lead is shown above the offers.
 * @param sideBySide Whether the offer cards are laid out side by side.
 */
@Composable
private fun Offers(
    state: StoreUiState.Offers,
    onEvent: (StoreEvent) -> Unit,
    request: StoreRequest?,
    sideBySide: Boolean,
) {
    // The subscribed note is added above the offers, not in place of them, so a subscribed user
    // still sees the full surface below it.
    if (state.subscribed) SubscribedNote(onEvent)
    // A message is handled one of three ways: null shows nothing, UpdateFailed becomes an inline
    // move note that gets the full state, and any other message goes to SnackbarOn with its text
    // from messageText.
    when (val message = state.message) {
        null -> Unit
        StoreMessage.UpdateFailed -> MoveNote(state, onEvent)
        else -> SnackbarOn(messageText(message))
    }
    // The offers are drawn whatever the message is, so after a failed update they stay usable;
    // lead is null when no request was passed.
    ProOffers(
        state = state,
        onEvent = onEvent,
        lead = request?.lead,
        sideBySide = sideBySide,
    )
    RestoreAndLegal(state, onEvent)
}

/**
 * The note shown to an already subscribed user, in a sunken tonal card.
 */
@Composable
fun SubscribedNote(onEvent: (StoreEvent) -> Unit) {
    val spacing = LinkTheme.spacing
    // The plan is read here, then handed with spacing and onEvent to subscribedNoteContent, which
    // adds its children inside the card through the scope passed as this.
    val plan = currentPlan()
    TonalCard(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("e2e:store.subscribed"),
        tone = CardTone.Sunken,
        shape = LinkTheme.shapes.md,
        padding = PaddingValues(spacing.s4),
    ) {
        subscribedNoteContent(spacing, plan, onEvent, this)
    }
}

/**
 * Where the plan was bought: "on the App Store" when the plan says so,
 * "outside this app" otherwise.
 */
@Composable
fun boughtElsewhereText(plan: PlanUiState): String = stringResource(
    if (plan.boughtIn == Store.AppStore) Res.string.store_bought_on_app_store
    else Res.string.store_bought_outside_app_store,
)

/**
 * The move note, shown in a sunken tonal card above the offers, which stay live.
 */
@Composable
fun MoveNote(state: StoreUiState.Offers, onEvent: (StoreEvent) -> Unit) {
    val spacing = LinkTheme.spacing
    TonalCard(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("e2e:store.move"),
        tone = CardTone.Sunken,
        shape = LinkTheme.shapes.md,
        padding = PaddingValues(spacing.s4),
    ) {
        // The card's scope is passed as this so moveNoteContent can lay out inside the card;
        // unlike the subscribed note, which gets the plan, this note gets the whole offers state.
        moveNoteContent(spacing, onEvent, state, this)
    }
}
