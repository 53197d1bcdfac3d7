package now.getlinked.codes.ports

/** Whether one-time codes from the peers' notifications are offered on the Mac. */
interface CodeSettings {
    val showCodes: Boolean
}
