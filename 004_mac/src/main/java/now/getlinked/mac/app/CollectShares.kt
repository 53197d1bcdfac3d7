/*
 * Suspends while collecting device shares, passing each new list to always-accepted.
 */
package now.getlinked.mac.app

/** Keep the always-accepted list in step with the device shares there are now. */
internal suspend fun MacApp.collectShares() {
    cloud.deviceShares.shared.collect { alwaysAccepted.sharesNow(emptyList(), it) }
}
