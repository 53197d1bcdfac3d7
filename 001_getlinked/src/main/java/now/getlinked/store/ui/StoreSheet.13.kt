/*
 * Renders pieces of the store sheet flow: a terminal confirmation sheet, the offers page and a
 * note confirming an active subscription. None of these composables hold state of their own; every
 * user action becomes a StoreEvent passed to the caller's onEvent callback. Each callback is
 * wrapped in remember keyed on onEvent, so the same lambda instance is reused across
 * recompositions until onEvent itself changes. SubscribedNote reads its plan from LocalPlanUiState
 * instead of a parameter, so what it shows depends on what that composition local supplies where
 * it is called.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_check
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.store_done
import now.getlinked.ui.resources.store_manage
import now.getlinked.ui.resources.store_manage_app_store
import now.getlinked.ui.resources.store_subscribed_body
import now.getlinked.ui.resources.store_subscribed_body_app_store
import now.getlinked.ui.resources.store_subscribed_title
import org.jetbrains.compose.resources.stringResource
import now.getlinked.designsystem.resources.Res as DesignSystemRes

/** Terminal sheet with an icon, a title, a body and a "Done" button that closes the store. */
@Composable
private fun Settled(
    icon: Painter,
    title: String,
    body: String,
    onEvent: (StoreEvent) -> Unit,
) {
    // Spacing tokens are read once and reused for the tile size, the corner radius and the gap
    // between items.
    val spacing = LinkTheme.spacing
    // Dismissing the sheet and tapping Done both send StoreEvent.Close, so every way out of this
    // terminal state goes through one event. With onBack set to null, the sheet gets no back
    // action.
    BottomSheet(
        title = stringResource(Res.string.store_done),
        onDismiss = remember(onEvent) { { onEvent(StoreEvent.Close) } },
        onBack = null,
        footer = {
            PillButton(
                label = stringResource(Res.string.store_done),
                onClick = remember(onEvent) { { onEvent(StoreEvent.Close) } },
                modifier = Modifier.testTag("e2e:store.done"),
                style = PillStyle.Primary,
            )
        },
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(spacing.s4),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon sits in a fixed s20 square tile. The background and the border share the
            // same s5 rounded shape, so the hairline follows the filled corners.
            Box(
                modifier = Modifier
                    .size(spacing.s20)
                    .background(LinkTheme.colors.surface2, RoundedCornerShape(spacing.s5))
                    .border(1.dp, LinkTheme.colors.hairline, RoundedCornerShape(spacing.s5)),
                contentAlignment = Alignment.Center,
            ) {
                // contentDescription is null, so accessibility services skip the icon; the title
                // and body text carry the meaning.
                Icon(
                    painter = icon,
                    contentDescription = null,
                    modifier = Modifier.size(spacing.s8),
                    tint = LinkTheme.colors.text1,
                )
            }
            Text(
                text = title,
                style = MaterialTheme.typography.titleSmall,
                textAlign = TextAlign.Center,
            )
            // The body uses the secondary text colour so it reads as subordinate to the centred
            // title above it.
            Text(
                text = body,
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/** The offerings page. */
@Composable
private fun Offers(
    state: StoreUiState.Offers,
    onEvent: (StoreEvent) -> Unit,
    request: StoreRequest,
    sideBySide: Boolean,
) {
    // Offers only forwards calls: tab and plan selections become TabSelected and PlanSelected
    // events. request and sideBySide reach only the footer, whose buy action sends StartBuy with a
    // null argument.
    OffersTabs(
        state = state,
        onEvent = onEvent,
        onTabSelected = remember(onEvent) { { tab -> onEvent(StoreEvent.TabSelected(tab)) } },
        onPlanSelected = remember(onEvent) { { planId -> onEvent(StoreEvent.PlanSelected(planId)) } },
        footer = {
            OffersFooter(
                state = state,
                sideBySide = sideBySide,
                request = request,
                onBuyMyself = remember(onEvent) { { onEvent(StoreEvent.StartBuy(null)) } },
            )
        },
    )
}

/**
 * Confirms the player's active subscription. When the plan is managed from this store, a manage
 * button is offered; otherwise the note says where the plan was bought.
 */
@Composable
fun SubscribedNote(onEvent: (StoreEvent) -> Unit) {
    val spacing = LinkTheme.spacing
    // The plan comes from the composition local, so the same call can render differently depending
    // on what the surrounding tree provides.
    val plan = LocalPlanUiState.current
    TonalCard {
        Column(
            verticalArrangement = Arrangement.spacedBy(spacing.s2),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(spacing.s3),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(DesignSystemRes.drawable.ic_check),
                    contentDescription = null,
                    modifier = Modifier.size(spacing.s5),
                    tint = LinkTheme.colors.primary,
                )
                Text(
                    text = stringResource(Res.string.store_subscribed_title),
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            // manageHere picks the body. When it is true, the subscribed body resource is shown;
            // when it is false, the text comes from boughtElsewhereText, which is given the whole
            // plan state.
            Text(
                text = if (plan.manageHere) {
                    // storeString receives both the generic resource and its app_store variant,
                    // and the choice between them is made there.
                    storeString(Res.string.store_subscribed_body, Res.string.store_subscribed_body_app_store)
                } else {
                    boughtElsewhereText(plan)
                },
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyMedium,
            )
            // The manage button uses the same condition as the body text. A plan bought elsewhere
            // therefore shows only the note, with no action to take.
            if (plan.manageHere) {
                // Tapping sends StoreEvent.Manage, and the test tag lets end-to-end tests find the
                // button.
                PillButton(
                    label = storeString(Res.string.store_manage, Res.string.store_manage_app_store),
                    onClick = remember(onEvent) { { onEvent(StoreEvent.Manage) } },
                    modifier = Modifier.testTag("e2e:plan.manage"),
                    style = PillStyle.Tonal,
                )
            }
        }
    }
}
