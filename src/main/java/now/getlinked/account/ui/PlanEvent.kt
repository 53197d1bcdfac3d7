/*
 * What the plan page asks for beyond the store: managing the plan's renewal, and choosing the
 * devices the plan keeps.
 */
package now.getlinked.account.ui

/** What the plan page asks for. */
sealed interface PlanEvent {
    /** Manage the renewal of [productId] where it was bought. */
    data class ManageRenewal(val productId: String?) : PlanEvent

    /** Choose the devices the plan keeps. */
    data object ChooseDevices : PlanEvent
}
