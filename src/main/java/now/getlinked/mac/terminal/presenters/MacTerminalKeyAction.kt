package now.getlinked.mac.terminal.presenters

/** What a key press in a terminal window does. */
sealed interface MacTerminalKeyAction {
    /** Sends [bytes] to the remote shell. */
    class Send(val bytes: ByteArray) : MacTerminalKeyAction

    /** Cmd+C: copies the selection. */
    data object Copy : MacTerminalKeyAction

    /** Cmd+V: pastes the clipboard's text. */
    data object Paste : MacTerminalKeyAction

    /** Cmd+W: closes the tab. */
    data object CloseTab : MacTerminalKeyAction

    /** Not the terminal's: left to the window. */
    data object Pass : MacTerminalKeyAction
}
