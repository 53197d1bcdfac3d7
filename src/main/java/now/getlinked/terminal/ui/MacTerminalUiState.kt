/*
 * Immutable tab state where only device is required, since every other field has a default.
 */
package now.getlinked.terminal.ui

import now.getlinked.terminal.application.TerminalEnd

data class MacTerminalUiState(
    val device: String,
    val title: String = "",
    val onDevice: Boolean = false,
    val ended: TerminalEnd? = null,
    val folder: String? = null,
)
