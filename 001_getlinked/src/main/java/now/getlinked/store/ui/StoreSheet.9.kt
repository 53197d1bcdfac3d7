/*
 * Turns offer card state and store messages into localized text and small pieces of UI for the
 * store sheet. termsText builds on thenText, which builds on periodText. priceLabel uses
 * firstPeriodText when the intro offer lasts a single cycle and periodText otherwise. Every
 * function reads strings through stringResource, so each one must run inside composition.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composable
import java.util.Locale
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.store_then
import now.getlinked.ui.resources.store_period_first_year
import now.getlinked.ui.resources.store_period_first_month
import now.getlinked.ui.resources.store_period_first_week
import now.getlinked.ui.resources.store_terms_and
import now.getlinked.ui.resources.store_period_year
import now.getlinked.ui.resources.store_period_month
import now.getlinked.ui.resources.store_period_week
import now.getlinked.ui.resources.store_period_once
import now.getlinked.ui.resources.store_offer_for_good
import now.getlinked.ui.resources.store_offer_cancel
import now.getlinked.ui.resources.store_message_on_another_account
import now.getlinked.ui.resources.store_message_on_another_account_app_store
import now.getlinked.ui.resources.store_message_not_verified
import now.getlinked.ui.resources.store_message_not_verified_app_store
import now.getlinked.ui.resources.store_message_integrity_failed
import now.getlinked.ui.resources.store_message_refused
import now.getlinked.ui.resources.store_message_unavailable
import now.getlinked.ui.resources.store_message_unavailable_app_store
import now.getlinked.ui.resources.store_message_nothing_to_restore
import now.getlinked.ui.resources.store_message_nothing_to_restore_app_store
import now.getlinked.ui.resources.store_message_already_owned
import now.getlinked.ui.resources.store_message_already_owned_app_store
import now.getlinked.ui.resources.store_message_restored
import now.getlinked.ui.resources.store_message_moved_recently
import org.jetbrains.compose.resources.stringResource

/**
 * An empty list, so a preview that uses it shows no offer cards.
 */
val PreviewCards = emptyList<OfferCardUiState>()

@Composable
fun OfferTags(card: OfferCardUiState) {
    // Returns without emitting anything when the card has neither a badge nor a save percent, so
    // no empty row or spacing is laid out.
    if (card.badge == null && card.savePercent == null) return
    val spacing = LinkTheme.spacing
    // FlowRow wraps the tags onto new lines, with gap s2 between tags on a line and gap s1 between
    // lines.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalArrangement = Arrangement.spacedBy(spacing.s1)) {
        OfferTagItems(card)
    }
}

@Composable
fun thenText(card: OfferCardUiState): String? {
    // Returns null for one-time offers and for offers without a regular price, because nothing is
    // charged after the first payment.
    if (card.regularPrice == null || card.period == OfferPeriod.Once) return null
    val period = periodText(card.period).orEmpty()
    // An Other period has no label, so orEmpty passes an empty period argument. Uppercasing with
    // Locale.ROOT keeps the capitalization the same in every device locale.
    val text = stringResource(Res.string.store_then, card.regularPrice, period)
    // Capitalize the first letter of the localized text.
    return text.replaceFirstChar { it.uppercase(Locale.ROOT) }
}

/**
 * With introCycles 1 and a Year period this gives the first-year label. With introCycles 2, or
 * with Once or Other, it falls back to periodText, which gives the once label or null.
 */
@Composable
fun priceLabel(card: OfferCardUiState): String? =
    (if (card.introCycles == 1) firstPeriodText(card.period) else null) ?: periodText(card.period)

@Composable
fun firstPeriodText(period: OfferPeriod): String? = when (period) {
    OfferPeriod.Year -> stringResource(Res.string.store_period_first_year)
    OfferPeriod.Month -> stringResource(Res.string.store_period_first_month)
    OfferPeriod.Week -> stringResource(Res.string.store_period_first_week)
    else -> null
}

@Composable
fun termsText(card: OfferCardUiState): String {
    // One-time offers show only the for-good text and never the cancel text.
    if (card.period == OfferPeriod.Once) return stringResource(Res.string.store_offer_for_good)
    val cancel = stringResource(Res.string.store_offer_cancel)
    val then = thenText(card)
    // For a Month card with a regular price, this joins the capitalized then-text and the cancel
    // text through store_terms_and. Without a then-text, only the cancel text is shown.
    return if (then == null) cancel else stringResource(Res.string.store_terms_and, then, cancel)
}

@Composable
fun periodText(period: OfferPeriod): String? = when (period) {
    OfferPeriod.Year -> stringResource(Res.string.store_period_year)
    OfferPeriod.Month -> stringResource(Res.string.store_period_month)
    OfferPeriod.Week -> stringResource(Res.string.store_period_week)
    OfferPeriod.Once -> stringResource(Res.string.store_period_once)
    // Other has no label, so callers must handle null.
    OfferPeriod.Other -> null
}

@Composable
fun messageText(message: StoreMessage): String = when (message) {
    // Messages with a second app store resource go through storeString with both ids. The
    // remaining messages read a single string.
    StoreMessage.OnAnotherAccount -> storeString(
        Res.string.store_message_on_another_account,
        Res.string.store_message_on_another_account_app_store,
    )
    StoreMessage.NotVerified -> storeString(
        Res.string.store_message_not_verified,
        Res.string.store_message_not_verified_app_store,
    )
    StoreMessage.IntegrityFailed -> stringResource(Res.string.store_message_integrity_failed)
    StoreMessage.Refused -> stringResource(Res.string.store_message_refused)
    StoreMessage.Unavailable -> storeString(
        Res.string.store_message_unavailable,
        Res.string.store_message_unavailable_app_store,
    )
    StoreMessage.NothingToRestore -> storeString(
        Res.string.store_message_nothing_to_restore,
        Res.string.store_message_nothing_to_restore_app_store,
    )
    StoreMessage.AlreadyOwned -> storeString(
        Res.string.store_message_already_owned,
        Res.string.store_message_already_owned_app_store,
    )
    StoreMessage.Restored -> stringResource(Res.string.store_message_restored)
    StoreMessage.MovedRecently -> stringResource(Res.string.store_message_moved_recently)
}

/**
 * Wraps the rail in LinkTheme at Touch density. It passes a no-op buy callback and uses lead as
 * the featured card.
 */
@Composable
internal fun SheetPreview(
    state: StoreUiState,
    lead: String? = null,
) = LinkTheme(LinkDensity.Touch) {
    Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4)) {
        OffersRail(state.cards, onBuy = { }, featured = lead)
    }
}
