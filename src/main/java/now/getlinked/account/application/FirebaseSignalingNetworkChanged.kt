/*
 * Each invocation calls stream() on the signaling object supplied at construction.
 */
package now.getlinked.account.application

import kotlinx.coroutines.CoroutineScope

internal class FirebaseSignalingNetworkChanged(
    private val signaling: FirebaseSignaling,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        signaling.stream()
    }
}
