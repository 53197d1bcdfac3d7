/*
 * A SignInMethodRemoval that never removes anything. remove throws
 * SignInMethodRemovalException.Rejected for every provider and never returns a set, so callers
 * must handle that exception.
 */
package now.getlinked.account.application

import now.getlinked.account.domain.SignInMethodRemovalException
import now.getlinked.account.domain.SignInProvider
import now.getlinked.account.ports.SignInMethodRemoval

/**
 * Gives no one this door: every removal is rejected.
 */
object RejectingSignInMethodRemoval : SignInMethodRemoval {
    override suspend fun remove(provider: SignInProvider): Set<SignInProvider> =
        throw SignInMethodRemovalException.Rejected("sign-in methods can't be removed here")
}
