package now.getlinked.account.ui

/** What kind of device an account row shows. */
enum class AccountDeviceKind { Mac, Phone, Device }

/** How a device on the account stands from here. */
enum class AccountDeviceStatus { ThisDevice, Linked, Connected }

/** Data whose deletion finishes after the account itself is gone. */
enum class DeletionLater { Analytics, CrashReports }

/** Where deleting the account stands. */
sealed interface AccountDeletionUiState {
    /** Asking whether to delete. */
    data object Confirm : AccountDeletionUiState

    data object Deleting : AccountDeletionUiState

    /** The server wants a fresh sign-in first. */
    data object NeedsSignIn : AccountDeletionUiState

    data class Failed(val unreachable: Boolean) : AccountDeletionUiState

    /** Deleted: the receipt, how many other devices were signed out, and what is deleted later. */
    data class Done(
        val receiptId: String,
        val completedAtMs: Long,
        val pending: Set<DeletionLater> = emptySet(),
        val signedOutNow: Int = 0,
        val emailed: Boolean = false,
    ) : AccountDeletionUiState
}
