/*
 * Port whose single suspending call runs a sign-in and yields an AppleAuthorization, or null when
 * the person dismissed it.
 */
package now.getlinked.account.ports

import now.getlinked.account.domain.AppleAuthorization

interface AppleSignIn {
	suspend fun signIn(): AppleAuthorization?
}
