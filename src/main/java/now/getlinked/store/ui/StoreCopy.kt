/*
 * Holds store-dependent copy helpers for the plan and offer screens. It reads LocalStore to choose
 * between App Store and Play strings, builds test tags for offer cards, and words the note about a
 * subscription that also renews elsewhere. It also supplies preview cards and a provider that puts
 * preview content into an App Store context.
 */
package now.getlinked.store.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import now.getlinked.store.domain.Store
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.plan_also_app_store
import now.getlinked.ui.resources.plan_also_app_store_renews
import now.getlinked.ui.resources.plan_also_outside_app_store
import now.getlinked.ui.resources.plan_also_play
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Preview cards with a discounted year offer: savePct 76 fits £5.99 against £25.99, since 1 -
 * 5.99/25.99 ≈ 0.769, rounded down.
 */
val PreviewAppStoreCards = listOf(
    OfferCardUiState(
        id = "pro_year#0",
        title = "Link Pro",
        description = "Everything Link can do, on every device you link.",
        price = "£5.99",
        period = OfferPeriod.Year,
        featured = true,
        regularPrice = "£25.99",
        savePercent = 76,
        introCycles = 1,
    ),
    OfferCardUiState(
        id = "pro_lifetime#1",
        title = "Link Pro, lifetime",
        description = "Pay once, keep it.",
        price = "£34.99",
        period = OfferPeriod.Once,
        badge = "Best value",
    ),
)

/**
 * Same year card at full price, with compare and savePct left out, reusing the lifetime card from
 * the discounted list.
 */
val PreviewAppStoreCardsRegular = listOf(
    OfferCardUiState(
        id = "pro_year#0",
        title = "Link Pro",
        description = "Everything Link can do, on every device you link.",
        price = "£25.99",
        period = OfferPeriod.Year,
        featured = true,
    ),
    PreviewAppStoreCards[1],
)

@Composable
fun inAppStore() = LocalStore.current == Store.AppStore

/**
 * The args go to whichever resource is picked, so both strings must take the same format
 * arguments.
 */
@Composable
fun storeString(play: StringResource, appStore: StringResource, vararg args: Any): String =
    if (inAppStore()) stringResource(appStore, *args) else stringResource(play, *args)

/**
 * The part before '#' is kept, so "pro_year#0" gives "e2e:store.offer.pro_year"; an id without '#'
 * is used whole.
 */
fun offerTag(card: OfferCardUiState) = "e2e:store.offer.${card.id.substringBefore('#')}"

@Composable
fun alsoRenewingText(plan: PlanUiState): String? = when {
    // A plan that isn't pro never shows this note, whatever alsoRenewing holds.
    !plan.pro -> null
    // App Store is checked before Play, so a plan renewing in both shows the App Store text.
    Store.AppStore in plan.alsoRenewing ->
        stringResource(if (plan.subscription) Res.string.plan_also_app_store else Res.string.plan_also_app_store_renews)
    // When the current store is the App Store, Play renewal is worded as outside the App Store
    // rather than naming Play.
    Store.Play in plan.alsoRenewing ->
        stringResource(
            if (inAppStore()) Res.string.plan_also_outside_app_store else Res.string.plan_also_play,
        )
    else -> null
}

// Provides the App Store locals (and the plan, if given) to preview content.
@Composable
fun PreviewInAppStore(plan: PlanUiState? = null, content: @Composable () -> Unit) =
    CompositionLocalProvider(
        LocalStore provides Store.AppStore,
        LocalStoreSells provides true,
        LocalManageSubscription provides {},
        *listOfNotNull(plan?.let { LocalPlan provides it }).toTypedArray(),
        content = content,
    )
