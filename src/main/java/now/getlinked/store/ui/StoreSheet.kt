/*
 * Renders the store inside a modal sheet and switches its body between loading, error and success
 * views, with previews that frame it at fixed widths. StoreSheet only wires the sheet: dismissal
 * becomes a Close event and the sheet's side-by-side flag is passed down. StoreContent animates
 * between states and, on success, lays out the story and the offer in a row or a column. User
 * actions travel back up only through onEvent; the state and request flow down as plain
 * parameters.
 */
package now.getlinked.store.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.snap
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.tooling.preview.PreviewScreenSizes
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.util.Locale
import now.getlinked.designsystem.LinkBrand
import now.getlinked.designsystem.LinkColors
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkMotion
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.LocalReduceMotion
import now.getlinked.designsystem.components.CardTone
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.ChipStyle
import now.getlinked.designsystem.components.EmptyState
import now.getlinked.designsystem.components.LinkCard
import now.getlinked.designsystem.components.LoadingIndicator
import now.getlinked.designsystem.components.ModalSheet
import now.getlinked.designsystem.components.ModalSheetOn
import now.getlinked.designsystem.components.BottomSheet
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.SnackbarOn
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.Res as DesignSystemRes
import now.getlinked.designsystem.resources.ic_check
import now.getlinked.designsystem.resources.ic_info
import now.getlinked.designsystem.resources.ic_lock
import now.getlinked.designsystem.resources.ic_offline
import now.getlinked.designsystem.resources.ic_star
import now.getlinked.designsystem.resources.ic_store
import now.getlinked.legal.ui.LegalDialog
import now.getlinked.legal.ui.LegalDocument
import now.getlinked.legal.ui.LegalLinkedText
import now.getlinked.store.domain.Store
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.store_bought_on_app_store
import now.getlinked.ui.resources.store_bought_outside_app_store
import now.getlinked.ui.resources.store_buy
import now.getlinked.ui.resources.store_change_play_account
import now.getlinked.ui.resources.store_coming_soon
import now.getlinked.ui.resources.store_coming_soon_ios
import now.getlinked.ui.resources.store_done
import now.getlinked.ui.resources.store_empty_heading
import now.getlinked.ui.resources.store_empty_message
import now.getlinked.ui.resources.store_error_heading
import now.getlinked.ui.resources.store_finish_purchase
import now.getlinked.ui.resources.store_hero_body
import now.getlinked.ui.resources.store_hero_sale
import now.getlinked.ui.resources.store_hero_title
import now.getlinked.ui.resources.store_included_in_plan
import now.getlinked.ui.resources.store_lead
import now.getlinked.ui.resources.store_legal
import now.getlinked.ui.resources.store_legal_app_store
import now.getlinked.ui.resources.store_legal_intro
import now.getlinked.ui.resources.store_legal_intro_app_store
import now.getlinked.ui.resources.store_legal_once_app_store
import now.getlinked.ui.resources.store_loading
import now.getlinked.ui.resources.store_loading_app_store
import now.getlinked.ui.resources.store_manage
import now.getlinked.ui.resources.store_manage_app_store
import now.getlinked.ui.resources.store_move_here
import now.getlinked.ui.resources.store_message_already_owned
import now.getlinked.ui.resources.store_message_already_owned_app_store
import now.getlinked.ui.resources.store_message_integrity_failed
import now.getlinked.ui.resources.store_message_moved_recently
import now.getlinked.ui.resources.store_message_not_verified
import now.getlinked.ui.resources.store_message_not_verified_app_store
import now.getlinked.ui.resources.store_message_nothing_to_restore
import now.getlinked.ui.resources.store_message_nothing_to_restore_app_store
import now.getlinked.ui.resources.store_message_on_another_account
import now.getlinked.ui.resources.store_message_on_another_account_app_store
import now.getlinked.ui.resources.store_message_refused
import now.getlinked.ui.resources.store_message_restored
import now.getlinked.ui.resources.store_message_unavailable
import now.getlinked.ui.resources.store_message_unavailable_app_store
import now.getlinked.ui.resources.store_never_mind_title
import now.getlinked.ui.resources.store_not_purchasable_body
import now.getlinked.ui.resources.store_not_purchasable_title
import now.getlinked.ui.resources.store_nothing_on_sale_body
import now.getlinked.ui.resources.store_nothing_on_sale_title
import now.getlinked.ui.resources.store_offer_cancel
import now.getlinked.ui.resources.store_offer_for_good
import now.getlinked.ui.resources.store_pay_once
import now.getlinked.ui.resources.store_payer
import now.getlinked.ui.resources.store_payer_app_store
import now.getlinked.ui.resources.store_pending_body
import now.getlinked.ui.resources.store_pending_body_app_store
import now.getlinked.ui.resources.store_pending_title
import now.getlinked.ui.resources.store_period_first_month
import now.getlinked.ui.resources.store_period_first_week
import now.getlinked.ui.resources.store_period_first_year
import now.getlinked.ui.resources.store_period_month
import now.getlinked.ui.resources.store_period_once
import now.getlinked.ui.resources.store_period_week
import now.getlinked.ui.resources.store_period_year
import now.getlinked.ui.resources.store_purchased_body
import now.getlinked.ui.resources.store_purchased_title
import now.getlinked.ui.resources.store_restore
import now.getlinked.ui.resources.store_retry
import now.getlinked.ui.resources.store_save
import now.getlinked.ui.resources.store_subscribed_body
import now.getlinked.ui.resources.store_subscribed_body_app_store
import now.getlinked.ui.resources.store_subscribed_title
import now.getlinked.ui.resources.store_terms_and
import now.getlinked.ui.resources.store_then
import now.getlinked.ui.resources.store_tick_look
import now.getlinked.ui.resources.store_title
import now.getlinked.ui.resources.store_unconfirmed
import now.getlinked.ui.resources.store_unreachable_body
import now.getlinked.ui.resources.store_unreachable_body_app_store
import now.getlinked.ui.resources.store_unreachable_title
import now.getlinked.ui.resources.store_unreachable_title_app_store
import now.getlinked.ui.resources.store_your_plan
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The request is forwarded untouched and only reaches StoreOffer; leaving it null is the default.
 */
@Composable
internal fun StoreSheet(
    state: StoreUiState,
    onEvent: (StoreEvent) -> Unit,
    request: StoreRequest? = null,
) {
    // The width decision belongs to ModalSheet, which hands StoreContent the Boolean as its lambda
    // argument.
    ModalSheet(onDismissRequest = { onEvent(StoreEvent.Close) }) { sideBySide ->
        StoreContent(state, onEvent, request = request, sideBySide = sideBySide)
    }
}


// Offer catalogue card
// ---------------------------------------------------------------------------

/** Accent colour for each offer period. */
private val PeriodSymbol.ink: Color
    get() = when (this) {
        // Monthly and Weekly share one accent because the when groups them.
        PeriodSymbol.Monthly, PeriodSymbol.Weekly -> LinkBrand.Teal
        PeriodSymbol.Annual -> LinkBrand.Cornflower
        PeriodSymbol.Lifetime -> LinkBrand.Lavender
    }

/** The glyph colour sits ON the coloured cover, so it needs real contrast. */
private val PeriodSymbol.glyphInk: Color
    get() = when (this) {
        // Only Lifetime turns the glyph light, since its Lavender cover is paired with Snow, while
        // every other period keeps Ink.
        PeriodSymbol.Monthly, PeriodSymbol.Weekly -> LinkBrand.Ink
        PeriodSymbol.Annual -> LinkBrand.Ink
        PeriodSymbol.Lifetime -> LinkBrand.Snow
    }

