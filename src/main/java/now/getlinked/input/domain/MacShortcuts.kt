/*
 * The keys a shortcut bar sends to a Mac or a phone, as Android key codes and meta state. The four
 * modifiers are sticky: tapping one holds it for the next key.
 */
package now.getlinked.input.domain

import now.getlinked.shortcuts.domain.ShortcutKey

/** A key the shortcut bar can press: its Android key code and meta state; [sticky] for modifiers. */
enum class MacKey(val code: Int, val meta: Int = 0, val sticky: Boolean = false) {
    Control(113, 0x3000, sticky = true),
    Option(57, 0x12, sticky = true),
    Shift(59, 0x41, sticky = true),
    Command(117, 0x30000, sticky = true),
    Escape(111),
    Tab(61),
    Return(66),
    Backspace(67),
    Left(21),
    Right(22),
    Up(19),
    Down(20),
    Home(122),
    End(123),
    PageUp(92),
    PageDown(93),
    Paste(50, 0x3000),
}

/** Between the shortcut bar's keys and the keys they press. */
object MacShortcuts {
    /** The key [shortcut] presses; null for a key that only types a symbol. */
    fun key(shortcut: ShortcutKey): MacKey? = when (shortcut) {
        ShortcutKey.Command -> MacKey.Command
        ShortcutKey.Control -> MacKey.Control
        ShortcutKey.Option -> MacKey.Option
        ShortcutKey.Shift -> MacKey.Shift
        ShortcutKey.Escape -> MacKey.Escape
        ShortcutKey.Tab -> MacKey.Tab
        ShortcutKey.Return -> MacKey.Return
        ShortcutKey.Backspace -> MacKey.Backspace
        ShortcutKey.Left -> MacKey.Left
        ShortcutKey.Right -> MacKey.Right
        ShortcutKey.Up -> MacKey.Up
        ShortcutKey.Down -> MacKey.Down
        ShortcutKey.Home -> MacKey.Home
        ShortcutKey.End -> MacKey.End
        ShortcutKey.PageUp -> MacKey.PageUp
        ShortcutKey.PageDown -> MacKey.PageDown
        ShortcutKey.Paste -> MacKey.Paste
        ShortcutKey.CtrlC, ShortcutKey.Tilde, ShortcutKey.Slash, ShortcutKey.Pipe, ShortcutKey.Dash -> null
    }

    /** The shortcut-bar key that presses [key]. */
    fun shortcut(key: MacKey): ShortcutKey? = ShortcutKey.entries.firstOrNull { key(it) == key }
}
