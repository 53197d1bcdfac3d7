/*
 * Port whose one suspending call runs a sign-in and returns a SignInCredential, or null when the
 * person dismissed it.
 */
package now.getlinked.account.ports

import now.getlinked.account.domain.SignInCredential

interface GoogleSignIn {
	suspend fun signIn(): SignInCredential?
}
