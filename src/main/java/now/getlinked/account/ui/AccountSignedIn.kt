/*
 * Whether the account screen's state is signed in: exactly when it names the signed-in account.
 */
package now.getlinked.account.ui

val AccountUiState.signedIn: Boolean get() = signedInAs != null
