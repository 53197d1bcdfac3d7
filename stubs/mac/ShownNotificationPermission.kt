/*
 * Stand-in for the macOS notification permission (stubs/): the notification center stand-in shows
 * every notification in the app's log, so its permission stands granted.
 */
package now.getlinked.stubs.mac

import now.getlinked.push.ports.NotificationPermission
import now.getlinked.push.ports.NotificationStatus

object ShownNotificationPermission : NotificationPermission {
    override suspend fun status(): NotificationStatus = NotificationStatus.Allowed

    override suspend fun request(): Boolean = true
}
