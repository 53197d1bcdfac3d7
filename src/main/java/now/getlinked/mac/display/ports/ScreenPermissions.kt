package now.getlinked.mac.display.ports

/** The Mac's screen-recording and accessibility (control) grants for this app. */
interface ScreenPermissions {
    fun canRecordScreen(): Boolean
    fun canControlMac(): Boolean

    /** Asks macOS for screen recording (shows the system prompt or pane). */
    fun requestScreenRecording()

    /** Asks macOS for accessibility, which posting input needs. */
    fun requestControl()
}
