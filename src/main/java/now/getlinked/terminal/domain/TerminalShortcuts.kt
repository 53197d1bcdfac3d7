/*
 * The shortcut bar over a terminal: which of its keys a terminal has no use for, and the terminal
 * key each of the others presses.
 */
package now.getlinked.terminal.domain

import now.getlinked.shortcuts.domain.ShortcutKey

/** The shortcut bar's keys as terminal keys. */
object TerminalShortcuts {
    /** A terminal has no Command key. */
    val unavailable: Set<ShortcutKey> = setOf(ShortcutKey.Command)

    /** The terminal key [shortcut] presses; null for modifiers and keys that type a symbol. */
    fun key(shortcut: ShortcutKey): TerminalKey? = when (shortcut) {
        ShortcutKey.Escape -> TerminalKey.Escape
        ShortcutKey.Tab -> TerminalKey.Tab
        ShortcutKey.Return -> TerminalKey.Enter
        ShortcutKey.Backspace -> TerminalKey.Backspace
        ShortcutKey.Left -> TerminalKey.Left
        ShortcutKey.Right -> TerminalKey.Right
        ShortcutKey.Up -> TerminalKey.Up
        ShortcutKey.Down -> TerminalKey.Down
        ShortcutKey.Home -> TerminalKey.Home
        ShortcutKey.End -> TerminalKey.End
        ShortcutKey.PageUp -> TerminalKey.PageUp
        ShortcutKey.PageDown -> TerminalKey.PageDown
        else -> null
    }
}
