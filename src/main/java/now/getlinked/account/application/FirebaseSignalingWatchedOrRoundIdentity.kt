/*
 * Passes a watched-signals batch through unchanged, typed as nullable.
 */
package now.getlinked.account.application

private class FirebaseSignalingWatchedOrRoundIdentity {
    suspend operator fun invoke(it: FirebaseSignaling.WatchedSignals): FirebaseSignaling.WatchedSignals? = it
}
