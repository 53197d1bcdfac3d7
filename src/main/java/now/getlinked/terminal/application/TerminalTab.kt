package now.getlinked.terminal.application

import now.getlinked.terminal.domain.TerminalFolder

/**
 * A terminal tab: its id, the shell's window title, how its last command ended, and the
 * context (pane, origin, host, folder) shown alongside it.
 */
data class TerminalTab(
    val id: Int,
    val title: String,
    /** How the last command ended; null while nothing has ended. */
    val ended: TerminalEnd? = null,
    val pane: Int? = null,
    val from: String? = null,
    val on: String? = null,
    val folder: String? = null,
) {
    /** The caption to show: the shell's title when it has one, else just the folder. */
    val label: String? get() = TerminalFolder.label(title, folder)

    /** True when the label is only the folder, not a shell title. */
    val showsFolder: Boolean get() = TerminalFolder.showsFolder(title, folder)
}
