/*
 * Adds a sign-in provider to the account, first cancelling and awaiting any earlier job so the two
 * never overlap.
 */
package now.getlinked.mac.account

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

import now.getlinked.account.domain.SignInProvider

private class AddSignInMethodWork(
    private val before: Job?,
    private val macCloud: MacCloud,
    private val provider: SignInProvider,
) {
    suspend fun run() {
        before?.cancelAndJoin()
        macCloud.account.link(provider)
    }
}