/** Aspect ratio of the Pro offer art. */
private const val PRO_ART_RATIO = 1.3f


// ---------------------------------------------------------------------------
// Previews — the success canvas at a spread of window widths, plus the error.
//
// One composable, `StoreContent`, adapts to whatever width it is handed. The
// previews frame it in a sheet at different widths so the side-by-side
// arrangement and the single-column stack can each be checked directly, and a
// detached card shows the magnetic field alone.
// ---------------------------------------------------------------------------

@Composable
private fun StorePreviewSurface(content: @Composable () -> Unit) {
    // The previews pass dark theme and no dynamic colour to LinkTheme, so their colours depend
    // only on the theme's own scheme.
    LinkTheme(useDarkTheme = true, dynamicColor = false) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface) {
            content()
        }
    }
}

@Composable
private fun StorePreviewAtWidth(width: Dp, content: @Composable () -> Unit) {
    StorePreviewSurface {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The order of modifiers matters here: the background covers the 24dp padding, and
            // scrolling happens inside it. Content taller than 780dp scrolls instead of stretching
            // the column.
            Column(
                modifier = Modifier
                    .width(width)
                    .heightIn(max = 780.dp)
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(24.dp)
                    .verticalScroll(rememberScrollState())
                    .safeDrawingPadding(),
            ) {
                content()
            }
        }
    }
}






/*
 * Renders the store's unavailable state. ComingSoon stacks three parts in order: a pro hero given
 * no offer cards, a checklist built from the unlocks entries, and the shared notice.
 * ComingSoonLine is that notice on its own, a sunken tonal card with an icon and text, and it is
 * public so other screens can show the same state.
 */
