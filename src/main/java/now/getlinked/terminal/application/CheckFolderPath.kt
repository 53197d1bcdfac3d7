package now.getlinked.terminal.application

/** The folder a terminal is currently working in, read from its pty.
 *  Null when reading it fails. */
internal fun checkFolderPath(terminal: MacTerminalHost.Terminal): String? = runCatching { terminal.pty.cwd() }.getOrNull()
