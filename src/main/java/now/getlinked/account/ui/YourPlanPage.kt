/*
 * Renders the account plan page: a heading with the plan name and terms, a list of plan rows,
 * short notes, and an account deletion button. Plan data comes from currentPlan() and from
 * composition locals such as LocalStoreSells, LocalOpenStore, LocalRestorePurchases and
 * LocalStoreComingSoon. User actions leave through callbacks as PlanEvent or AccountEvent values.
 * YourPlanPage holds two local flags: showingPlan opens the My plan sheet, and deleting is handed
 * to DeleteAccountHost. The previews at the end swap those locals for fakes to show free, pro,
 * paused, App Store and Play cases on several screen sizes.
 */
package now.getlinked.account.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.DangerTextButton
import now.getlinked.designsystem.components.FeatureBadge
import now.getlinked.designsystem.components.Icon
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.icons.Lucide
import now.getlinked.link.ui.ThisDevicePaused
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.domain.Store
import now.getlinked.store.ui.LocalEntitlement
import now.getlinked.store.ui.LocalOpenStore
import now.getlinked.store.ui.LocalPlan
import now.getlinked.store.ui.LocalRestorePurchases
import now.getlinked.store.ui.LocalStore
import now.getlinked.store.ui.LocalStoreComingSoon
import now.getlinked.store.ui.LocalStoreSells
import now.getlinked.store.ui.MyPlanEvent
import now.getlinked.store.ui.MyPlanSheet
import now.getlinked.store.ui.OfferPeriod
import now.getlinked.store.ui.PlanUiState
import now.getlinked.store.ui.PreviewInAppStore
import now.getlinked.store.ui.StoreRequest
import now.getlinked.store.ui.alsoRenewingText
import now.getlinked.store.ui.boughtElsewhereText
import now.getlinked.store.ui.currentPlan
import now.getlinked.store.ui.inAppStore
import now.getlinked.store.ui.mineText
import now.getlinked.store.ui.periodText
import now.getlinked.store.ui.renewal
import now.getlinked.store.ui.storeString
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_delete
import now.getlinked.ui.resources.plan_change
import now.getlinked.ui.resources.plan_change_body
import now.getlinked.ui.resources.plan_delete_note
import now.getlinked.ui.resources.plan_devices
import now.getlinked.ui.resources.plan_devices_pro
import now.getlinked.ui.resources.plan_free
import now.getlinked.ui.resources.plan_free_body
import now.getlinked.ui.resources.plan_kept
import now.getlinked.ui.resources.plan_kept_paused
import now.getlinked.ui.resources.plan_kept_paused_until
import now.getlinked.ui.resources.plan_kept_this
import now.getlinked.ui.resources.plan_manage
import now.getlinked.ui.resources.plan_manage_app_store
import now.getlinked.ui.resources.plan_manage_body
import now.getlinked.ui.resources.plan_manage_body_app_store
import now.getlinked.ui.resources.plan_mine
import now.getlinked.ui.resources.plan_pro
import now.getlinked.ui.resources.plan_restore
import now.getlinked.ui.resources.plan_restore_body
import now.getlinked.ui.resources.plan_restore_body_app_store
import now.getlinked.ui.resources.plan_title
import now.getlinked.ui.resources.plan_where
import now.getlinked.ui.resources.store_upgrade
import now.getlinked.ui.resources.store_upgrade_lead

/**
 * Account shared by every preview. PlanOn passes it to YourPlanPage, which hands it to
 * DeleteAccountHost.
 */
private val previewAccount =
    AccountUiState(
        signedInAs = "alex.morgan@example.com",
        firstName = "Alex",
        fullName = "Alex Morgan",
    )

/**
 * Base plan for the App Store previews: PreviewPro bought in the App Store and manageable here.
 * The previews vary it with copy to set renewing, retrying or alsoRenewing.
 */
private val previewAppStoreYearly =
    PreviewPro.copy(price = "£25.99", boughtIn = Store.AppStore, manageHere = true)