/** Pro hero without offers, followed by the list of unlocks and the coming-soon notice. */
@Composable
private fun ComingSoon(
    lead: String?,
) {
    val spacing = LinkTheme.spacing
    ProHero(lead = lead, cards = emptyList())
    Column(verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
        // Each unlocks entry is resolved as a string resource, and the list order is the display
        // order.
        for (unlock in Unlocks) {
            // Top alignment keeps the check icon beside the first line when an unlock text wraps.
            Row(horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalAlignment = Alignment.Top) {
                // The null description marks the icon as decorative, so accessibility services
                // read only the text beside it.
                Icon(
                    painter = painterResource(DesignRes.drawable.ic_check),
                    contentDescription = null,
                    modifier = Modifier.size(spacing.s5),
                    tint = LinkTheme.colors.primary,
                )
                Text(stringResource(unlock), style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
    ComingSoonLine()
}

/** The resident coming-soon notice: a recognisable unavailable state. */
@Composable
public fun ComingSoonLine() {
    val spacing = LinkTheme.spacing
    // The testTag is how end-to-end tests find this notice, so renaming it breaks those lookups.
    TonalCard(
        tone = CardTone.Sunken,
        shape = LinkTheme.shapes.md,
        padding = PaddingValues(spacing.s4),
        modifier = Modifier.fillMaxWidth().testTag("e2e:store.coming_soon"),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(spacing.s3), verticalAlignment = Alignment.CenterVertically) {
            Icon(
                painter = painterResource(DesignRes.drawable.ic_store),
                contentDescription = null,
                modifier = Modifier.size(spacing.s5),
                tint = LinkTheme.colors.text2,
            )
            // The string is fully qualified because the imported Res is the design-system one that
            // holds the drawables.
            Text(
                stringResource(now.getlinked.ui.resources.Res.string.store_coming_soon),
                style = MaterialTheme.typography.bodyMedium,
                color = LinkTheme.colors.text2,
            )
        }
    }
}

/*
 * Composables that draw the store sheet's states: a loading pane, a settled pane with an action,
 * and the live offers surface. Offers stacks its parts in a fixed order: an optional subscribed
 * note, then whatever the current message calls for, then the Pro offers, then the restore and
 * legal links. The subscribed note and the move note share one sunken tonal card style. Each note
 * hands the card's own scope to a separate content function, which lays out the card's children.
 */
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
internal fun MoveNote(state: StoreUiState.Offers, onEvent: (StoreEvent) -> Unit) {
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

/*
 * Renders the store sheet's payer section from a single email string, and reports back to the
 * caller only by sending StoreEvent.ChangePlayAccount through onEvent.
 */
// Lays out the payer line of the store sheet and, outside the app store,
// a button to change the play account.
@Composable
private fun Payer(
    email: String,
    onEvent: (StoreEvent) -> Unit,
) {
    val spacing = LinkTheme.spacing
    // The test tag covers the whole section, so end-to-end tests can find caption and button
    // together; spacing s2 applies only when the button is present.
    Column(
        modifier = Modifier.fillMaxWidth().testTag("e2e:store.payer"),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(spacing.s2),
    ) {
        // Both payer strings go to storeString with the email as their argument, and that helper
        // decides which one is shown.
        Text(
            text = storeString(Res.string.store_payer, Res.string.store_payer_app_store, email),
            style = MaterialTheme.typography.bodySmall,
            color = LinkTheme.colors.text2,
            textAlign = TextAlign.Center,
        )
        if (!inAppStore()) {
            // remember(onEvent) keeps one click lambda across recompositions and rebuilds it only
            // when the caller passes a different onEvent.
            PillButton(
                text = stringResource(Res.string.store_change_play_account),
                onClick = remember(onEvent) { { onEvent(StoreEvent.ChangePlayAccount) } },
                style = PillStyle.Ghost,
            )
        }
    }
}

/*
 * Builds the Pro offers section from one Offers state, working out a spotlight card and an enabled
 * flag first, then placing the same plans block either beside the hero in a row or below it in a
 * column.
 */
// Pro offers section of the store sheet: the hero sits beside the plan options
// when there is room for both, otherwise they stack.
@Composable
private fun ProOffers(
    state: StoreUiState.Offers,
    onEvent: (StoreEvent) -> Unit,
    lead: String?,
    sideBySide: Boolean,
) {
    val spacing = LinkTheme.spacing

    // Purchase controls are live only when no purchase is in flight and neither restoring nor
    // moving is set; any one of the three disables them.
    val enabled = state.buying == null && !state.restoring && !state.moving

    // Defined once so both layouts emit identical options and button; ProOptions takes the
    // inverted flag, meaning disabled.
    val plans = @Composable {
        ProOptions(state, onEvent, !enabled)
    }

    if (sideBySide) {
        // Hero on the left, plan options stacked in the column beside it.
        Row(
            horizontalArrangement = Arrangement.spacedBy(spacing.s3),
            verticalAlignment = Alignment.Top,
        ) {
            // Both children take weight 1f, so hero and plans split the row width evenly.
            ProHero(
                cards = state.cards,
                lead = lead,
                modifier = Modifier.weight(1f),
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(spacing.s3),
                horizontalAlignment = Alignment.Start,
            ) {
                plans()
            }
        }
    } else {
        // Stacked, the hero keeps its default modifier and the plans follow directly under it.
        ProHero(state.cards, lead)
        plans()
    }
}

/*
 * Lays out the bottom of the store sheet's offers state: an optional payer row, a centred restore
 * button, then the legal footer built from the offer cards, with taps sent back as StoreEvent
 * values.
 */
@Composable
private fun RestoreAndLegal(
    state: StoreUiState.Offers,
    onEvent: (StoreEvent) -> Unit,
) {
    // The payer row needs both conditions, so subscribed users and users with no known email skip
    // it.
    if (!state.subscribed && state.accountEmail != null) {
        Payer(state.accountEmail, onEvent)
    }

    // Restore-purchases button, shown whether or not an account email is known.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // Restore is disabled while a purchase is pending or a move is running, and is marked busy
        // during a restore.
        PillButton(
            text = stringResource(Res.string.store_restore),
            onClick = { onEvent(StoreEvent.Restore) },
            modifier = Modifier.testTag("e2e:store.restore"),
            style = PillStyle.Ghost,
            enabled = state.buying == null && !state.moving,
            busy = state.restoring,
        )
    }

    StoreLegal(cards = state.cards)
}

/*
 * Builds the legal disclosure and purchase-button wording shown beneath store offers. StoreLegal
 * reads the offer cards to decide two things: whether any card recurs, and whether one card offers
 * a single intro cycle. It then either shows a disclosure above LegalLinks or formats one string
 * for LegalLinkedText. LegalLinks keeps the open document in remembered state. The button helpers
 * read each card's ownership and unconfirmed flags.
 */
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

/*
 * Composable pieces of the store sheet that render offer cards, the sale chip, price rows and the
 * Pro hero art from OfferCardUiState values. Each one reads spacing, colour and shape tokens from
 * LinkTheme and MaterialTheme, builds an outer container, and hands those values and the offer
 * state to a content helper that lays out the inside. Buy callbacks and the buying and enabled
 * flags pass straight through to those helpers. UnconfirmedLine and SaleChip return early and
 * compose nothing when there is nothing to show.
 */
@Composable
internal fun UnconfirmedLine(card: OfferCardUiState) {
    // The early return means a confirmed offer adds no node at all, so callers need no visibility
    // check of their own.
    if (!card.unconfirmed) return
    Text(
        text = stringResource(Res.string.store_unconfirmed),
        color = LinkTheme.colors.primary,
        style = MaterialTheme.typography.labelLarge,
    )
}

/** The Pro hero illustration, drawn on a canvas from the body, screen and tile colours. */
@Composable
private fun ProArt(modifier: Modifier = Modifier) {
    val colors = LinkTheme.colors
    val body = colors.onPrimaryContainer
    val screen = MaterialTheme.colorScheme.primary
    val tiles = listOf(
        colors.primaryContainer,
        MaterialTheme.colorScheme.tertiaryContainer,
        colors.successTint,
    )
    // List equality is structural, so the freshly built tiles list still matches the key on
    // recomposition; the draw lambda is rebuilt only when one of the colours actually changes.
    val onDraw: DrawScope.() -> Unit = remember(tiles, body, screen, colors) {
        { drawArt(body, screen, colors, tiles) }
    }
    // The ratio is width over height, so a 260 dp wide canvas is 200 dp tall.
    Canvas(modifier.aspectRatio(PRO_ART_RATIO), onDraw)
}

/** The Pro hero card: a soft gradient wash behind the hero content for the given offers and lead line. */
@Composable
private fun ProHero(cards: List<OfferCardUiState>, lead: String?, modifier: Modifier = Modifier) {
    val spacing = LinkTheme.spacing
    val colors = LinkTheme.colors
    val wash = Brush.linearGradient(
        listOf(colors.primaryContainer, MaterialTheme.colorScheme.tertiaryContainer),
    )
    // The Surface paints no fill of its own, and the gradient is passed to the content helper
    // instead.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = LinkTheme.shapes.deviceHero,
        color = Color.Transparent,
        contentColor = colors.onPrimaryContainer,
    ) {
        heroWashBox(wash, spacing, cards, lead)
    }
}

/** The store-wide sale chip in tertiary colours, showing the largest saving; nothing is shown when no offer has one. */
@Composable
internal fun SaleChip(cards: List<OfferCardUiState>) {
    val spacing = LinkTheme.spacing
    // Offers without a saving drop out before the maximum is taken; savings of null, 20 and 35
    // give 35, while an empty list or all nulls returns before the Surface is composed.
    val most = cards.mapNotNull { it.savePercent }.maxOrNull() ?: return
    Surface(
        shape = LinkTheme.shapes.pill,
        color = MaterialTheme.colorScheme.tertiary,
        contentColor = MaterialTheme.colorScheme.onTertiary,
    ) {
        spacing.saleChipRow(most)
    }
}

/** A product's price line, laid out as a flowing row aligned to the bottom. */
@Composable
internal fun Price(card: OfferCardUiState, large: Boolean) {
    // Items wrap onto a new line when the width runs out, and bottom alignment keeps a large price
    // and smaller labels on a common bottom edge.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        itemVerticalAlignment = Alignment.Bottom,
    ) {
        priceContent(card, large)
    }
}

/** The spotlight offer: a full-width raised card holding the offer and its buy action. */
@Composable
private fun SpotlightOffer(card: OfferCardUiState, buying: Boolean, enabled: Boolean, onBuy: () -> Unit) {
    val spacing = LinkTheme.spacing
    // Both offer cards take their test tag from offerTag, so tests find either kind of card by the
    // same rule.
    TonalCard(
        Modifier.fillMaxWidth().testTag(offerTag(card)),
        tone = CardTone.Raised,
        contentPadding = PaddingValues(spacing.s4),
    ) {
        SpotlightOfferBody(card, onBuy, buying, enabled, spacing)
    }
}

/** A compact full-width card for any other offer, with its buy action. */
@Composable
private fun OtherOffer(card: OfferCardUiState, buying: Boolean, enabled: Boolean, onBuy: () -> Unit) {
    val spacing = LinkTheme.spacing
    // Unlike the spotlight card, this card keeps the default tone and uses a smaller vertical
    // padding (s3) than its horizontal padding (s4), which makes it shorter.
    TonalCard(
        Modifier.fillMaxWidth().testTag(offerTag(card)),
        contentPadding = PaddingValues(horizontal = spacing.s4, vertical = spacing.s3),
    ) {
        OtherOfferContent(spacing, card, buying, enabled, onBuy)
    }
}

/*
 * Turns offer card state and store messages into localized text and small pieces of UI for the
 * store sheet. termsText builds on thenText, which builds on periodText. priceLabel uses
 * firstPeriodText when the intro offer lasts a single cycle and periodText otherwise. Every
 * function reads strings through stringResource, so each one must run inside composition.
 */

@Composable
fun OfferTags(card: OfferCardUiState) {
    // Returns without emitting anything when the card has neither a badge nor a save percent, so
    // no empty row or spacing is laid out.
    if (card.badge == null && card.savePercent == null) return
    val spacing = LinkTheme.spacing
    // FlowRow wraps the tags onto new lines, with gap s2 between tags on a line and gap s1 between
    // lines.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalArrangement = Arrangement.spacedBy(spacing.s1)) {
        OfferTagChips(card)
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
    // Offers shows this one as the move note; the same words stand wherever it is read.
    StoreMessage.UpdateFailed -> storeString(
        Res.string.store_message_on_another_account,
        Res.string.store_message_on_another_account_app_store,
    )
}


/*
 * Builds Compose previews of the store sheet across PreviewScreen sizes, each preview being a
 * one-line call into a shared helper. The coming-soon helper places StoreComingSoonContent inside
 * ModalSheetOn for the given screen. The App Store helper places AppStoreSheetContent inside
 * PreviewInAppStore with an optional plan. buyTag derives the buy button's test tag from an offer
 * card.
 */
/**
 * These StoreOn previews cover landscape phone, device portrait, device and TV only, with no
 * small-phone or fold screens.
 */
@Preview @Composable private fun StoreOnPhoneLandscapePreview() = StoreOn(PreviewScreen.PhoneLandscape)
@Preview @Composable private fun StoreOnDevicePortraitPreview() = StoreOn(PreviewScreen.DevicePortrait)
@Preview @Composable private fun StoreOnDevicePreview() = StoreOn(PreviewScreen.Device)
@Preview @Composable private fun StoreOnTvPreview() = StoreOn(PreviewScreen.Tv)


@Preview @Composable private fun StoreComingSoonOnSmallPhonePreview() = StoreComingSoonOn(PreviewScreen.SmallPhone)
@Preview @Composable private fun StoreComingSoonOnFoldCoverPreview() = StoreComingSoonOn(PreviewScreen.FoldCover)
@Preview @Composable private fun StoreComingSoonOnFoldInnerPreview() = StoreComingSoonOn(PreviewScreen.FoldInner)
@Preview @Composable private fun StoreComingSoonOnPhoneLandscapePreview() = StoreComingSoonOn(PreviewScreen.PhoneLandscape)
@Preview @Composable private fun StoreComingSoonOnDevicePortraitPreview() = StoreComingSoonOn(PreviewScreen.DevicePortrait)
@Preview @Composable private fun StoreComingSoonOnDevicePreview() = StoreComingSoonOn(PreviewScreen.Device)
@Preview @Composable private fun StoreComingSoonOnTvPreview() = StoreComingSoonOn(PreviewScreen.Tv)

// Test tag for an offer card's buy button; the card id is cut at its first '#'.
fun buyTag(card: OfferCardUiState): String = "e2e:store.buy.${card.id.substringBefore('#')}"


/**
 * The Offers state pairs a card list with a sample signer email, and the regular variant differs
 * only in its cards.
 */
@Preview @Composable private fun StoreAppStoreOffersPreview() = AppStoreSheet(
    StoreUiState.Offers(
        cards = PreviewAppStoreCards,
        accountEmail = "sample.user@example.com",
    ),
)

@Preview @Composable private fun StoreAppStoreOffersRegularPreview() = AppStoreSheet(
    StoreUiState.Offers(
        cards = PreviewAppStoreCardsRegular,
        accountEmail = "sample.user@example.com",
    ),
)

/**
 * Loading passes no cards or email, so this renders the sheet's waiting state.
 */
@Preview @Composable private fun StoreAppStoreLoadingPreview() = AppStoreSheet(StoreUiState.Loading)

/*
 * Shows the App Store purchase sheet in each state it can take, for design-time preview only.
 * Every function here is a private preview that passes AppStoreSheet a fixed StoreUiState and, in
 * some cases, a PlanUiState. Offer cards come from PreviewAppStoreCards, and some previews change
 * only the first card. The last group reuses one helper to draw the sheet inside device frames, so
 * layout can be checked at set screen sizes.
 */
@Preview @Composable private fun StoreAppStoreUnreachablePreview()   { AppStoreSheet(StoreUiState.Unreachable) }
@Preview @Composable private fun StoreAppStorePendingPreview()       { AppStoreSheet(StoreUiState.Pending) }
@Preview @Composable private fun StoreAppStorePurchasedPreview()     { AppStoreSheet(StoreUiState.Purchased) }
/**
 * mapIndexed copies only the card at index 0 with isHighlighted set, and passes the rest through
 * unchanged, so exactly one card stands out beside the NotVerified message.
 */
@Preview @Composable private fun StoreAppStoreNotVerifiedPreview()  {
    AppStoreSheet(
        StoreUiState.Offers(
            PreviewAppStoreCards.mapIndexed { i, card -> if (i == 0) card.copy(featured = true) else card },
            message = StoreMessage.NotVerified,
        ),
    )
}
@Preview @Composable private fun StoreAppStoreOnAnotherAccountPreview() {
    AppStoreSheet(
        StoreUiState.Offers(PreviewAppStoreCards, message = StoreMessage.OnAnotherAccount),
    )
}
@Preview @Composable private fun StoreAppStoreMovedRecentlyPreview() {
    AppStoreSheet(
        StoreUiState.Offers(PreviewAppStoreCards, message = StoreMessage.MovedRecently),
    )
}
@Preview @Composable private fun StoreAppStoreNothingToRestorePreview() {
    AppStoreSheet(
        StoreUiState.Offers(PreviewAppStoreCards, message = StoreMessage.NothingToRestore),
    )
}
/**
 * The first card is marked Ownership.Current to agree with isSubscribed, and the plan's store is
 * AppStore with isPro true, so the plan matches the sheet showing it.
 */
@Preview @Composable private fun StoreAppStoreSubscribedPreview() {
    AppStoreSheet(
        StoreUiState.Offers(
            PreviewAppStoreCards.mapIndexed { i, card -> if (i == 0) card.copy(owned = Ownership.Current) else card },
            subscribed = true,
        ),
        PlanUiState(
            pro = true,
            period = OfferPeriod.Year,
            price = "£25.99",
            until = "3 Nov 2027",
            renews = true,
            productId = "pro_year",
            boughtIn = Store.AppStore,
        ),
    )
}

/**
 * Same offers as the subscribed case, but the plan names Store.Play with isPro false, so the sheet
 * is shown a plan owned through another store.
 */
@Preview @Composable private fun StoreAppStoreProFromOtherStorePreview() {
    AppStoreSheet(
        StoreUiState.Offers(
            PreviewAppStoreCards.mapIndexed { i, card -> if (i == 0) card.copy(owned = Ownership.Current) else card },
            subscribed = true,
        ),
        PlanUiState(
            pro = false,
            period = OfferPeriod.Year,
            price = "£25.99",
            until = "3 Nov 2027",
            renews = true,
            productId = "pro_year",
            boughtIn = Store.Play,
        ),
    )
}

/** Play store with a plan that was bought on the App Store. */
@Preview @Composable private fun StorePlayProFromAppStorePreview() {

    // LocalStore and LocalPlan are provided for everything inside the block, so the sheet gets
    // store and plan from the composition rather than as arguments.
    CompositionLocalProvider(LocalStore provides Store.Play, LocalPlan provides PlanUiState(
        pro = false,
        period = OfferPeriod.Year,
        price = "£25.99",
        until = "3 Nov 2027",
        renews = true,
        productId = "pro_year",
        boughtIn = Store.AppStore,
    )) { AppStoreSheet(StoreUiState.Offers(PreviewAppStoreCards)) }
}


/**
 * Each device needs its own preview line that calls AppStoreOn.
 */
@Preview @Composable private fun StoreAppStoreOnIPhonePreview()           { AppStoreOn(PreviewScreen.IPhone) }
@Preview @Composable private fun StoreAppStoreOnIPhoneLandscapePreview() { AppStoreOn(PreviewScreen.IPhoneLandscape) }

/*
 * Renders the store sheet by choosing a view for the current StoreUiState and sending every user
 * action back as a StoreEvent through a single onEvent callback. StoreSheet wraps StoreContent in
 * an adaptive container, and that container's sideBySide flag is passed down to decide how many
 * grid columns to use. StoreContent animates between states, and StoreState maps each kind of
 * state to its view. ComingSoonLine is a standalone informational card, used here for the Deferred
 * state.
 */
/**
 * Preview of the store on a portrait tablet-sized preview screen.
 */
@Preview
@Composable
private fun StoreAppStoreOnIPadPortraitPreview() {
    AppStoreOn(PreviewScreen.IPadPortrait)
}

/**
 * Same preview as above, on a landscape tablet-sized preview screen.
 */
@Preview
@Composable
private fun StoreAppStoreOnIPadLandscapePreview() {
    AppStoreOn(PreviewScreen.IPadLandscape)
}


/**
 * Public entry point without the sheet container, so callers can embed the state-driven content
 * elsewhere; sideBySide defaults to a single-column layout.
 */
@Composable
internal fun StoreContent(
    state: StoreUiState,
    onEvent: (StoreEvent) -> Unit,
    request: StoreRequest? = null,
    sideBySide: Boolean = false,
) {
    // The reduced-motion flag is read once per composition and captured by the transition spec
    // below, so it applies to every state change.
    val reduceMotion = LocalReduceMotion.current
    // contentKey is the state's class, so a new Browse state with different lists updates in place
    // without animating; only a change of kind, such as Loading to Browse, plays the transition.
    // The size change snaps under reduced motion and otherwise follows the spatial spec, with
    // clipping off so content isn't cut at the old bounds while it scales.
    AnimatedContent(
        targetState = state,
        transitionSpec = {
            (
                if (reduceMotion) {
                    // Under reduced motion both sides only crossfade, with no scaling.
                    fadeIn(LinkMotion.crossfade()) togetherWith fadeOut(LinkMotion.crossfade())
                } else {
                    (fadeIn(LinkMotion.effects()) + scaleIn(LinkMotion.spatial(), initialScale = 0.96f)) togetherWith
                        fadeOut(LinkMotion.effects())
                }
            ).using(
                SizeTransform(clip = false) { _, _ ->
                    if (reduceMotion) snap() else LinkMotion.spatial()
                },
            )
        },
        contentKey = { it::class },
        label = "StoreContentMorph",
    ) { shown ->
        StoreState(shown, onEvent, request, sideBySide)
    }
}



/*
 * Renders pieces of the store sheet flow: a terminal confirmation sheet, the offers page and a
 * note confirming an active subscription. None of these composables hold state of their own; every
 * user action becomes a StoreEvent passed to the caller's onEvent callback. Each callback is
 * wrapped in remember keyed on onEvent, so the same lambda instance is reused across
 * recompositions until onEvent itself changes. SubscribedNote reads its plan from LocalPlanUiState
 * instead of a parameter, so what it shows depends on what that composition local supplies where
 * it is called.
 */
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
                    .size(spacing.s10 * 2)
                    .background(LinkTheme.colors.surfaceHigh, RoundedCornerShape(spacing.s5))
                    .border(1.dp, LinkTheme.colors.stroke, RoundedCornerShape(spacing.s5)),
                contentAlignment = Alignment.Center,
            ) {
                // contentDescription is null, so accessibility services skip the icon; the title
                // and body text carry the meaning.
                Icon(
                    painter = icon,
                    contentDescription = null,
                    modifier = Modifier.size(spacing.s8),
                    tint = LinkTheme.colors.onSurface,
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



/*
 * Draws a scalable illustration of a large device with a smaller device overlapping its lower
 * right, and provides ghost pill buttons that pick a legal document. All drawing goes through
 * drawBox in canvas fractions, so the picture fits any size; drawArt layers boxes back to front
 * and calls drawDock for tile rows.
 */
@androidx.compose.runtime.Composable
private fun androidx.compose.foundation.layout.FlowRowScope.LegalLinkButtons(terms: String, privacy: String, active: MutableState<LegalDocument?>) {
    // Each button only assigns its document to active; nothing here clears it.
    PillButton(text = terms, onClick = { active.value = LegalDocument.Terms }, modifier = Modifier.testTag("e2e:store.legal.terms"), style = PillStyle.Ghost)
    PillButton(text = privacy, onClick = { active.value = LegalDocument.Privacy }, modifier = Modifier.testTag("e2e:store.legal.privacy"), style = PillStyle.Ghost)
}

// Edges are fractions of the canvas size; the corner radius is a fraction of its width.
private fun androidx.compose.ui.graphics.drawscope.DrawScope.drawBox(color: androidx.compose.ui.graphics.Color, x1: Float, y1: Float, x2: Float, y2: Float, corner: Float, alpha: Float = 1f) {
    drawRoundRect(color = color, topLeft = androidx.compose.ui.geometry.Offset(size.width * x1, size.height * y1), size = androidx.compose.ui.geometry.Size(size.width * (x2 - x1), size.height * (y2 - y1)), cornerRadius = androidx.compose.ui.geometry.CornerRadius(size.width * corner, size.width * corner), alpha = alpha)
}

private fun androidx.compose.ui.graphics.drawscope.DrawScope.drawDock(tiles: List<androidx.compose.ui.graphics.Color>, x1: Float, x2: Float, bottom: Float, count: Int) {
    // Three tiles take 0.17 of the span each, otherwise 0.26; a span of 0.05 to 0.77 gives width
    // 0.1224.
    val width = (x2 - x1) * if (count == 3) 0.17f else 0.26f
    // Scaled by the aspect ratio so the tiles come out square in pixels.
    val height = width * size.width / size.height
    // take(count) draws fewer tiles when fewer colors are given.
    tiles.take(count).forEachIndexed { index, color ->
        val left = x1 + 0.025f + index * (width + 0.02f)
        drawBox(color, left, bottom - 0.035f - height, left + width, bottom - 0.035f, 0.025f)
    }
}

private fun androidx.compose.ui.graphics.drawscope.DrawScope.drawArt(body: androidx.compose.ui.graphics.Color, screen: androidx.compose.ui.graphics.Color, colors: LinkColors, tiles: List<androidx.compose.ui.graphics.Color>) {
    // Draw order matters, since each box paints over earlier ones.
    drawBox(body, 0.02f, 0.10f, 0.80f, 0.76f, 0.055f)
    drawBox(screen, 0.05f, 0.14f, 0.77f, 0.72f, 0.035f)
    drawDock(tiles, 0.05f, 0.77f, 0.72f, 3)
    drawBox(body, 0f, 0.76f, 0.84f, 0.83f, 0.035f, 0.85f)
    // This frame is drawn after the large device, so it covers that device's lower right and
    // leaves a 0.02 rim around the small body.
    drawBox(colors.primaryContainer, 0.64f, 0.34f, 0.99f, 0.99f, 0.07f)
    drawBox(body, 0.66f, 0.36f, 0.97f, 0.97f, 0.06f)
    drawBox(screen, 0.68f, 0.395f, 0.95f, 0.935f, 0.045f)
    drawDock(tiles, 0.68f, 0.95f, 0.935f, 2)
}

/*
 * Draws the store hero banner: a box filled with the given brush that holds a sale chip, a
 * headline row with optional art, and a lead paragraph. The box's measured width sets both the
 * art's size and whether the art appears. When the art would squeeze the headline below its
 * font-scaled minimum width, the headline gets the row alone.
 */
@Composable
private fun heroWashBox(
    wash: Brush,
    spacing: LinkSpacing,
    cards: List<OfferCardUiState>,
    lead: String?,
) {
    // Size the art off the box rather than the screen: 42% of the box width,
    // clamped to the art's size range.
    BoxWithConstraints(Modifier.background(wash)) {
        // Show the art only when the headline, scaled by the user's font scale,
        // still fits beside it after padding and spacing.
        val artSize = (maxWidth * 0.42f).coerceIn(LinkSizes.macArtMin, LinkSizes.macArtMax)
        // Takes the box width minus the side padding (s5 on each side), the row gap and the art.
        // For example, a 400 width with s5 20, s3 12 and art clamped to 168 leaves 400 - 40 - 12 -
        // 168 = 180.
        val headlineBudget = maxWidth - spacing.s5 * 2 - spacing.s3 - artSize
        // The minimum grows with font scale. At scale 1.3 a 140 minimum needs 182, so the 180
        // above hides the art.
        val showArt = headlineBudget >= LinkSizes.storeHeadlineMinWidth * LocalDensity.current.fontScale
        Column(
            modifier = Modifier.padding(spacing.s5),
            verticalArrangement = Arrangement.spacedBy(spacing.s3),
            horizontalAlignment = Alignment.Start,
        ) {
            SaleChip(cards)
            Row(
                horizontalArrangement = Arrangement.spacedBy(spacing.s3),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The headline takes the leftover width and wraps; the art keeps
                // its fixed width, so the two never compete for space.
                Text(
                    stringResource(Res.string.store_hero_title),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.headlineMedium.copy(lineBreak = LineBreak.Heading),
                )
                // When the art is hidden, the spacedBy gap is not added, because it goes only
                // between children.
                if (showArt) ProArt(Modifier.width(artSize))
            }
            // A null lead falls back to the bundled body string.
            Text(
                lead ?: stringResource(Res.string.store_hero_body),
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}

/*
 * Renders parts of a store offer card: a price block laid out inside a flow row and a sale chip
 * row. The price block always shows the current price, then adds a struck-through regular price
 * and a secondary label only when they exist. The chip pairs a star icon with a formatted sale
 * string. Both are private, so only code in this file can call them, supplying the flow row or
 * spacing scope they extend.
 */
/**
 * As a FlowRowScope extension, the texts emitted here are placed by the enclosing flow row and
 * wrap to a new line when space runs out.
 */
@Composable
private fun FlowRowScope.priceContent(
    card: OfferCardUiState,
    large: Boolean,
) {
    // The large flag changes only the current price's style; the regular price and label keep
    // fixed styles either way.
    Text(
        text = card.price,
        style =
            if (large) {
                MaterialTheme.typography.headlineMedium
            } else {
                MaterialTheme.typography.titleLarge
            },
    )
    // Regular price shown struck through next to the current price
    card.regularPrice?.let { regular ->
        Text(
            text = regular,
            style =
                MaterialTheme.typography.titleMedium.copy(
                    textDecoration = TextDecoration.LineThrough,
                ),
            color = LinkTheme.colors.text3,
        )
    }
    // When priceLabel returns null, no label Text is emitted at all.
    priceLabel(card)?.let { label ->
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium,
            color = LinkTheme.colors.text2,
        )
    }
}

/**
 * Extending LinkSpacing lets the s1_5, s3 and s4 spacing tokens be used unqualified.
 */
@Composable
private fun LinkSpacing.saleChipRow(mostSavedPercent: Int) {
    Row(
        modifier = Modifier.padding(horizontal = s3, vertical = s1_5),
        horizontalArrangement = Arrangement.spacedBy(s1_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null contentDescription the icon is treated as decorative, so accessibility
        // services read only the sale text.
        Icon(painter = painterResource(DesignRes.drawable.ic_star), contentDescription = null, modifier = Modifier.size(s4))
        // mostSavedPercent fills the format argument of store_hero_sale, so a value of 30 is
        // substituted into that string's placeholder.
        Text(
            text =
                stringResource(
                    Res.string.store_hero_sale,
                    mostSavedPercent,
                ),
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

/*
 * Renders the body of a spotlight offer card as one vertical column of sections: a title row, the
 * price with its terms, a checkmarked list of unlocks, and a full-width buy button. The card state
 * fills every section, while a composition local decides whether the unlock list gets one extra
 * entry.
 */
// Body of a spotlight offer card: title row, pricing and terms, the unlock list and the purchase button.
@Composable
private fun ColumnScope.SpotlightOfferBody(
	card: OfferCardUiState,
	onBuy: () -> Unit,
	busy: Boolean,
	enabled: Boolean,
	spacing: LinkSpacing,
) {
	// Sections are separated by the larger s3 gap, while each inner column uses a smaller gap so
	// its own lines read as one group.
	Column(verticalArrangement = Arrangement.spacedBy(spacing.s3)) {
		Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalAlignment = Alignment.CenterVertically) {
			// The weight of 1f gives the title all the width left over, which pushes any chip to
			// the row's end.
			Text(card.title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
			// A save percent wins over the badge, so a card with savePercent 20 shows the
			// formatted save string even if it has a badge; with both null no chip is drawn.
			val save = card.savePercent?.let { stringResource(Res.string.store_save, it) } ?: card.badge
			save?.let { Chip(it, style = ChipStyle.Success) }
		}

		// The s1 gap keeps the price and terms tighter together than the sections around them.
		Column(verticalArrangement = Arrangement.spacedBy(spacing.s1)) {
			Price(card, true)
			Text(termsText(card), style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
		}

		// What you get; an APK on the account adds the tick look to the list.
		Column(verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
			// The tick look is appended after the last unlock, so it always appears at the bottom
			// of the list.
			val items = if (LocalApkOnAccount.current) Unlocks + Res.string.store_tick_look else Unlocks
			items.forEach { line ->
				Row(horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalAlignment = Alignment.Top) {
					// The null content description marks the check icon as decorative, so only the
					// text beside it describes the line.
					Icon(painterResource(DesignRes.drawable.ic_check), null, Modifier.size(spacing.s5), tint = LinkTheme.colors.primary)
					Text(stringResource(line), style = MaterialTheme.typography.bodyMedium)
				}
			}
		}

		UnconfirmedLine(card)

		// Stays enabled while a purchase is running so the busy state shows.
		PillButton(
			buyText(card),
			onBuy,
			Modifier.fillMaxWidth().testTag(buyTag(card)).purchaseOrigin(busy),
			PillStyle.Primary,
			enabled = enabled || busy,
			busy = busy,
		)
	}
}

/*
 * Draws the store content inside a phone-width sheet for previews, stacking a handle bar above
 * StoreContent in one centred column; the caller supplies the state and an optional lead.
 */
// Phone-width sheet with its drag handle, holding the store content for previews.
@Composable
private fun SheetPreview(state: StoreUiState, lead: String? = null) {
    Column(
        modifier = Modifier
            .width(LinkSizes.phonePreviewWidth)
            .background(LinkTheme.colors.well, LinkTheme.shapes.sheet),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The handle is a fixed-size pill, padded above and below by sheetHandleGap so the content
        // starts below it.
        Box(
            modifier =
                Modifier
                    .padding(vertical = LinkSizes.sheetHandleGap)
                    .size(LinkSizes.sheetHandle)
                    .background(LinkTheme.colors.text3, LinkTheme.shapes.pill),
        )
        // onEvent drops every event, so taps in the preview change nothing.
        StoreContent(
            state = state,
            onEvent = {},
            request = lead?.let {
                // A null lead gives a null request; any other lead is wrapped as a StoreRequest.
                StoreRequest(it)
            },
        )
    }
}

/*
 * Renders the App Store offers preview as a modal sheet over a chosen preview screen, inside a
 * default Material theme.
 */
/** Shows the App Store sheet as a modal sheet on the given preview [screen]. */
@Composable
private fun AppStoreOn(screen: PreviewScreen) {
    // Gives the sheet and its content the default Material colors and typography.
    MaterialTheme {
        ModalSheetOn(screen) {
            StoreAppStoreOffersPreview()
        }
    }
}

/*
 * Renders the store sheet's body from a StoreUiState. The body is a padded, full-width column
 * whose content is chosen by a when over the states. Loading, Offers and ComingSoon go to their
 * own composables. Failure and empty states use the design-system EmptyState, and two of them
 * carry a dismiss button that emits DismissStore with a reason string through onEvent. Purchased
 * and Pending both use Settled, which also receives onEvent. From the request only the lead is
 * read here, and sideBySide is passed through only to Offers.
 */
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
            // A restore's outcome shows as a snackbar, as it does over the offers.
            is StoreUiState.NothingOnSale -> {
                state.message?.let { SnackbarOn(messageText(it)) }
                EmptyState(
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
            }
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

/*
 * Renders the store sheet in Compose previews, one function per screen state. Each preview builds
 * a StoreUiState.Offers from the shared PreviewCards list, sets one or two flags or a StoreMessage
 * notice, and passes it to SheetPreview. Some previews first copy the cards so that exactly one
 * card differs from the others.
 */
/**
 * Four sample offers shared by every preview. Only the last two set discount and detail, and only
 * the last sets plan to Plan.Perpetual; the others keep the constructor's defaults for those
 * fields.
 */
private val PreviewCards = listOf(
    OfferCardUiState(
        id = "bundle_plus",
        title = "4 Devices",
        price = "₹350",
        description = "for 8 months · ₹44/device/mo",
        period = OfferPeriod.Other,
    ),
    OfferCardUiState(
        id = "monthly_premium",
        title = "Premium",
        price = "₹200/mo",
        description = "billed monthly",
        period = OfferPeriod.Month,
    ),
    OfferCardUiState(
        id = "pro_year",
        title = "Bulk offer · 1 Device",
        price = "₹800",
        description = "Cheaper if you run several devices - move an Android to another laptop free",
        period = OfferPeriod.Year,
        savePercent = 33,
    ),
    OfferCardUiState(
        id = "perpetual",
        title = "Perpetual · 1 Device",
        price = "₹1,800",
        description = "Pay once, keep it forever - no renewals",
        period = OfferPeriod.Once,
        savePercent = 50,
    ),
)

@Preview
@Composable
private fun StoreOffersPreview() {
    SheetPreview(StoreUiState.Offers(PreviewCards, accountEmail = "pat.doe@mail.example"))
}

// localApkOnAccount is flipped by hand here to show the store without an APK on the account.
@Preview
@Composable
private fun StoreOffersNoApkPreview() {
    // Calls StoreSheet directly instead of SheetPreview, so the composition local supplies the
    // state this preview shows.
    CompositionLocalProvider(LocalApkOnAccount provides false) { StoreSheet(StoreUiState.Offers(PreviewCards), ::onSheetPreviewEvent) }
}

@Preview
@Composable
private fun StoreUpgradePreview() {
    // Adds lead text above the same offers.
    SheetPreview(
        state =
            StoreUiState.Offers(PreviewCards),
        lead = "Mirror is one of the paid features. Upgrade your account to see a device's screen here.",
    )
}

@Preview
@Composable
private fun StoreBuyingPreview() {
    // The purchasing value starts with the third card's offerId, "pro_year", followed by "#0".
    SheetPreview(StoreUiState.Offers(PreviewCards, buying = "pro_year#0"))
}

@Preview
@Composable
private fun StoreRestoringPreview() {
    SheetPreview(StoreUiState.Offers(PreviewCards, restoring = true))
}

@Preview
@Composable
private fun StoreNotVerifiedPreview() {
    SheetPreview(StoreUiState.Offers(PreviewCards, message = StoreMessage.NotVerified))
}

@Preview
@Composable
private fun StoreUnconfirmedPreview() {
    // Only index 0 ("bundle_plus") is unconfirmed, and the notice is IntegrityFailed.
    val cards = PreviewCards.mapIndexed { index, card -> card.copy(unconfirmed = index == 0) }
    SheetPreview(StoreUiState.Offers(cards, message = StoreMessage.IntegrityFailed))
}

@Preview
@Composable
private fun StoreUnconfirmedFinishingPreview() {
    // Index 1 ("monthly_premium") is unconfirmed, with restoring set and the NotVerified notice,
    // unlike the preview above.
    val cards = PreviewCards.mapIndexed { index, card -> card.copy(unconfirmed = index == 1) }
    SheetPreview(StoreUiState.Offers(cards, restoring = true, message = StoreMessage.NotVerified))
}

@Preview
@Composable
private fun StoreRefusedPreview() {
    SheetPreview(StoreUiState.Offers(PreviewCards, message = StoreMessage.Refused))
}

@Preview
@Composable
private fun StoreOnAnotherAccountPreview() {
    SheetPreview(StoreUiState.Offers(PreviewCards, message = StoreMessage.OnAnotherAccount))
}

@Preview
@Composable
private fun StoreMovingPreview() {
    // Uses the same notice as the preview above with moving set to true, so the two differ only in
    // that flag.
    SheetPreview(
        StoreUiState.Offers(PreviewCards, message = StoreMessage.OnAnotherAccount, moving = true),
    )
}

@Preview
@Composable
private fun StoreMovedRecentlyPreview() {
    SheetPreview(StoreUiState.Offers(PreviewCards, message = StoreMessage.MovedRecently))
}

@Preview
@Composable
private fun StoreNothingToRestorePreview() {
    SheetPreview(StoreUiState.Offers(PreviewCards, message = StoreMessage.NothingToRestore))
}

@Preview
@Composable
private fun StoreSubscribedPreview() {
    // The first card is marked as the current plan.
    val cards = PreviewCards.mapIndexed { index, card ->
        if (index == 0) card.copy(owned = Ownership.Current) else card
    }
    // Sets subscribed alongside the marked card, so both show at once.
    SheetPreview(StoreUiState.Offers(cards, subscribed = true))
}

/*
 * Previews the store sheet in each StoreUiState, passing every state to SheetPreview: loading and
 * error gates, offers with ownership marks and messages, and results after a purchase. The last
 * three previews instead place StoreSheet inside ModalSheetOn, each on a different preview screen,
 * so only the screen changes between them. Every offers preview draws its cards from PreviewCards.
 */

@Preview
@Composable
private fun StoreLifetimeOwnedPreview() {
    // The card at index 1 becomes the current one, and every other card, including index 0, is
    // marked included.
    val owned = PreviewCards.mapIndexed { i, c -> if (i == 1) c.copy(owned = Ownership.Current) else c.copy(owned = Ownership.Included) }
    SheetPreview(StoreUiState.Offers(cards = owned))
}

@Preview
@Composable
private fun StoreAlreadyOwnedPreview() {
    // Only the card at index 0 becomes current, and the other cards keep their ownership as given.
    val owned = PreviewCards.mapIndexed { i, c -> if (i == 0) c.copy(owned = Ownership.Current) else c }
    SheetPreview(StoreUiState.Offers(cards = owned, message = StoreMessage.AlreadyOwned))
}

@Preview
@Composable
private fun StoreRestoredPreview() {
    SheetPreview(StoreUiState.Offers(cards = PreviewCards, message = StoreMessage.Restored))
}

@Preview
@Composable
private fun StoreLoadingPreview() {
    SheetPreview(StoreUiState.Loading)
}

@Preview
@Composable
private fun StoreUnreachablePreview() {
    SheetPreview(StoreUiState.Unreachable)
}

@Preview
@Composable
private fun StoreNothingOnSalePreview() {
    SheetPreview(StoreUiState.NothingOnSale())
}

@Preview
@Composable
private fun StoreNotPurchasablePreview() {
    SheetPreview(StoreUiState.NotPurchasable)
}

/** Coming-soon gate with no feature lead. */
@Preview
@Composable
private fun StoreComingSoonPreview() {
    SheetPreview(StoreUiState.ComingSoon)
}

/** Coming-soon gate with a feature lead. */
@Preview
@Composable
private fun StoreComingSoonLeadPreview() {
    // Same gate as the preview above, with lead text passed alongside it.
    SheetPreview(StoreUiState.ComingSoon, lead = "Extend is one of Link Pro’s features.")
}

@Preview
@Composable
private fun StorePurchasedPreview() {
    SheetPreview(StoreUiState.Purchased)
}

@Preview
@Composable
private fun StorePendingPreview() {
    SheetPreview(StoreUiState.Pending)
}

/**
 * The store sheet shown inside [ModalSheetOn] on the given preview screen.
 */
@Composable
private fun StoreOn(screen: PreviewScreen) {
    // Each screen preview uses the same offers state with Link Pro shown, so differences come only
    // from the screen, with 16 dp padding around the sheet.
    ModalSheetOn(screen) { Column(Modifier.padding(16.dp)) { StoreSheet(StoreUiState.Offers(cards = PreviewCards), ::onSheetPreviewEvent) } }
}

@Preview
@Composable
private fun StoreOnSmallPhonePreview() = StoreOn(PreviewScreen.SmallPhone)

@Preview
@Composable
private fun StoreOnFoldCoverPreview() = StoreOn(PreviewScreen.FoldCover)

@Preview
@Composable
private fun StoreOnFoldInnerPreview() = StoreOn(PreviewScreen.FoldInner)

/*
 * Builds store sheet pieces from an OfferCardUiState: the card body of a non-spotlight offer and
 * the chips for its tag row. The body is a row with a text column on the left and a buy button on
 * the right. Whether the buy button is enabled or loading comes from the caller's enabled and
 * buying flags.
 */
// Card content of a non-spotlight offer: tags, label, price and the buy button.
@Composable
private fun ColumnScope.OtherOfferContent(
    spacing: LinkSpacing,
    card: OfferCardUiState,
    buying: Boolean,
    enabled: Boolean,
    onBuy: () -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(spacing.s3),
    ) {
        // The weight makes the text column take all the width the button leaves, so the button
        // keeps its natural size.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(spacing.s1),
        ) {
            OfferTags(card)
            // A one-time offer shows the fixed pay-once label in place of its title, whatever the
            // title holds.
            Text(
                if (card.period == OfferPeriod.Once) {
                    stringResource(Res.string.store_pay_once)
                } else {
                    card.title
                },
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.labelLarge,
            )
            Price(card, large = false)
            UnconfirmedLine(card)
        }
        // enabled || buying keeps the button enabled during its own purchase even when the caller
        // disables buying, while loading shows that purchase is in progress.
        PillButton(
            buyText(card),
            onBuy,
            modifier = Modifier.testTag(buyTag(card)).purchaseOrigin(buying),
            style = PillStyle.Tonal,
            enabled = enabled || buying,
            loading = buying,
        )
    }
}

// Badge chip and savings chip, each shown only when the offer has one.
@Composable
private fun FlowRowScope.OfferTagChips(card: OfferCardUiState) {
    // A null badge or savePercent adds no chip, and the badge always comes before the savings
    // chip.
    card.badge?.let {
        Chip(it, style = ChipStyle.Primary)
    }
    card.savePercent?.let {
        // savePercent is passed as the format argument of the store_save string.
        Chip(stringResource(Res.string.store_save, it), style = ChipStyle.Success)
    }
}

// Preview handler that ignores every event.
private fun onSheetPreviewEvent(event: StoreEvent) = Unit

/** The offer symbol a period is drawn with on its card cover. */
private enum class PeriodSymbol { Weekly, Monthly, Annual, Lifetime }

/**
 * The offer cards: the spotlight offer (the featured one, else the first) in full, then every
 * other offer compact. [disabled] holds while a purchase, a restore or a move runs.
 */
@Composable
private fun ProOptions(state: StoreUiState.Offers, onEvent: (StoreEvent) -> Unit, disabled: Boolean) {
    // Spotlight the recommended offer, falling back to the first one.
    val spotlight = state.cards.firstOrNull { it.featured } ?: state.cards.first()
    (listOf(spotlight) + state.cards.filter { it !== spotlight }).forEach { card ->
        val buying = state.buying == card.id
        val enabled = !disabled && card.buyable
        val onBuy = { onEvent(buyOrFinish(card)) }
        if (card === spotlight) SpotlightOffer(card, buying, enabled, onBuy) else OtherOffer(card, buying, enabled, onBuy)
    }
}

/** The subscribed note's lines: what is held, where it was bought and, where it can be, Manage. */
@Composable
private fun subscribedNoteContent(spacing: LinkSpacing, plan: PlanUiState, onEvent: (StoreEvent) -> Unit, scope: ColumnScope) = with(scope) {
    Text(stringResource(Res.string.store_subscribed_title), style = MaterialTheme.typography.titleSmall)
    Text(
        storeString(Res.string.store_subscribed_body, Res.string.store_subscribed_body_app_store),
        style = MaterialTheme.typography.bodySmall,
        color = LinkTheme.colors.text2,
    )
    // A plan bought in another store is managed there.
    if (plan.boughtIn != null && plan.boughtIn != LocalStore.current) {
        Text(boughtElsewhereText(plan), style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
    } else if (plan.manageHere) {
        PillButton(
            text = storeString(Res.string.store_manage, Res.string.store_manage_app_store),
            onClick = { onEvent(StoreEvent.Manage) },
            modifier = Modifier.padding(top = spacing.s1).testTag("e2e:store.manage"),
            style = PillStyle.Tonal,
        )
    }
}

/** The move note's lines: the purchase stands on another account; moving it here tries again. */
@Composable
private fun moveNoteContent(spacing: LinkSpacing, onEvent: (StoreEvent) -> Unit, state: StoreUiState.Offers, scope: ColumnScope) = with(scope) {
    Text(
        messageText(StoreMessage.UpdateFailed),
        style = MaterialTheme.typography.bodySmall,
        color = LinkTheme.colors.text2,
    )
    PillButton(
        text = stringResource(Res.string.store_move_here),
        onClick = { onEvent(StoreEvent.TryAgain) },
        modifier = Modifier.padding(top = spacing.s1).testTag("e2e:store.move-here"),
        style = PillStyle.Tonal,
        enabled = state.buying == null && !state.restoring,
        busy = state.moving,
    )
}

/** The labelled way out of a state with nothing to buy, tagged [tag] for end-to-end tests. */
@Composable
private fun ActionLabel(label: StringResource, tag: String, onClick: () -> Unit) {
    PillButton(text = stringResource(label), onClick = onClick, modifier = Modifier.testTag(tag), style = PillStyle.Ghost)
}

/** Leaving the store from a state that has nothing to buy; [reason] names the state it was left from. */
private class DismissStore(val reason: String) {
    fun emit(onEvent: (StoreEvent) -> Unit) = onEvent(StoreEvent.Close)
}

/** The store sheet as the App Store build shows it, with [plan] as the held plan when given. */
@Composable
private fun AppStoreSheet(state: StoreUiState, plan: PlanUiState? = null) {
    PreviewInAppStore(plan) { StoreSheet(state, ::onSheetPreviewEvent) }
}

/** The coming-soon store in a modal sheet on the given preview [screen]. */
@Composable
private fun StoreComingSoonOn(screen: PreviewScreen) {
    ModalSheetOn(screen) { sideBySide ->
        StoreContent(StoreUiState.ComingSoon, ::onSheetPreviewEvent, sideBySide = sideBySide)
    }
}
