/*
 * The on-screen Mac keyboard: its modifier keys, its caps and their US layout, with the macOS
 * virtual key codes and modifier flags the host is sent.
 */
package now.getlinked.remote.domain

import now.getlinked.input.domain.MacSystemKey

/**
 * A Mac modifier key, in the order macOS writes them (fn ⌃ ⌥ ⇧ ⌘). [code] is its virtual key code,
 * [flags] its modifier-flag bit; fn has no key of its own to send ([sendsKey]), it only changes
 * the codes of the keys pressed with it.
 */
enum class MacModifier(val glyph: String, val code: Int, val flags: Long, val sendsKey: Boolean = true) {
    Fn("fn", 0x3F, 0x800000L, sendsKey = false),
    LeftControl("⌃", 0x3B, 0x40000L),
    RightControl("⌃", 0x3E, 0x40000L),
    LeftOption("⌥", 0x3A, 0x80000L),
    RightOption("⌥", 0x3D, 0x80000L),
    LeftShift("⇧", 0x38, 0x20000L),
    RightShift("⇧", 0x3C, 0x20000L),
    LeftCommand("⌘", 0x37, 0x100000L),
    RightCommand("⌘", 0x36, 0x100000L),
}

/** The keys that have a name of their own rather than a character. */
enum class KeyName { Escape, Tab, CapsLock, Return, Delete, Space, Left, Right, Up, Down, Lock, Shift, Fn, Control, Option, Command }

/**
 * One cap of the Mac keyboard: the [label] printed on it, the key [code] it sends, and what else
 * it is: a [modifier], a named key, a system (media) key, and the characters Shift and Option type.
 */
data class MacKeyCap(
    val label: String,
    val code: Int,
    val kind: Kind = Kind.Key,
    val modifier: MacModifier? = null,
    val name: KeyName? = null,
    val system: MacSystemKey? = null,
    val shifted: String? = null,
    val option: String? = null,
) {
    enum class Kind { Key, CapsLock }

    /** A letter key: its label is one letter, typed lower-case unless Shift or Caps Lock is on. */
    val letter: Boolean get() = label.length == 1 && label[0].isLetter()

    /** The character this cap types with [on] held: Option's, Shift's, or its own. */
    fun legend(on: Set<MacModifier>, capsLock: Boolean): String {
        val shift = MacModifier.LeftShift in on || MacModifier.RightShift in on
        val alt = MacModifier.LeftOption in on || MacModifier.RightOption in on
        return when {
            alt && !shift && option != null -> option
            letter -> if (shift || capsLock) label else label.lowercase()
            shift -> shifted ?: label
            else -> label
        }
    }
}

/** A cap at its place on the keyboard: its [row] from the top and its [width] in key units. */
data class PlacedKey(val cap: MacKeyCap, val row: Int, val width: Float = 1f)

/** The Mac laptop keyboard (US layout). */
object MacKeyboard {

    /** The keys, row by row; [mac] adds the top row of system keys only a Mac host has. */
    fun keys(mac: Boolean): List<PlacedKey> = if (mac) all else all.filter { it.row > 0 }

    /** The code fn turns a key into: the arrows into Home/End/Page Up/Page Down, delete into ⌦. */
    fun withFn(code: Int): Int = fnCodes[code] ?: code

    /** The codes of the letter keys. */
    val letterCodes: Set<Int> by lazy { all.map { it.cap }.filter { it.letter }.map { it.code }.toSet() }

    private val fnCodes = mapOf(0x7B to 0x73, 0x7C to 0x77, 0x7E to 0x74, 0x7D to 0x79, 0x33 to 0x75)

    private fun modifier(label: String, modifier: MacModifier, name: KeyName) =
        MacKeyCap(label, modifier.code, modifier = modifier, name = name)

    private fun system(label: String, code: Int, key: MacSystemKey) = MacKeyCap(label, code, system = key)

    private fun chars(row: String, codes: IntArray, shifted: String, option: String): List<MacKeyCap> =
        row.indices.map { i ->
            MacKeyCap(row[i].toString(), codes[i], shifted = shifted[i].toString(), option = option[i].toString().takeIf { it != " " })
        }

