/*
 * Like its sibling, it turns a Unit into a null watched-signals value.
 */
package now.getlinked.account.application

private class FirebaseSignalingWatchedOrRoundChangedNull {
    suspend operator fun invoke(unit: Unit): FirebaseSignaling.WatchedSignals? = null
}
