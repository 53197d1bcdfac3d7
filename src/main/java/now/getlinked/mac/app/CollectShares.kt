/*
 * Suspends while collecting device shares, passing each new list to always-accepted.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.drop

/** Keep the always-accepted list in step with the device shares there are now. */
internal suspend fun MacApp.collectShares() {
    // The first value is the list before any read, not the shares there are.
    cloud.deviceShares.shared.drop(1).collect { alwaysAccepted.sharesNow(emptyList(), it) }
}
