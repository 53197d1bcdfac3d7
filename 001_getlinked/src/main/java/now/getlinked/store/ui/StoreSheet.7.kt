/*
 * Builds the legal disclosure and purchase-button wording shown beneath store offers. StoreLegal
 * reads the offer cards to decide two things: whether any card recurs, and whether one card offers
 * a single intro cycle. It then either shows a disclosure above LegalLinks or formats one string
 * for LegalLinkedText. LegalLinks keeps the open document in remembered state. The button helpers
 * read each card's ownership and unconfirmed flags.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.designsystem.LinkTheme
import now.getlinked.legal.ui.LegalDialog
import now.getlinked.legal.ui.LegalDocument
import now.getlinked.legal.ui.LegalLinkedText
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.store_buy
import now.getlinked.ui.resources.store_finish_purchase
import now.getlinked.ui.resources.store_included_in_plan
import now.getlinked.ui.resources.store_legal
import now.getlinked.ui.resources.store_legal_app_store
import now.getlinked.ui.resources.store_legal_intro
import now.getlinked.ui.resources.store_legal_intro_app_store
import now.getlinked.ui.resources.store_legal_once_app_store
import now.getlinked.ui.resources.store_your_plan
import org.jetbrains.compose.resources.stringResource

/**
 * The legal text beneath the store offers. In the app store it shows the disclosure with separate Terms and
 * Privacy links; elsewhere a single text with the links inline.
 */
@Composable
fun StoreLegal(cards: List<OfferCardUiState>) {
    // Only the first card with exactly one intro cycle counts, so cards with zero or two or more
    // cycles never add intro wording. For example, with cards [introCycles 2, introCycles 1], the
    // second card's period is used. With no such card this is null and the plain texts are chosen.
    val introPeriod = cards.firstOrNull { it.introCycles == 1 }?.let { firstPeriodText(it.period) }
    val terms = stringResource(LegalDocument.Terms.title)
    val privacy = stringResource(LegalDocument.Privacy.title)
    if (inAppStore()) {
        // Any card whose period is not Once makes this a subscription disclosure. An empty list
        // gives false, so it shows the one-time text.
        val subscription = cards.any { it.period != OfferPeriod.Once }
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The one-time text is tested first, so it wins even when introPeriod is set, since no
            // card recurs.
            val text = when {
                !subscription -> stringResource(Res.string.store_legal_once_app_store)
                introPeriod != null -> stringResource(Res.string.store_legal_intro_app_store, introPeriod)
                else -> stringResource(Res.string.store_legal_app_store)
            }
            Text(
                text = text,
                color = LinkTheme.colors.text2,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall,
            )
            LegalLinks(terms, privacy)
        }
    } else {
        // The intro variant takes the period as a third argument after the two titles. When
        // introPeriod is null, the elvis falls back to the two-argument text.
        val legal = introPeriod?.let { stringResource(Res.string.store_legal_intro, terms, privacy, it) }
            ?: stringResource(Res.string.store_legal, terms, privacy)
        LegalLinkedText(
            text = legal,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * The Terms and Privacy links beneath the app-store disclosure; tapping one opens that document in a dialog.
 */
@Composable
private fun LegalLinks(terms: String, privacy: String) {
    // Null means no dialog is shown. Remembering the value keeps the chosen document across
    // recompositions.
    var reading by remember { mutableStateOf<LegalDocument?>(null) }
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2, Alignment.CenterHorizontally),
        itemVerticalAlignment = Alignment.CenterVertically,
        content = {
            TextButton(onClick = { reading = LegalDocument.Terms }) { Text(terms) }
            TextButton(onClick = { reading = LegalDocument.Privacy }) { Text(privacy) }
        },
    )
    // The dialog's dismiss callback resets the state to null, which removes the dialog on the next
    // composition.
    reading?.let { LegalDialog(document = it) { reading = null } }
}

/**
 * The event a buy button fires for [card]: finishing an unconfirmed purchase, else starting a new one.
 */
fun buyOrFinish(card: OfferCardUiState): StoreEvent =
    if (card.unconfirmed) StoreEvent.FinishPurchase else StoreEvent.Buy(card.id)

/**
 * The label on [card]'s purchase button: this plan, included in the plan, awaiting confirmation, or buying.
 */
@Composable
fun buyText(card: OfferCardUiState): String = stringResource(
    when {
        // Ownership is checked before unconfirmed, so an owned card shows its plan label even when
        // unconfirmed is true. buyOrFinish, by contrast, looks only at unconfirmed.
        card.owned == Ownership.Current -> Res.string.store_your_plan
        card.owned == Ownership.Included -> Res.string.store_included_in_plan
        card.unconfirmed -> Res.string.store_finish_purchase
        else -> Res.string.store_buy
    },
)

/** Whether [card] can still be bought. */
val OfferCardUiState.buyable: Boolean
    get() = owned == Ownership.None
