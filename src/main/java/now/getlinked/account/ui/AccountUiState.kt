/*
 * Holds everything the Account screen draws as one immutable value whose defaults form the
 * starting state, changed with the data class copy. Besides plain fields, it works out three
 * answers from them: which sign-in providers to offer, whether a method may be unlinked, and how
 * many device rows count as linked.
 */
package now.getlinked.account.ui

import androidx.compose.ui.graphics.ImageBitmap
import now.getlinked.account.domain.SignInMethods
import now.getlinked.account.domain.SignInProvider
import now.getlinked.googlehome.ui.GoogleHomeUiState
import now.getlinked.store.ui.YourDevices

/**
 * Everything the Account screen draws. Nulls are "not known yet" or "not shown yet".
 */
data class AccountUiState(
    /** The signed-in account. */
    val signedInAs: String? = null,
    val signingIn: Boolean = false,
    val failure: String? = null,
    val devices: List<AccountDeviceRow> = emptyList(),
    val firstName: String = "",
    val fullName: String = "",
    val photoUrl: String? = null,
    val photo: ImageBitmap? = null,
    val removed: Boolean = false,
    val refreshing: Boolean = false,
    val thisName: String = "",
    val naming: Boolean = false,
    val deleted: Boolean = false,
    val deletion: AccountDeletionUiState? = null,
    val overLimit: Boolean = false,
    val yourDevices: YourDevices? = null,
    /** Google Home; null while it is not set up. */
    val googleHome: GoogleHomeUiState? = null,
    /** Whether this build can sign in with Apple. */
    val appleSignIn: Boolean = false,
    /** The sign-in providers linked to the account. */
    val providers: Set<SignInProvider> = emptySet(),
    /** What each linked method signs in as. */
    val methods: SignInMethods = SignInMethods(),
    /** Whether this device is paused. */
    val devicesPaused: Boolean = false,
) {
    /**
     * Whether the section offers this method at all. Every provider but Apple is always offered;
     * Apple only where this build signs in with Apple.
     */
    fun offers(provider: SignInProvider): Boolean =
        provider != SignInProvider.Apple || appleSignIn

    /**
     * Whether a method can be unlinked: at least one linked method has to stay.
     */
    val canRemoveMethod: Boolean
        get() = providers.size > 1

    /**
     * Counts rows whose state is Connected or Linked, treating both as linked and leaving every
     * other status out. For example, rows that are Connected, Linked and some other status give 2.
     */
    val linkedCount: Int
        get() = devices.count { it.state == AccountDeviceStatus.Connected || it.state == AccountDeviceStatus.Linked }
}
