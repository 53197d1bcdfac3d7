/*
 * Port for dropping one sign-in provider from the signed-in account; @Throws exposes the Rejected
 * refusal to Java callers as a checked exception.
 */
package now.getlinked.account.ports

import now.getlinked.account.domain.SignInMethodRemovalException
import now.getlinked.account.domain.SignInProvider

fun interface SignInMethodRemoval {
	/**
	 * Removes [provider] from the signed-in account and returns the methods still present.
	 *
	 * @throws SignInMethodRemovalException.Rejected when the removal is refused.
	 */
	@Throws(SignInMethodRemovalException.Rejected::class)
	suspend fun remove(provider: SignInProvider): Set<SignInProvider>
}
