/*
 * Continues the account unlink after cancelling and awaiting any earlier job, so the two never run
 * together.
 */
package now.getlinked.mac.account

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

private class SignInAgainToRemoveWork(
    private val before: Job?,
    private val macCloud: MacCloud,
) {
    suspend fun run() {
        before?.cancelAndJoin()
        macCloud.account.continueUnlink()
    }
}
