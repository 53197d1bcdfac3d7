package now.getlinked.store.presenters

import now.getlinked.store.domain.Offer
import now.getlinked.store.domain.Store
import now.getlinked.store.ui.OfferPeriod
import now.getlinked.store.ui.PlanDetail
import now.getlinked.store.ui.PlanStatus
import now.getlinked.store.ui.PlanUiState

/** Fills in what the plan shows from the store this build runs on and the offers it sells. */
object PlanTerms {
    /** [plan], managed here only when it was bought on [store] (or nobody knows where). */
    fun managedBy(plan: PlanUiState, store: Store?): PlanUiState =
        plan.copy(manageHere = plan.boughtIn == null || plan.boughtIn == store)

    /** [plan] with the period and price of the offer it holds, where [offers] lists it. */
    fun withTerms(plan: PlanUiState, offers: List<Offer>?): PlanUiState {
        val offer = offers?.firstOrNull { it.id == plan.productId } ?: return plan
        return plan.copy(
            period = plan.period ?: OfferPeriod.of(offer.kind, offer.period),
            price = plan.price ?: offer.displayPrice,
        )
    }

    /** The rows of the plan's detail list, top to bottom. */
    internal fun details(plan: PlanUiState): List<PlanDetail> = buildList {
        plan.period?.let { add(PlanDetail.Plan(it)) }
        plan.price?.let { add(PlanDetail.Price(it)) }
        val until = plan.until
        when {
            until == null -> add(PlanDetail.NeverExpires)
            plan.renews == true -> add(PlanDetail.Renews(until))
            plan.renews == false -> add(PlanDetail.ProUntil(until))
            else -> add(PlanDetail.ValidUntil(until))
        }
        if (plan.subscription) {
            add(
                PlanDetail.Status(
                    when {
                        plan.paymentRetrying -> PlanStatus.PaymentRetrying
                        plan.renews == false -> PlanStatus.Cancelled
                        else -> PlanStatus.Active
                    },
                ),
            )
        }
        plan.boughtIn?.let { add(PlanDetail.BoughtWith(it)) }
        if (plan.pro) add(PlanDetail.Covers)
    }
}
