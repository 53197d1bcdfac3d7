/*
 * The Mac's screen-recording and control grants as the app asks for them: read from the system
 * as they stand, and each system ask preceded by the permission's prominent disclosure where the
 * permission has one (the ask goes on only on Continue).
 */
package now.getlinked.mac.access.adapters

import now.getlinked.access.domain.MacPermission
import now.getlinked.mac.display.ports.ScreenPermissions
import now.getlinked.permissions.ui.Disclosure
import now.getlinked.permissions.ui.disclosure

/** [system] holds the grants; [disclose] shows a disclosure and runs its second argument on Continue. */
class DisclosedScreenPermissions(
    private val system: ScreenPermissions,
    private val disclose: (Disclosure, () -> Unit) -> Unit,
) : ScreenPermissions {
    override fun canRecordScreen(): Boolean = system.canRecordScreen()

    override fun canControlMac(): Boolean = system.canControlMac()

    override fun requestScreenRecording() = disclosed(MacPermission.ScreenRecording, system::requestScreenRecording)

    override fun requestControl() = disclosed(MacPermission.Accessibility, system::requestControl)

    private fun disclosed(permission: MacPermission, ask: () -> Unit) {
        val disclosure = permission.disclosure ?: return ask()
        disclose(disclosure, ask)
    }
}
