package now.getlinked.access.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import now.getlinked.access.domain.MacPermission
import now.getlinked.access.domain.PermissionMessage
import now.getlinked.access.domain.PermissionMessages
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.handle

/**
 * Hears another Mac ask this one to fix a permission, and hands the permission to [onFix] on
 * [scope]. Unknown permissions are dropped.
 */
class MacPermissionSync(
    link: LinkChannel,
    private val scope: CoroutineScope,
    private val onFix: (MacPermission) -> Unit,
) {
    private val registration = link.handle(PermissionMessages) { _, message ->
        when (message) {
            is PermissionMessage.MacFix -> MacPermission.fromWire(message.permission)?.let { scope.launch { onFix(it) } }
        }
    }

    fun close() = registration.cancel()
}
