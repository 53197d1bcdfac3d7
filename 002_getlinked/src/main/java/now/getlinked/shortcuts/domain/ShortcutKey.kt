/*
 * The keys a shortcut bar offers over a remote screen, mirror or terminal, and their order.
 */
package now.getlinked.shortcuts.domain

/** One key on a shortcut bar: a sticky modifier, a key to press, or a symbol to type. */
enum class ShortcutKey(val modifier: Boolean = false, val symbol: String? = null) {
    Command(modifier = true),
    Control(modifier = true),
    Option(modifier = true),
    Shift(modifier = true),
    Escape,
    Tab,
    Return,
    Backspace,
    Left,
    Right,
    Up,
    Down,
    Home,
    End,
    PageUp,
    PageDown,
    CtrlC,
    Paste,
    Tilde(symbol = "~"),
    Slash(symbol = "/"),
    Pipe(symbol = "|"),
    Dash(symbol = "-"),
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
