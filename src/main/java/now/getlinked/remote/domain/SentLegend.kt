/*
 * Builds the short caption for what the remote just sent, taking the first event that resolves to
 * one. Keystrokes resolve through a table of keyboard caps and Fn-named keys. Modifier flags
 * become glyphs, in the order Fn, Control, Option, Shift, Command, before the label, unless the
 * plain, shifted or Option character can stand alone. Releases never get a caption.
 */
package now.getlinked.remote.domain

import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.MacKeys

/**
 * Legends for what the remote has just typed.
 */
object SentLegend {

    /** The caption of the first event in [events] that has one. */
    fun of(events: List<InputEvent>): String? = events.firstNotNullOfOrNull(::of)

    /** Resolves one event to its keycap label: "⌘c", "a" or "é". */
    fun of(event: InputEvent): String? = when (event) {
        is InputEvent.MacKeystroke -> if (event.down) keystroke(event.code, event.flags) else null
        is InputEvent.MacSystem -> system(event)
        is InputEvent.Key -> when {
            // A release is never captioned.
            !event.down -> null
            // A key event that wraps a Mac event is captioned through that wrapped event.
            event.mac != null -> of(event.mac)
            // Code 0 is how RowKeys.text builds pure text events, so the text itself is the
            // caption.
            event.code == 0 -> event.text
            else -> MacKeys.macCode(event.code)
                ?.let { keystroke(it, MacKeys.macFlags(event.meta)) }
                ?: event.text
        }
        else -> null
    }

    fun keystroke(code: Int, flags: Long): String? {
        val cap = caps[code]
        // A name from fnKeys wins over the popup name of the cap.
        val named = fnKeys[code] ?: cap?.name?.let(KeyPopup::named)
        // A code with neither a cap nor a name yields null, so the list overload moves on to the
        // next event.
        if (cap == null && named == null) return null
        val control = flags and CtrlMask != 0L
        val option = flags and AltMask != 0L
        val shift = flags and ShiftMask != 0L
        val command = flags and CmdMask != 0L
        val caps = flags and CapsMask != 0L
        // Fn reads as a prefix only beside a printable key; named keys already stand for it.
        val fn = flags and FnMask != 0L && cap != null && named == null && cap.system == null
        // Without Control, Command or Fn the character can stand alone, so Shift+A shows "A". When
        // typed returns null, the glyph-prefix path below runs.
        if (!control && !command && !fn) {
            typed(cap, named, shift, option, caps)?.let { return it }
        }
        return buildString {
            if (fn) append(MacModifier.Fn.glyph)
            if (control) append(MacModifier.LeftControl.glyph)
            if (option) append(MacModifier.LeftOption.glyph)
            if (shift) append(MacModifier.LeftShift.glyph)
            if (command) append(MacModifier.LeftCommand.glyph)
            // With no cap, only the name is appended; a missing label appends nothing.
            append(named ?: cap?.label.orEmpty())
        }
    }

    private fun typed(
        cap: MacKeyCap?,
        named: String?,
        shift: Boolean,
        option: Boolean,
        caps: Boolean,
    ): String? = when {
        // Named and system keys read bare only when neither Shift nor Option is held, and
        // otherwise fall to the glyph prefix.
        named != null || cap == null || cap.system != null -> (named ?: cap?.label).takeIf { !shift && !option }
        // An Option character shows only without Shift; a cap with no Option character returns
        // null and gets glyphs instead.
        option -> cap.option.takeIf { !shift }
        // If the label is "A", a plain tap reads "a" and Shift or Caps Lock reads "A".
        cap.letter -> if (shift || caps) cap.label else cap.label.lowercase()
        else -> if (shift) cap.shifted else cap.label
    }

    // The system key's keycap label, or its lowercased name when the label is blank.
    private fun system(event: InputEvent.MacSystem): String {
        // Scans the whole Mac keyboard on every call and takes the first cap bound to this system
        // key.
        val cap = MacKeyboard.keys(mac = true).map { it.cap }
            .firstOrNull { it.system == event.key }
        val label = cap?.label.orEmpty().ifBlank { event.key.name.lowercase() }
        // Fn and Caps Lock flags add no glyph to system-key captions.
        return buildString {
            if (event.flags and CtrlMask != 0L) append(MacModifier.LeftControl.glyph)
            if (event.flags and AltMask != 0L) append(MacModifier.LeftOption.glyph)
            if (event.flags and ShiftMask != 0L) append(MacModifier.LeftShift.glyph)
            if (event.flags and CmdMask != 0L) append(MacModifier.LeftCommand.glyph)
            append(label)
        }
    }

    // Fn-shifted Mac keycodes that read as named keys.
    private val fnKeys = mapOf(
        MacKeyboard.withFn(0x7B) to "home",
        MacKeyboard.withFn(0x7C) to "end",
        MacKeyboard.withFn(0x7E) to "pgup",
        MacKeyboard.withFn(0x7D) to "pgdn",
        MacKeyboard.withFn(0x33) to "⌦",
    )

    /** Every non-modifier keycap the keyboard surface shows, by code — the source of legend labels. */
    private val caps = MacKeyboard.keys(mac = true)
        .map { it.cap }
        .filter { it.modifier == null && it.code >= 0 }
        .associateBy { it.code }

    // Cocoa modifier flag bits.
    private const val CapsMask = 0x10000L
    /**
     * Each mask is tested on its own, so any combination of bits can be set at once.
     */
    private const val ShiftMask = 0x20000L
    private const val CtrlMask = 0x40000L
    private const val AltMask = 0x80000L
    private const val CmdMask = 0x100000L
    private const val FnMask = 0x800000L
}