/** Plan page: the plan heading, its rows and account deletion. */
@Composable
fun YourPlanPage(
    account: AccountUiState,
    onAccountEvent: (AccountEvent) -> Unit,
    onEvent: (PlanEvent) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    paused: ThisDevicePaused? = null,
) {
    // spacing, plan and sells are read once per composition and passed down, so PlanHeading and
    // PlanRows see the same plan and sells values.
    val spacing = LinkTheme.spacing
    val plan = currentPlan()
    val sells = LocalStoreSells.current
    // Plain remember, not rememberSaveable, so both flags reset to false whenever the page leaves
    // composition.
    var deleting by remember { mutableStateOf(false) }
    // Only the My plan row sets this to true. The sheet's events and the checks further down set
    // it back to false.
    var showingPlan by remember { mutableStateOf(false) }
    // The Box centres a Column capped at phonePageMax, so wide screens keep a phone-width page.
    // verticalScroll comes before padding, so the padding scrolls along with the content.
    PageScaffold(title = stringResource(Res.string.plan_title), onBack = onBack, modifier = modifier, actions = null) { inner ->
        Box(Modifier.fillMaxSize().padding(inner), contentAlignment = Alignment.TopCenter) {
            Column(
                modifier = Modifier.widthIn(max = LinkSizes.phonePageMax).fillMaxSize()
                    .verticalScroll(rememberScrollState()).padding(spacing.s4),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(spacing.s5),
            ) {
                PlanHeading(plan)
                // The trailing lambda is the onMyPlan callback. The row only flips showingPlan,
                // and the sheet itself is composed further down.
                PlanRows(plan, sells, paused, onEvent) { showingPlan = true }
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(spacing.s1),
                ) {
                    // onClick sends DeleteAccount first and then raises deleting, which
                    // DeleteAccountHost receives below.
                    DangerTextButton(
                        label = stringResource(Res.string.account_delete),
                        onClick = { onAccountEvent(AccountEvent.DeleteAccount); deleting = true },
                        modifier = Modifier.testTag("e2e:account.delete"),
                    )
                    // The deletion note appears only when this build sells and inAppStore() is
                    // false.
                    if (sells && !inAppStore()) {
                        Text(
                            text = stringResource(Res.string.plan_delete_note),
                            color = LinkTheme.colors.text2,
                            style = MaterialTheme.typography.bodySmall,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
    }
    // Checking plan.pro here as well keeps the sheet hidden for a free plan, even if showingPlan
    // is still true.
    if (showingPlan && plan.pro) {
        val openStore = LocalOpenStore.current
        val restore = LocalRestorePurchases.current
        // lead is resolved here because stringResource is composable and cannot be called inside
        // the event lambda.
        val lead = stringResource(Res.string.store_upgrade_lead)
        // The last argument tells the sheet whether a store opener exists. Every sheet event
        // except Manage closes the sheet.
        MyPlanSheet(plan, { event ->
            when (event) {
                // Manage leaves the sheet open and asks for renewal management of the current
                // productId.
                MyPlanEvent.Manage -> onEvent(PlanEvent.ManageRenewal(plan.productId))
                // The sheet closes before the store opens. If openStore is null, the safe call
                // does nothing, but the sheet still closes.
                MyPlanEvent.SwitchToOnce -> { showingPlan = false; openStore?.invoke(StoreRequest(lead)) }
                MyPlanEvent.Restore -> { showingPlan = false; restore?.invoke() }
                MyPlanEvent.Close -> showingPlan = false
            }
        }, openStore != null)
    }
    // The trailing lambda is the only path that clears deleting once the host finishes.
    DeleteAccountHost(account, deleting, onAccountEvent) { deleting = false }
}

/**
 * Shows the plan heading. It has a badge, the plan name, and then either the pro terms and renewal
 * line, or the free body and an optional upgrade button.
 */
@Composable
private fun PlanHeading(plan: PlanUiState) {
    val spacing = LinkTheme.spacing
    val openStore = LocalOpenStore.current
    // Resolved during composition because the onClick lambda below cannot call stringResource.
    val lead = stringResource(Res.string.store_upgrade_lead)
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(spacing.s2),
    ) {
        // The Pro badge is shown on free plans too.
        FeatureBadge(Feature.Pro, size = LinkSizes.featureBadgeLarge)
        // Both the text and the test tag switch on plan.pro, so end-to-end tests can read which
        // plan is shown.
        Text(
            text = stringResource(if (plan.pro) Res.string.plan_pro else Res.string.plan_free),
            modifier = Modifier.testTag(if (plan.pro) "e2e:plan.name.pro" else "e2e:plan.name.free"),
            style = MaterialTheme.typography.headlineSmall,
            textAlign = TextAlign.Center,
        )
        if (plan.pro) {
            // Null parts are dropped before joining. A period text P and a price X give "P · X". A
            // price alone gives just that price. With both null the result is empty, and the line
            // below is skipped.
            val terms = listOfNotNull(plan.periodText(), plan.price).joinToString(" · ")
            if (terms.isNotEmpty()) {
                Text(text = terms, style = MaterialTheme.typography.bodyLarge, textAlign = TextAlign.Center)
            }
            // The renewal line is always shown for pro, even when the terms line is not.
            Text(
                text = plan.renewal(),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
        } else {
            Text(
                text = stringResource(Res.string.plan_free_body),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
            // The upgrade button needs a store opener. Without LocalOpenStore the free heading
            // shows only its body text.
            if (openStore != null) {
                PillButton(
                    text = stringResource(Res.string.store_upgrade),
                    onClick = { openStore(StoreRequest(lead)) },
                    modifier = Modifier.testTag("e2e:account.upgrade"),
                    style = PillStyle.Primary,
                )
            }
        }
    }
}

/**
 * Builds the plan rows in a SegmentedList, then adds up to three notes below it. Each item
 * receives a shape from SegmentedList and passes it on to its SegmentRow. Which rows appear
 * depends on sells, plan.pro, the store fields on the plan, inAppStore(), the optional callbacks
 * and paused.
 */
@Composable
private fun PlanRows(
    plan: PlanUiState,
    sells: Boolean,
    paused: ThisDevicePaused?,
    onEvent: (PlanEvent) -> Unit,
    onMyPlan: () -> Unit,
) {
    val openStore = LocalOpenStore.current
    val restore = LocalRestorePurchases.current
    val lead = stringResource(Res.string.store_upgrade_lead)
    // Read once here so the Manage condition below does not call inAppStore() inside the list
    // builder.
    val appStore = inAppStore()
    SegmentedList {
        // At most one of My plan and Change plan appears. Neither appears when sells is false, or
        // for a free plan when openStore is null.
        if (sells && plan.pro) {
            // The whole row opens the My plan sheet.
            item { shape ->
                SegmentRow(
                    shape = shape,
                    title = stringResource(Res.string.plan_mine),
                    modifier = Modifier.testTag("e2e:plan.mine"),
                    detail = plan.mineText(),
                    onClick = onMyPlan,
                    leading = { Icon(Lucide.crown, size = 16.dp) },
                    trailing = { Icon(Lucide.chevron_right, size = 16.dp) },
                )
            }
        } else if (sells && openStore != null) {
            // Free plan with a store opener. Tapping opens the store with the upgrade lead text.
            item { shape ->
                SegmentRow(
                    shape = shape,
                    title = stringResource(Res.string.plan_change),
                    detail = stringResource(Res.string.plan_change_body),
                    onClick = { openStore(StoreRequest(lead)) },
                    leading = { Icon(Lucide.shopping_cart, size = 16.dp) },
                    trailing = { Icon(Lucide.chevron_right, size = 16.dp) },
                )
            }
        }
        // Managed here, or on this build's App Store while that store is also renewing.
        if (sells && (plan.subscription && plan.manageHere || appStore && Store.AppStore in plan.alsoRenewing)) {
            // && binds tighter than ||, so the row needs sells and either a subscription managed
            // here, or an App Store build where the App Store is among alsoRenewing. For example,
            // a one-off plan bought on Play but still renewing on the App Store shows this row in
            // an App Store build.
            item { shape ->
                SegmentRow(
                    shape = shape,
                    title = storeString(Res.string.plan_manage, Res.string.plan_manage_app_store),
                    modifier = Modifier.testTag("e2e:plan.manage"),
                    detail = storeString(Res.string.plan_manage_body, Res.string.plan_manage_body_app_store),
                    onClick = { onEvent(PlanEvent.ManageRenewal(plan.productId)) },
                    leading = { Icon(Lucide.settings, size = 16.dp) },
                    trailing = { Icon(Lucide.chevron_right, size = 16.dp) },
                )
            }
        }
        // The devices row. For pro it is plain information with no click; a free plan shows it
        // only while Pro is paused on this device.
        if (plan.pro || paused != null) item { shape ->
            if (plan.pro) {
                SegmentRow(
                    shape = shape,
                    title = stringResource(Res.string.plan_devices),
                    detail = stringResource(Res.string.plan_devices_pro),
                    leading = { Icon(Lucide.monitor, size = 16.dp) },
                )
            } else {
                // The detail is chosen by pause state. No pause gives the kept-this text. A pause
                // with nextOn gives the paused-until text with that value. A pause without nextOn
                // gives the plain paused text.
                val detail = when {
                    paused == null -> stringResource(Res.string.plan_kept_this)
                    paused.nextOn != null -> stringResource(Res.string.plan_kept_paused_until, paused.nextOn)
                    else -> stringResource(Res.string.plan_kept_paused)
                }
                // Only a pause without a next date opens the device choice.
                val choosable = paused != null && paused.nextOn == null
                // When choosable is false, both onClick and trailing are null, so the row has no
                // tap action and no chevron.
                SegmentRow(
                    shape = shape,
                    title = stringResource(Res.string.plan_kept),
                    detail = detail,
                    onClick = if (choosable) ({ onEvent(PlanEvent.ChooseDevices) }) else null,
                    leading = { Icon(Lucide.monitor, size = 16.dp) },
                    trailing = if (choosable) ({ Icon(Lucide.chevron_right, size = 16.dp) }) else null,
                )
            }
        }
        // The Restore row needs sells and a restore callback, and the callback is passed straight
        // through as onClick.
        if (sells && restore != null) {
            item { shape ->
                SegmentRow(
                    shape = shape,
                    title = stringResource(Res.string.plan_restore),
                    modifier = Modifier.testTag("e2e:store.restore"),
                    detail = storeString(Res.string.plan_restore_body, Res.string.plan_restore_body_app_store),
                    onClick = restore,
                    leading = { Icon(Lucide.refresh_cw, size = 16.dp) },
                )
            }
        }
    }
    // The bought-elsewhere note needs a pro plan that is not managed here and has a known
    // boughtIn, plus either an App Store purchase or an App Store build. A Play purchase with
    // manageHere false in a build where inAppStore() is false shows no note.
    if (plan.pro && !plan.manageHere && plan.boughtIn != null &&
        (plan.boughtIn == Store.AppStore || inAppStore())) {
        Text(
            text = boughtElsewhereText(plan),
            modifier = Modifier.testTag("e2e:plan.elsewhere"),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
    }
    // alsoRenewingText returns null when there is nothing to add, and then no note is drawn.
    alsoRenewingText(plan)?.let { also ->
        Text(
            text = also,
            modifier = Modifier.testTag("e2e:plan.also"),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
    }
    // Shown only when the build does not sell and no store is announced as coming. So the
    // coming-soon previews below hide it.
    if (!sells && !LocalStoreComingSoon.current) {
        Text(
            text = stringResource(Res.string.plan_where),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Preview wrapper that overrides the plan, entitlement, sells and store callbacks, then composes
 * the page with no-op callbacks. sells defaults to true.
 */
@Composable
private fun PlanOn(
    screen: PreviewScreen,
    plan: PlanUiState,
    sells: Boolean = true,
    paused: ThisDevicePaused? = null,
) = PreviewOnScreen(screen, false) {
    // Pro keeps the current entitlement; a free plan previews with the free one.
    val entitlement = if (plan.pro) LocalEntitlement.current else Entitlement.Free
    // The store and restore fakes are non-null no-ops, so the Upgrade, Change plan and Restore
    // rows render whenever sells allows them.
    CompositionLocalProvider(
        LocalPlan provides plan,
        LocalEntitlement provides entitlement,
        LocalStoreSells provides sells,
        LocalOpenStore provides { _ -> },
        LocalRestorePurchases provides {},
    ) { YourPlanPage(previewAccount, onAccountEvent = {}, onEvent = {}, onBack = {}, paused = paused) }
}

/**
 * Default pro plan on the fold cover screen, with selling enabled.
 */
@Preview @Composable private fun YourPlanProPreview() = PlanOn(PreviewScreen.FoldCover, PreviewPro)

@Preview @Composable private fun YourPlanRenewalOffPreview() =
    PlanOn(PreviewScreen.FoldCover, PreviewPro.copy(renews = false))

/**
 * A pro plan with no period or price, so the heading skips the terms line and shows only the
 * renewal line.
 */
@Preview @Composable private fun YourPlanProUnknownTermsPreview() = PlanOn(
    PreviewScreen.FoldCover,
    PlanUiState(pro = true, until = "3 Nov 2027"),
)

/**
 * A one-off offer period with a price, showing the terms line for a non-renewing pro plan.
 */
@Preview @Composable private fun YourPlanLifetimePreview() = PlanOn(
    PreviewScreen.FoldCover,
    PlanUiState(pro = true, period = OfferPeriod.Once, price = "£34.99"),
)

@Preview @Composable private fun YourPlanFreePreview() = PlanOn(
    PreviewScreen.FoldCover,
    PlanUiState(pro = false),
)

/**
 * A free plan with a pause value, which exercises the paused wording and, when nextOn is null, the
 * choosable devices row.
 */
@Preview @Composable private fun YourPlanFreePausedPreview() = PlanOn(
    PreviewScreen.FoldCover,
    PlanUiState(pro = false),
    paused = ThisDevicePaused(),
)

/**
 * sells is false and a store is coming soon, so neither the purchase rows nor the plan_where note
 * appear.
 */
@Preview @Composable private fun YourPlanIosPreview() =
    CompositionLocalProvider(LocalStoreComingSoon provides true) {
        PlanOn(PreviewScreen.IPhone, PreviewPro, sells = false)
    }

@Preview @Composable private fun YourPlanIosFreePreview() =
    CompositionLocalProvider(LocalStoreComingSoon provides true) {
        PlanOn(PreviewScreen.IPhone, PlanUiState(pro = false), sells = false)
    }

/**
 * Pro without selling and without the coming-soon override. The only rows are devices and none of
 * the store actions.
 */
@Preview @Composable private fun YourPlanDirectPreview() = PlanOn(PreviewScreen.FoldCover, PreviewPro, sells = false)

@Preview @Composable private fun YourPlanOnSmallPhonePreview() = PlanOn(PreviewScreen.SmallPhone, PreviewPro)
@Preview @Composable private fun YourPlanOnFoldInnerPreview() = PlanOn(PreviewScreen.FoldInner, PreviewPro)
@Preview @Composable private fun YourPlanOnPhoneLandscapePreview() = PlanOn(PreviewScreen.PhoneLandscape, PreviewPro)

/**
 * Runs PlanOn inside PreviewInAppStore. It is used by the App Store variants, which rely on
 * inAppStore() in the Manage, deletion-note and bought-elsewhere checks.
 */
@Composable
private fun PlanInAppStore(screen: PreviewScreen, plan: PlanUiState) =
    PreviewInAppStore { PlanOn(screen, plan) }

@Preview @Composable private fun YourPlanAppStoreRenewingPreview() =
    PlanInAppStore(PreviewScreen.IPhone, previewAppStoreYearly)

@Preview @Composable private fun YourPlanAppStoreCancelledPreview() =
    PlanInAppStore(PreviewScreen.IPhone, previewAppStoreYearly.copy(renews = false))

@Preview @Composable private fun YourPlanAppStoreRetryingPreview() =
    PlanInAppStore(PreviewScreen.IPhone, previewAppStoreYearly.copy(paymentRetrying = true))

@Preview @Composable private fun YourPlanAppStoreLifetimePreview() =
    PlanInAppStore(
        PreviewScreen.IPhone,
        PlanUiState(
            pro = true,
            period = OfferPeriod.Once,
            price = "£34.99",
            productId = "pro_lifetime",
            boughtIn = Store.AppStore,
            manageHere = true,
        ),
    )

@Preview @Composable private fun YourPlanAppStoreFreePreview() =
    PlanInAppStore(PreviewScreen.IPhone, PlanUiState(pro = false))

/**
 * App Store build showing a plan bought on Play and not managed here. The bought-elsewhere note
 * shows through the inAppStore() branch.
 */
@Preview @Composable private fun YourPlanAppStoreProFromOtherStorePreview() =
    PlanInAppStore(PreviewScreen.IPhone, PreviewPro.copy(boughtIn = Store.Play, manageHere = false))

/**
 * One-off Play purchase that still renews on the App Store. It shows the Manage row through the
 * alsoRenewing clause, even though manageHere is false.
 */
@Preview @Composable private fun YourPlanAppStoreStillRenewsPreview() =
    PlanInAppStore(
        PreviewScreen.IPhone,
        PlanUiState(
            pro = true,
            period = OfferPeriod.Once,
            price = "£34.99",
            productId = "pro_lifetime",
            boughtIn = Store.Play,
            manageHere = false,
            alsoRenewing = listOf(Store.AppStore),
        ),
    )

/**
 * An App Store plan that also renews on Play, which shows the also-renewing note.
 */
@Preview @Composable private fun YourPlanAppStoreAlsoOutsidePreview() =
    PlanInAppStore(PreviewScreen.IPhone, previewAppStoreYearly.copy(alsoRenewing = listOf(Store.Play)))

@Preview @Composable private fun YourPlanAppStoreOnIPhoneLandscapePreview() =
    PlanInAppStore(PreviewScreen.IPhoneLandscape, previewAppStoreYearly)

@Preview @Composable private fun YourPlanAppStoreOnIPadPortraitPreview() =
    PlanInAppStore(PreviewScreen.IPadPortrait, previewAppStoreYearly)

@Preview @Composable private fun YourPlanAppStoreOnIPadLandscapePreview() =
    PlanInAppStore(PreviewScreen.IPadLandscape, previewAppStoreYearly)

/**
 * Overrides LocalStore with Play to show a Play build viewing an App Store purchase. The note
 * shows through the boughtIn == AppStore branch.
 */
@Preview @Composable private fun YourPlanPlayProFromAppStorePreview() =
    CompositionLocalProvider(LocalStore provides Store.Play) {
        PlanOn(PreviewScreen.FoldCover, PreviewPro.copy(boughtIn = Store.AppStore, manageHere = false))
    }

/**
 * Play build, one-off App Store purchase, Play also renewing. It exercises the also-renewing note
 * outside an App Store build.
 */
@Preview @Composable private fun YourPlanPlayStillRenewsPreview() =
    CompositionLocalProvider(LocalStore provides Store.Play) {
        PlanOn(
            PreviewScreen.FoldCover,
            PlanUiState(
                pro = true,
                period = OfferPeriod.Once,
                price = "£34.99",
                productId = "pro_lifetime",
                boughtIn = Store.AppStore,
                manageHere = false,
                alsoRenewing = listOf(Store.Play),
            ),
        )
    }

/**
 * Play build where the current plan also renews on the App Store.
 */
@Preview @Composable private fun YourPlanPlayAlsoAppStorePreview() =
    CompositionLocalProvider(LocalStore provides Store.Play) {
        PlanOn(PreviewScreen.FoldCover, PreviewPro.copy(alsoRenewing = listOf(Store.AppStore)))
    }

/**
 * sells is false, so no purchase, Manage or Restore rows appear, while the bought-elsewhere note
 * can still show for an App Store purchase.
 */
@Preview @Composable private fun YourPlanDirectProFromAppStorePreview() =
    PlanOn(
        PreviewScreen.FoldCover,
        PreviewPro.copy(boughtIn = Store.AppStore, manageHere = false),
        sells = false,
    )
