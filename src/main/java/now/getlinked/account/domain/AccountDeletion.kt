package now.getlinked.account.domain

/** Data the cloud still deletes after the account itself is gone. */
enum class DeletionPending(val wire: String) {
    Analytics("analytics"),
    CrashReports("crashReports"),
    ;

    companion object {
        /** The entry for [wire], or null for one this build does not know. */
        fun of(wire: String): DeletionPending? = entries.firstOrNull { it.wire == wire }
    }
}

/** The cloud's receipt for a deleted account. */
data class DeletionReceipt(
    val receiptId: String,
    val completedAtMs: Long,
    val pending: List<DeletionPending>,
    /** How many devices were told by push. */
    val pushed: Int = 0,
    /** Whether a confirmation was emailed. */
    val emailed: Boolean = false,
)

/** Why deleting the account did not work. */
sealed class AccountDeletionException(message: String) : Exception(message) {
    /** A recent sign-in is needed first. */
    class NeedsSignIn(message: String) : AccountDeletionException(message)

    /** The cloud could not be reached. */
    class Unreachable(message: String) : AccountDeletionException(message)

    /** The cloud refused. */
    class Rejected(message: String) : AccountDeletionException(message)
}

/** Where an account deletion stands. */
sealed interface AccountDeletionState {
    data object Idle : AccountDeletionState
    data object Deleting : AccountDeletionState
    data object NeedsSignIn : AccountDeletionState
    data class Failed(val reason: Reason) : AccountDeletionState

    /** Done; [signedOutNow] tells whether this device was signed out by it. */
    data class Done(val receipt: DeletionReceipt, val signedOutNow: Boolean) : AccountDeletionState

    enum class Reason { Unreachable, Rejected }
}
