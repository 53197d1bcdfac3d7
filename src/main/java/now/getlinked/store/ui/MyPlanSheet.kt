/*
 * Renders the Pro plan detail sheet: a badge and title, a segmented list of label/value rows, and
 * an action area below. MyPlanSheet wraps MyPlanContent in a ModalSheet, and every user action
 * leaves as a MyPlanEvent through the single onEvent callback. The rows come from
 * PlanTerms.details(plan), and texts() turns each one into a localized label and value. No state
 * is kept here apart from a remembered close lambda. The previews feed sample PlanUiState values,
 * some inside PreviewInAppStore or a LocalStore override, so that store-dependent wording can be
 * checked.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.FeatureBadge
import now.getlinked.designsystem.components.ModalSheet
import now.getlinked.designsystem.components.ModalSheetOn
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.store.domain.Store
import now.getlinked.store.presenters.PlanTerms
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.plan_annual
import now.getlinked.ui.resources.plan_detail_active
import now.getlinked.ui.resources.plan_detail_app_store
import now.getlinked.ui.resources.plan_detail_bought_with
import now.getlinked.ui.resources.plan_detail_cancelled
import now.getlinked.ui.resources.plan_detail_covers
import now.getlinked.ui.resources.plan_detail_google_play
import now.getlinked.ui.resources.plan_detail_never_expires
import now.getlinked.ui.resources.plan_detail_outside_app_store
import now.getlinked.ui.resources.plan_detail_paid_once
import now.getlinked.ui.resources.plan_detail_plan
import now.getlinked.ui.resources.plan_detail_price
import now.getlinked.ui.resources.plan_detail_pro_until
import now.getlinked.ui.resources.plan_detail_renews
import now.getlinked.ui.resources.plan_detail_retrying
import now.getlinked.ui.resources.plan_detail_status
import now.getlinked.ui.resources.plan_detail_valid_until
import now.getlinked.ui.resources.plan_devices_pro
import now.getlinked.ui.resources.plan_mine_annual
import now.getlinked.ui.resources.plan_mine_monthly
import now.getlinked.ui.resources.plan_mine_once
import now.getlinked.ui.resources.plan_mine_renewal_off
import now.getlinked.ui.resources.plan_mine_weekly
import now.getlinked.ui.resources.plan_monthly
import now.getlinked.ui.resources.plan_pro
import now.getlinked.ui.resources.plan_resubscribe
import now.getlinked.ui.resources.plan_restore
import now.getlinked.ui.resources.plan_switch_once
import now.getlinked.ui.resources.plan_weekly
import now.getlinked.ui.resources.store_manage
import now.getlinked.ui.resources.store_manage_app_store
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview
import kotlin.Pair

// Sample yearly subscription used by the previews.
val PreviewYearly = PlanUiState(
    pro = true,
    period = OfferPeriod.Year,
    price = "£25.99",
    until = "3 Nov 2027",
    renews = true,
    productId = "pro_year",
)

// One-line summary of the plan: renewal state first, then the billing period.
@Composable
fun PlanUiState.mineText(): String = stringResource(
    when {
        // renews is compared with false, so a null renewal flag falls through to the period checks
        // just like true. Renewal-off also wins over any period: PreviewYearly.copy(renews =
        // false) shows the renewal-off text, not the annual one.
        renews == false -> Res.string.plan_mine_renewal_off
        period == OfferPeriod.Year -> Res.string.plan_mine_annual
        period == OfferPeriod.Month -> Res.string.plan_mine_monthly
        period == OfferPeriod.Week -> Res.string.plan_mine_weekly
        // Any period not matched above, such as OfferPeriod.Other, falls to the generic Pro label.
        period == OfferPeriod.Once -> Res.string.plan_mine_once
        else -> Res.string.plan_pro
    },
)

/** The plan details in a modal sheet, with actions to manage, switch or restore. */
@Composable
fun MyPlanSheet(
    plan: PlanUiState,
    onEvent: (MyPlanEvent) -> Unit,
    canSwitch: Boolean = true,
) {
    // Keyed on onEvent, so ModalSheet gets the same close lambda instance across recompositions. A
    // new instance is made only when a different onEvent is passed in.
    val onClose = remember(onEvent) { { onEvent(MyPlanEvent.Close) } }
    ModalSheet(onClose = onClose) {
        // canSwitch is passed straight through. Like MyPlanContent, it defaults to true here, so a
        // caller must pass false to hide the switch button.
        MyPlanContent(plan, onEvent, canSwitch)
    }
}

