/*
 * The notification permission the Mac app can't work without: while macOS hasn't granted it, the
 * settings window asks for it before anything else. Allow asks the system once; when it was
 * refused before, the person is sent to System Settings instead.
 */
package now.getlinked.mac.access.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import now.getlinked.push.ports.NotificationPermission
import now.getlinked.push.ports.NotificationStatus

class RequiredNotifications(
    private val permission: NotificationPermission,
    private val openSettings: () -> Unit,
    private val scope: CoroutineScope,
) {
    private val missing = MutableStateFlow<NotificationStatus?>(null)

    /** The permission's status while it is not granted; null once it is (or before it is read). */
    val state: StateFlow<NotificationStatus?> = missing.asStateFlow()

    /** Reads the permission again. */
    fun check() {
        scope.launch { missing.value = permission.status().takeIf { it != NotificationStatus.Allowed } }
    }

    /** Asks for the permission, or opens System Settings when it was refused before. */
    fun onAllow() {
        scope.launch {
            if (permission.status() == NotificationStatus.Denied) {
                openSettings()
            } else {
                permission.request()
            }
            missing.value = permission.status().takeIf { it != NotificationStatus.Allowed }
        }
    }
}
