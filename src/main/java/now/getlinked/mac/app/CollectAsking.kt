/*
 * Suspends forwarding each emission of asking shares to the share notifications' asking handler.
 */
package now.getlinked.mac.app

/** Pass the shares that are asking on to the share notifications. */
internal suspend fun MacApp.collectAsking() {
    val asker = shareNotifications
    shareService.asking.collect(asker::asking)
}
