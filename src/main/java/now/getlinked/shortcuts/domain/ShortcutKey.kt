/*
 * The keys a shortcut bar offers over a remote screen, mirror or terminal, and their order.
 */
package now.getlinked.shortcuts.domain

/**
 * One key on a shortcut bar: a sticky modifier, a key to press, or a symbol to type; [repeats]
 * when holding it sends it again and again (deleting, moving the caret, paging).
 */
enum class ShortcutKey(val modifier: Boolean = false, val symbol: String? = null, val repeats: Boolean = false) {
    Command(modifier = true),
    Control(modifier = true),
    Option(modifier = true),
    Shift(modifier = true),
    Escape,
    Tab,
    Return,
    Backspace(repeats = true),
    Left(repeats = true),
    Right(repeats = true),
    Up(repeats = true),
    Down(repeats = true),
    Home,
    End,
    PageUp(repeats = true),
    PageDown(repeats = true),
    CtrlC,
    Paste,
    Tilde(symbol = "~"),
    Slash(symbol = "/"),
    Pipe(symbol = "|"),
    Dash(symbol = "-"),
    ;

    /** The key's name in test tags. */
    val id: String get() = name.lowercase()

    /** Whether this is a spacer in the row rather than a key; none of these keys is one. */
    val gap: Boolean get() = false
}

/** The order keys stand in on the bar. */
object ShortcutOrder {
    /** The bar as it first comes. */
    val Default: List<ShortcutKey> = ShortcutKey.entries.toList()

    @get:JvmName("defaultOrder")
    val default: List<ShortcutKey> get() = Default

    /** [order] with [key] moved to [index] (clamped to the bar). */
    fun move(order: List<ShortcutKey>, key: ShortcutKey, index: Int): List<ShortcutKey> {
        if (key !in order) return order
        val rest = order - key
        return rest.toMutableList().apply { add(index.coerceIn(0, rest.size), key) }
    }

    /** A saved order made whole: unknown or repeated keys dropped, missing keys added at the end. */
    fun complete(saved: List<ShortcutKey>): List<ShortcutKey> = saved.distinct() + (Default - saved.toSet())
}
