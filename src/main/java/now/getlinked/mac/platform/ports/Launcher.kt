package now.getlinked.mac.platform.ports

/** Opens a URL (a web page, a file, a system settings pane) with the system's handler. */
fun interface Launcher {
    fun open(url: String)
}
