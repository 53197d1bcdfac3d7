/*
 * Android key codes and meta state as macOS virtual key codes and modifier flags, and back.
 */
package now.getlinked.input.domain

/** Key code and modifier translation between Android and the Mac. */
object MacKeys {
    // Android meta state bits.
    private const val META_SHIFT = 0x1
    private const val META_ALT = 0x2
    private const val META_FUNCTION = 0x8
    private const val META_CTRL = 0x1000
    private const val META_META = 0x10000
    private const val META_CAPS = 0x100000

    // Mac modifier flags.
    private const val FLAG_CAPS = 0x10000L
    private const val FLAG_SHIFT = 0x20000L
    private const val FLAG_CONTROL = 0x40000L
    private const val FLAG_OPTION = 0x80000L
    private const val FLAG_COMMAND = 0x100000L
    private const val FLAG_FN = 0x800000L

    private val pairs = listOf(
        META_SHIFT to FLAG_SHIFT,
        META_ALT to FLAG_OPTION,
        META_CTRL to FLAG_CONTROL,
        META_META to FLAG_COMMAND,
        META_CAPS to FLAG_CAPS,
        META_FUNCTION to FLAG_FN,
    )

    /** Android key code to Mac virtual key code. */
    private val codes: Map<Int, Int> = buildMap {
        val letters = intArrayOf(
            0x00, 0x0B, 0x08, 0x02, 0x0E, 0x03, 0x05, 0x04, 0x22, 0x26, 0x28, 0x25, 0x2E,
            0x2D, 0x1F, 0x23, 0x0C, 0x0F, 0x01, 0x11, 0x20, 0x09, 0x0D, 0x07, 0x10, 0x06,
        )
        letters.forEachIndexed { index, mac -> put(29 + index, mac) }
        val digits = intArrayOf(0x1D, 0x12, 0x13, 0x14, 0x15, 0x17, 0x16, 0x1A, 0x1C, 0x19)
        digits.forEachIndexed { index, mac -> put(7 + index, mac) }
        put(66, 0x24) // enter
        put(61, 0x30) // tab
        put(62, 0x31) // space
        put(67, 0x33) // delete (backspace)
        put(112, 0x75) // forward delete
        put(111, 0x35) // escape
        put(21, 0x7B) // left
        put(22, 0x7C) // right
        put(20, 0x7D) // down
        put(19, 0x7E) // up
        put(122, 0x73) // home
        put(123, 0x77) // end
        put(92, 0x74) // page up
        put(93, 0x79) // page down
        put(55, 0x2B) // comma
        put(56, 0x2F) // period
        put(68, 0x32) // grave
        put(69, 0x1B) // minus
        put(70, 0x18) // equals
        put(71, 0x21) // left bracket
        put(72, 0x1E) // right bracket
        put(73, 0x2A) // backslash
        put(74, 0x29) // semicolon
        put(75, 0x27) // apostrophe
        put(76, 0x2C) // slash
        val functions = intArrayOf(0x7A, 0x78, 0x63, 0x76, 0x60, 0x61, 0x62, 0x64, 0x65, 0x6D, 0x67, 0x6F)
        functions.forEachIndexed { index, mac -> put(131 + index, mac) }
    }

    /** The Mac key code for an Android key code, or null when the Mac has no such key. */
    fun macCode(android: Int): Int? = codes[android]

    /** Android meta state as Mac modifier flags. */
    fun macFlags(meta: Int): Long = pairs.fold(0L) { flags, (bit, flag) -> if (meta and bit != 0) flags or flag else flags }

    /** Mac modifier flags as Android meta state. */
    fun androidMeta(flags: Long): Int = pairs.fold(0) { meta, (bit, flag) -> if (flags and flag != 0L) meta or bit else meta }

    /** Whether the meta state holds the platform shortcut modifier (Control or Command). */
    fun isShortcut(meta: Int): Boolean = meta and (META_CTRL or META_META) != 0
}
