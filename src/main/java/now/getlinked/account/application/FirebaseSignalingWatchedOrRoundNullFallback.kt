/*
 * Maps any Unit to a null watched-signals result.
 */
package now.getlinked.account.application

private class FirebaseSignalingWatchedOrRoundNullFallback {
    suspend operator fun invoke(unit: Unit): FirebaseSignaling.WatchedSignals? = null
}
