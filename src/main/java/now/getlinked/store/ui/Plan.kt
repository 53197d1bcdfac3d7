/*
 * Supplies plan-related values to the Compose tree through static composition locals and turns a
 * PlanUiState into localized text. currentPlan prefers a plan provided higher up and otherwise
 * builds one from hasPro and the entitlement's productId. summary, renewal and periodText then
 * read pro, until, renews and period to pick a string resource. Because the locals are static,
 * changing a provided value recomposes the whole subtree under its provider.
 */
package now.getlinked.store.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

import now.getlinked.store.domain.Store
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.plan_annual
import now.getlinked.ui.resources.plan_ends
import now.getlinked.ui.resources.plan_lifetime
import now.getlinked.ui.resources.plan_monthly
import now.getlinked.ui.resources.plan_no_end
import now.getlinked.ui.resources.plan_renews
import now.getlinked.ui.resources.plan_until
import now.getlinked.ui.resources.plan_weekly
import now.getlinked.ui.resources.settings_plan_ends
import now.getlinked.ui.resources.settings_plan_free
import now.getlinked.ui.resources.settings_plan_pro
import now.getlinked.ui.resources.settings_plan_renews
import now.getlinked.ui.resources.settings_plan_until

import org.jetbrains.compose.resources.stringResource

// The plan as provided from above; null when nothing provides one.
val LocalPlan = staticCompositionLocalOf<PlanUiState?> { null }
/**
 * Both flags read false unless a provider higher up sets them.
 */
val LocalStoreSells = staticCompositionLocalOf { false }
val LocalStoreComingSoon = staticCompositionLocalOf { false }

// The store this build runs on, or null.
val LocalStore = staticCompositionLocalOf<now.getlinked.store.domain.Store?> { null }

// The manage-subscription action, or null where there is none.
val LocalManageSubscription = staticCompositionLocalOf<(() -> Unit)?> { null }

// Whether this build ties the APK to the account.
val LocalApkOnAccount = staticCompositionLocalOf { true }

// The restore-purchases action, or null where the build has none.
val LocalRestorePurchases = staticCompositionLocalOf<(() -> Unit)?> { null }

// The provided plan, or one built from the entitlement when none is provided.
@Composable fun currentPlan():PlanUiState=LocalPlan.current?:PlanUiState(
	pro=hasPro(),
	productId=LocalEntitlement.current.productId,
)

// The short plan status shown in Settings.
@Composable fun PlanUiState.summary():String=when{
	// This check comes first, so a plan that is not pro reads as free even when until holds a
	// date.
	!pro->stringResource(Res.string.settings_plan_free)
	// A pro plan whose until is null never runs out, so there is no date to show.
	until==null->stringResource(Res.string.settings_plan_pro)
	// renews is nullable, so it is compared with true and false explicitly. With until set and
	// renews null, the else branch gives the neutral settings_plan_until phrasing.
	renews==true->stringResource(Res.string.settings_plan_renews,until)
	renews==false->stringResource(Res.string.settings_plan_ends,until)
	else->stringResource(Res.string.settings_plan_until,until)
}

// The same status in the longer phrasing.
@Composable fun PlanUiState.renewal():String=when{
	// There is no pro check here, so a free plan with a null until also gets plan_no_end.
	until==null->stringResource(Res.string.plan_no_end)
	renews==true->stringResource(Res.string.plan_renews,until)
	renews==false->stringResource(Res.string.plan_ends,until)
	else->stringResource(Res.string.plan_until,until)
}

// The cadence word, built from the typed period rather than from the price line.
@Composable fun PlanUiState.periodText():String?=when(period){
	// With no else branch, this when must cover every OfferPeriod value plus null, so a new period
	// value stops compiling until it gets a branch here.
	OfferPeriod.Year->stringResource(Res.string.plan_annual)
	OfferPeriod.Month->stringResource(Res.string.plan_monthly)
	OfferPeriod.Week->stringResource(Res.string.plan_weekly)
	OfferPeriod.Once->stringResource(Res.string.plan_lifetime)
	// No word for an unknown or missing period.
	OfferPeriod.Other,null->null
}
