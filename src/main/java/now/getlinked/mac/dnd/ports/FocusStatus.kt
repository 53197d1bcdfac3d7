package now.getlinked.mac.dnd.ports

/** Whether a Focus (Do Not Disturb) is on on the Mac. */
fun interface FocusStatus {
    fun focused(): Boolean
}
