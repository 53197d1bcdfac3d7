package now.getlinked.store.ui

import now.getlinked.store.domain.Store

// What the UI knows about the account's plan.
data class PlanUiState(
	val pro:Boolean,
	// The cadence, typed.
	val period:OfferPeriod?=null,
	// The price line; null where nothing has priced it yet.
	val price:String?=null,
	// When the plan runs out; null when it never does.
	val until:String?=null,
	// Whether `until` is a renewal or an end.
	val renews:Boolean?=null,
	// The product the entitlement names, if any.
	val productId:String?=null,
	// Still paid, with the payment being retried.
	val paymentRetrying:Boolean=false,
	// The store the plan was bought on, when known.
	val boughtIn:Store?=null,
	// Whether the subscription can be managed from this build.
	val manageHere:Boolean=true,
	// Other stores that still renew this account.
	val alsoRenewing:List<Store> =emptyList(),
){
	// Only a term has a renewal; a one-time purchase does not.
	val subscription:Boolean get()=pro&&until!=null&&period!=OfferPeriod.Once
	// Renews on the App Store: listed among the other renewing stores, or bought there as a
	// renewing subscription.
	val appStoreRenews:Boolean get()=alsoRenewing.contains(Store.AppStore)||(boughtIn==Store.AppStore&&subscription&&renews==true)
}

// What the person does on the plan sheet.
sealed interface MyPlanEvent {
	// Open the store's subscription management.
	data object Manage : MyPlanEvent
	// Switch a term to the one-time purchase.
	data object SwitchToOnce : MyPlanEvent
	// Restore purchases made on this store.
	data object Restore : MyPlanEvent
	data object Close : MyPlanEvent
}
