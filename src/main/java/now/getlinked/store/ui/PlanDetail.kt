package now.getlinked.store.ui

import now.getlinked.store.domain.Store

/**
 * One line of the "your plan" details.
 */
internal sealed interface PlanDetail {
    /** The plan, by its [period]. */
    data class Plan(
        val period: OfferPeriod,
    ) : PlanDetail

    /** The plan's price as text. */
    data class Price(
        val price: String,
    ) : PlanDetail

    /** When the plan renews. */
    data class Renews(
        val date: String,
    ) : PlanDetail

    /** When pro access ends. */
    data class ProUntil(
        val date: String,
    ) : PlanDetail

    /** When the plan lapses without renewing. */
    data class ValidUntil(
        val date: String,
    ) : PlanDetail

    /** The shopper has this forever. */
    data object NeverExpires : PlanDetail

    /** Where the plan stands. */
    data class Status(
        val status: PlanStatus,
    ) : PlanDetail

    /** Which store sold it. */
    data class BoughtWith(
        val store: Store,
    ) : PlanDetail

    /** What the plan covers. */
    data object Covers : PlanDetail
}