/** The plan sheet's content without the modal wrapper. */
@Composable
fun MyPlanContent(
    plan: PlanUiState,
    onEvent: (MyPlanEvent) -> Unit,
    canSwitch: Boolean = true,
) {
    // The outer column spaces its three blocks (header, details list, actions) by s4. The inner
    // columns use the tighter s2 and s1.
    val space = LinkTheme.spacing
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("e2e:plan.sheet")
            .padding(space.s4),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(space.s4),
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(space.s2),
        ) {
            // The header is fixed: the Pro badge and title show whatever plan is passed.
            FeatureBadge(Feature.Pro)
            Text(
                stringResource(Res.string.plan_pro),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineSmall,
            )
        }
        // One row per plan detail: label on the left, value on the right.
        SegmentedList(Modifier.fillMaxWidth()) {
            // Rows appear in the order PlanTerms.details returns them, one list item per detail.
            // The shape the list hands each item goes unchanged to SegmentRow.
            for (detail in PlanTerms.details(plan)) {
                item { shape ->
                    val (label, value) = detail.texts()
                    SegmentRow(shape) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(space.s3),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The label has no weight, so it takes its natural width first, and
                            // the value fills what is left.
                            Text(
                                label,
                                color = LinkTheme.colors.text2,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                            // weight(1f) gives the value all width left after the label and the s3
                            // gap. TextAlign.End keeps it against the right edge, so a long value
                            // wraps inside that space instead of pushing the label.
                            Text(
                                value,
                                modifier = Modifier.weight(1f),
                                color = if (detail is PlanDetail.Status && detail.status != PlanStatus.Active) {
                                    // Only a Status row whose status is not Active gets the danger
                                    // colour, i.e. Cancelled or PaymentRetrying. Every other row,
                                    // an Active status included, uses onSurface.
                                    LinkTheme.colors.danger
                                } else {
                                    LinkTheme.colors.onSurface
                                },
                                textAlign = TextAlign.End,
                                style = MaterialTheme.typography.bodyLarge,
                            )
                        }
                    }
                }
            }
        }
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(space.s1),
        ) {
            // A subscription shows manage or bought-elsewhere text, plus the optional switch.
            // Without one, only the restore button appears. The lifetime previews set subscription
            // = true, so they take the first branch.
            if (plan.subscription) {
                // manageHere only picks between the manage button and the bought-elsewhere text.
                // The switch button below depends on canSwitch alone.
                if (plan.manageHere) {
                    // The label depends on the store and on whether renewal is off.
                    val manage = if (inAppStore()) {
                        // When inAppStore() is true, this label is used whatever renews holds.
                        // Otherwise renews == false selects the resubscribe text, and true or null
                        // select the plain manage text.
                        stringResource(Res.string.store_manage_app_store)
                    } else {
                        stringResource(
                            if (plan.renews == false) Res.string.plan_resubscribe else Res.string.store_manage,
                        )
                    }
                    PillButton(
                        text = manage,
                        onClick = { onEvent(MyPlanEvent.Manage) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("e2e:plan.manage"),
                        style = PillStyle.Primary,
                    )
                } else {
                    // Not manageable here: say where it was bought instead.
                    Text(
                        text = boughtElsewhereText(plan),
                        modifier = Modifier.testTag("e2e:plan.elsewhere"),
                        color = LinkTheme.colors.text2,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // The switch button shows for any subscription when canSwitch is true, even when
                // the plan is not manageable here.
                if (canSwitch) {
                    PillButton(
                        text = stringResource(Res.string.plan_switch_once),
                        onClick = { onEvent(MyPlanEvent.SwitchToOnce) },
                        style = PillStyle.Ghost,
                    )
                }
            } else {
                // No subscription: offer to restore purchases.
                PillButton(
                    text = stringResource(Res.string.plan_restore),
                    onClick = { onEvent(MyPlanEvent.Restore) },
                    style = PillStyle.Ghost,
                )
            }
        }
    }
}

/**
 * Each detail maps to a (label, value) pair. The when is an expression with no else branch, so
 * every detail variant must have a case here for the code to compile. Price and the date details
 * pass their strings through as given. Every other value is a localized resource.
 */
@Composable
private fun PlanDetail.texts(): Pair<String, String> = when (this) {
    is PlanDetail.Plan -> stringResource(Res.string.plan_detail_plan) to stringResource(
        when (period) {
            OfferPeriod.Year -> Res.string.plan_annual
            OfferPeriod.Month -> Res.string.plan_monthly
            OfferPeriod.Week -> Res.string.plan_weekly
            // Once and Other both read as paid once in the Plan row. mineText() instead sends
            // Other to the generic Pro label.
            OfferPeriod.Once, OfferPeriod.Other -> Res.string.plan_detail_paid_once
        },
    )
    is PlanDetail.Price -> stringResource(Res.string.plan_detail_price) to price
    is PlanDetail.Renews -> stringResource(Res.string.plan_detail_renews) to date
    is PlanDetail.ProUntil -> stringResource(Res.string.plan_detail_pro_until) to date
    is PlanDetail.ValidUntil -> stringResource(Res.string.plan_detail_valid_until) to date
    // NeverExpires reuses the valid-until label, so it reads as a ValidUntil row whose value is
    // the never-expires text.
    PlanDetail.NeverExpires -> stringResource(Res.string.plan_detail_valid_until) to
        stringResource(Res.string.plan_detail_never_expires)
    is PlanDetail.Status -> stringResource(Res.string.plan_detail_status) to stringResource(
        when (status) {
            PlanStatus.Active -> Res.string.plan_detail_active
            PlanStatus.Cancelled -> Res.string.plan_detail_cancelled
            PlanStatus.PaymentRetrying -> Res.string.plan_detail_retrying
        },
    )
    // Which store the plan was bought with, as named on this platform.
    is PlanDetail.BoughtWith -> stringResource(Res.string.plan_detail_bought_with) to stringResource(
        when {
            // The purchase store is checked first, so an App Store purchase is named as such on
            // every platform. For any other store, the value is the outside-App-Store text when
            // inAppStore() is true, and the Google Play text otherwise.
            store == Store.AppStore -> Res.string.plan_detail_app_store
            inAppStore() -> Res.string.plan_detail_outside_app_store
            else -> Res.string.plan_detail_google_play
        },
    )
    // Covers carries no data: both its label and its value are fixed resources.
    PlanDetail.Covers -> stringResource(Res.string.plan_detail_covers) to stringResource(
        Res.string.plan_devices_pro,
    )
}

// Draws the sheet surface, handle and content at phone preview width.
@Composable
private fun MyPlanPreview(plan: PlanUiState) {
    // Touch density and a fixed phone width make the preview match a phone-sized sheet, whatever
    // the preview canvas size.
    LinkTheme(density = LinkDensity.Touch) {
        Column(
            modifier = Modifier
                .width(LinkSizes.phonePreviewWidth)
                .background(LinkTheme.colors.well, LinkTheme.shapes.sheet),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The Box imitates the sheet's drag handle, using LinkSizes for its size and gap.
            Box(
                Modifier
                    .padding(vertical = LinkSizes.sheetHandleGap)
                    .size(LinkSizes.sheetHandle)
                    .background(LinkTheme.colors.text3, LinkTheme.shapes.pill),
            )
            // The no-op onEvent makes every button inert in previews. canSwitch keeps its default,
            // so subscription previews always show the switch button.
            MyPlanContent(plan, onEvent = {})
        }
    }
}

@Preview
@Composable
private fun MyPlanYearlyPreview() {
    MyPlanPreview(PreviewYearly)
}

@Preview
@Composable
private fun MyPlanRenewalOffPreview() {
    // Only renews changes from the yearly sample, which exercises the resubscribe label in the
    // action area.
    MyPlanPreview(PreviewYearly.copy(renews = false))
}

@Preview
@Composable
private fun MyPlanPaymentRetryingPreview() {
    // Sets paymentRetrying. PlanTerms.details decides whether this turns into a status row and
    // which status it gets.
    MyPlanPreview(PreviewYearly.copy(paymentRetrying = true))
}

@Preview
@Composable
private fun MyPlanUnknownTermsPreview() {
    // Only pro, until and productId are set, and every other field keeps its PlanUiState
    // default. This shows which rows appear when period, price and renewal are left unset.
    MyPlanPreview(
        PlanUiState(
            pro = true,
            until = "3 Nov 2027",
            productId = "pro_year",
        ),
    )
}

@Preview
@Composable
private fun MyPlanLifetimePreview() {
    // A one-off Pro purchase with a price and no date, so not a subscription. The manage
    // or bought-elsewhere area and the switch button still show.
    MyPlanPreview(
        PlanUiState(
            pro = true,
            period = OfferPeriod.Once,
            price = "£34.99",
            productId = "pro_lifetime",
        ),
    )
}

@Preview
@Composable
private fun MyPlanOnSmallPhonePreview() {
    // Uses MyPlanContent inside ModalSheetOn, not MyPlanSheet. The design-system sheet frame and
    // screen size replace the hand-drawn surface used by MyPlanPreview.
    ModalSheetOn(
        screen = PreviewScreen.SmallPhone,
    ) { MyPlanContent(PreviewYearly, onEvent = {}) }
}

@Preview
@Composable
private fun MyPlanOnPhoneLandscapePreview() {
    ModalSheetOn(
        screen = PreviewScreen.PhoneLandscape,
    ) { MyPlanContent(PreviewYearly, onEvent = {}) }
}

@Preview
@Composable
private fun MyPlanAppStoreYearlyPreview() {
    // Wrapping in PreviewInAppStore shows the store-dependent wording used when inAppStore()
    // holds.
    PreviewInAppStore { MyPlanPreview(PreviewYearly) }
}

@Preview
@Composable
private fun MyPlanAppStoreRenewalOffPreview() {
    PreviewInAppStore { MyPlanPreview(PreviewYearly.copy(renews = false)) }
}

@Preview
@Composable
private fun MyPlanAppStorePaymentRetryingPreview() {
    PreviewInAppStore { MyPlanPreview(PreviewYearly.copy(paymentRetrying = true)) }
}

@Preview
@Composable
private fun MyPlanAppStoreLifetimePreview() {
    PreviewInAppStore {
        MyPlanPreview(
            PlanUiState(
                pro = true,
                period = OfferPeriod.Once,
                price = "£34.99",
                productId = "pro_lifetime",
            ),
        )
    }
}

@Preview
@Composable
private fun MyPlanAppStoreProFromOtherStorePreview() {
    // With price cleared, the layout is previewed with no price value, under the App Store
    // context.
    PreviewInAppStore { MyPlanPreview(PreviewYearly.copy(price = null)) }
}

@Preview
@Composable
private fun MyPlanPlayProFromAppStorePreview() {
    // LocalStore provides Store.Play for this subtree only. This previews the non-App-Store
    // wording for a plan with no price.
    CompositionLocalProvider(LocalStore provides Store.Play) { MyPlanPreview(PreviewYearly.copy(price = null)) }
}

@Preview
@Composable
private fun MyPlanAppStoreOnIPhonePreview() {
    // Renders the yearly sample inside PreviewInAppStore. No PreviewScreen is passed, so the size
    // still comes from MyPlanPreview.
    PreviewInAppStore { MyPlanPreview(PreviewYearly) }
}

@Preview
@Composable
private fun MyPlanAppStoreOnIPadLandscapePreview() {
    PreviewInAppStore { MyPlanPreview(PreviewYearly) }
}
