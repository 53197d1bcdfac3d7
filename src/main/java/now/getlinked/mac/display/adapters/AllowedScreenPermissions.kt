package now.getlinked.mac.display.adapters

import now.getlinked.mac.display.ports.ScreenPermissions

/** Grants that are always there: for callers that don't check them. */
object AllowedScreenPermissions : ScreenPermissions {
    override fun canRecordScreen(): Boolean = true
    override fun canControlMac(): Boolean = true
    override fun requestScreenRecording() {}
    override fun requestControl() {}
}