    private val all: List<PlacedKey> = buildList {
        fun row(index: Int, vararg caps: Pair<MacKeyCap, Float>) = caps.forEach { (cap, width) -> add(PlacedKey(cap, index, width)) }
        fun row(index: Int, caps: List<MacKeyCap>) = caps.forEach { add(PlacedKey(it, index)) }
        row(
            0,
            MacKeyCap("esc", 0x35, name = KeyName.Escape) to 1.5f,
            system("🔅", 0x7A, MacSystemKey.BrightnessDown) to 1f,
            system("🔆", 0x78, MacSystemKey.BrightnessUp) to 1f,
            system("▭", 0x63, MacSystemKey.MissionControl) to 1f,
            system("▦", 0x76, MacSystemKey.Launchpad) to 1f,
            MacKeyCap("F5", 0x60) to 1f,
            MacKeyCap("F6", 0x61) to 1f,
            system("⏪", 0x62, MacSystemKey.Previous) to 1f,
            system("⏯", 0x64, MacSystemKey.PlayPause) to 1f,
            system("⏩", 0x65, MacSystemKey.Next) to 1f,
            system("🔇", 0x6D, MacSystemKey.Mute) to 1f,
            system("🔉", 0x67, MacSystemKey.VolumeDown) to 1f,
            system("🔊", 0x6F, MacSystemKey.VolumeUp) to 1f,
        )
        row(1, chars("`1234567890-=", intArrayOf(0x32, 0x12, 0x13, 0x14, 0x15, 0x17, 0x16, 0x1A, 0x1C, 0x19, 0x1D, 0x1B, 0x18), "~!@#$%^&*()_+", " ¡™£¢∞§¶•ªº–≠"))
        add(PlacedKey(MacKeyCap("delete", 0x33, name = KeyName.Delete), 1, 1.5f))
        add(PlacedKey(MacKeyCap("tab", 0x30, name = KeyName.Tab), 2, 1.5f))
        row(2, chars("QWERTYUIOP[]\\", intArrayOf(0x0C, 0x0D, 0x0E, 0x0F, 0x11, 0x10, 0x20, 0x22, 0x1F, 0x23, 0x21, 0x1E, 0x2A), "QWERTYUIOP{}|", "œ∑ ®†¥  øπ“‘«"))
        add(PlacedKey(MacKeyCap("caps lock", 0x39, kind = MacKeyCap.Kind.CapsLock, name = KeyName.CapsLock), 3, 1.8f))
        row(3, chars("ASDFGHJKL;'", intArrayOf(0x00, 0x01, 0x02, 0x03, 0x05, 0x04, 0x26, 0x28, 0x25, 0x29, 0x27), "ASDFGHJKL:\"", "åß∂ƒ©˙∆˚¬…æ"))
        add(PlacedKey(MacKeyCap("return", 0x24, name = KeyName.Return), 3, 1.8f))
        add(PlacedKey(modifier("shift", MacModifier.LeftShift, KeyName.Shift), 4, 2.3f))
        row(4, chars("ZXCVBNM,./", intArrayOf(0x06, 0x07, 0x08, 0x09, 0x0B, 0x2D, 0x2E, 0x2B, 0x2F, 0x2C), "ZXCVBNM<>?", "Ω≈ç√∫ µ≤≥÷"))
        add(PlacedKey(modifier("shift", MacModifier.RightShift, KeyName.Shift), 4, 2.3f))
        row(
            5,
            modifier("fn", MacModifier.Fn, KeyName.Fn) to 1f,
            modifier("control", MacModifier.LeftControl, KeyName.Control) to 1f,
            modifier("option", MacModifier.LeftOption, KeyName.Option) to 1f,
            modifier("command", MacModifier.LeftCommand, KeyName.Command) to 1.3f,
            MacKeyCap("", 0x31, name = KeyName.Space) to 5f,
            modifier("command", MacModifier.RightCommand, KeyName.Command) to 1.3f,
            modifier("option", MacModifier.RightOption, KeyName.Option) to 1f,
            MacKeyCap("", 0x7B, name = KeyName.Left) to 1f,
            MacKeyCap("", 0x7E, name = KeyName.Up) to 1f,
            MacKeyCap("", 0x7D, name = KeyName.Down) to 1f,
            MacKeyCap("", 0x7C, name = KeyName.Right) to 1f,
        )
    }
}
