/*
 * Cancels the previous job and waits for it, then runs sign-in and, only when it returns true,
 * notifies devices on the cloud's background context.
 */
package now.getlinked.mac.account

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.withContext

/**
 * Отменяет предыдущий вход (если был) и, при удачном входе, сообщает устройствам аккаунта о входе.
 */
internal class SignInRun(
    private val previous: Job?,
    private val signIn: suspend () -> Boolean,
    private val cloud: MacCloud,
) {
    suspend operator fun invoke() {
        // Waiting here keeps this run from overlapping the earlier one.
        previous?.cancelAndJoin()

        if (signIn()) {
            withContext(cloud.background) {
                cloud.devices.signedIn()
            }
        }
    }
}
