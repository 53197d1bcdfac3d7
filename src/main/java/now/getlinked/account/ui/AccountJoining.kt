/*
 * Whom this account joins a shared device as.
 */
package now.getlinked.account.ui

/** The signed-in account a shared device is joined as, or null while signed out. */
fun AccountUiState.getJoining(): String? = signedInAs
