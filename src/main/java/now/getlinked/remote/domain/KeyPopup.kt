/*
 * Works out the key press preview: the text shown for a tapped cap, the scale that fits it, and
 * the popup's side and screen position. legend and sent choose the text, with sent preferring the
 * name of the event that MacModifiers says the press emits. legendScale sizes that text, and the
 * result of size feeds left and top, which place the square popup above its key.
 */
package now.getlinked.remote.domain

import java.util.Locale

import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.MacSystemKey

/**
 * The press preview shown above a tapped key. Pure maths, no UI: callers paint the returned
 * legend, scale, size and position themselves.
 */
object KeyPopup {

    /** Side as a share of the key's own width, so a bigger key shows a bigger popup. */
    const val WIDTH_SHARE = 1.6f

    /** Side bounds. */
    const val MIN_SIZE = 56f
    const val MAX_SIZE = 88f

    /** How far the popup overlaps its key, as a share of the key's height. */
    const val OVERLAP_SHARE = 0.15f

    /** Scale for a two-character legend that isn't plain ASCII (`⌘Z`, `⌘A`). */
    private const val TWO_GLYPHS = 0.72f

    /**
     * What the popup shows for this key: a modifier's glyph, a named key's symbol, a system key's
     * label (or its lower-cased name when the label is blank), else the key's own legend, falling
     * back to its label when that is blank.
     */
    fun legend(
        cap: MacKeyCap,
        on: Set<MacModifier> = emptySet(),
        capsLock: Boolean = false,
    ): String = cap.modifier?.glyph
        ?: cap.name?.let(::named)
        ?: cap.system?.let { cap.label.ifBlank { it.name.lowercase() } }
        ?: cap.legend(on, capsLock).ifBlank { cap.label }

    /**
     * The readable name of the keystroke this press sends, via [SentLegend]; falls back to
     * [legend] when the press sends nothing nameable. Modifiers and non-key caps show their plain
     * legend.
     */
    fun sent(
        cap: MacKeyCap,
        on: Set<MacModifier> = emptySet(),
        capsLock: Boolean = false,
    ): String {
        // Modifier caps and non-Key kinds skip the event path and get legend with no modifiers or
        // caps lock, so they look the same whatever is held.
        if (cap.modifier != null || cap.kind != MacKeyCap.Kind.Key) return legend(cap)
        val event = MacModifiers(on, capsLock).sends(cap)
        return event?.let(SentLegend::of)
            ?: legend(cap, on, capsLock)
    }

    /** The symbol macOS draws for a named key. Modifiers have none here; they are shown as glyphs. */
    internal fun named(name: KeyName): String? = when (name) {
        KeyName.Escape -> "esc"
        KeyName.Tab -> "⇥"
        KeyName.CapsLock -> "⇪"
        KeyName.Return -> "↩"
        KeyName.Delete -> "⌫"
        KeyName.Space -> "space"
        KeyName.Left -> "←"
        KeyName.Right -> "→"
        KeyName.Up -> "↑"
        KeyName.Down -> "↓"
        KeyName.Lock -> "lock"
        // Returning null lets legend fall through to its system-key and own-legend branches.
        KeyName.Shift, KeyName.Fn, KeyName.Control, KeyName.Option, KeyName.Command -> null
    }

    /** Whether this key is a modifier that is currently on. */
    fun crossed(cap: MacKeyCap, on: Set<MacModifier>): Boolean =
        cap.modifier?.let { it in on } ?: false

    /**
     * The relative size a legend is drawn at so it fits the key: one character at full size,
     * longer legends smaller.
     */
    fun legendScale(legend: String): Float = when {
        legend.length <= 1 -> 1f
        // Two ASCII characters keep the full size; anything else takes the two-glyph scale.
        legend.length == 2 -> if (legend.all { it.code < 0x80 }) 1f else TWO_GLYPHS
        // Three characters are fixed at 0.62. From four on, the scale is 2.6 divided by the
        // length, held to 0.36..0.55, so 4 chars give 0.55 (0.65 lowered), 5 give 0.52 and 10 give
        // 0.36 (0.26 raised).
        legend.length == 3 -> 0.62f
        else -> (2.6f / legend.length).coerceIn(0.36f, 0.55f)
    }

    /** The popup's side — [WIDTH_SHARE] of the key, held inside [MIN_SIZE]..[MAX_SIZE]. */
    fun size(keyWidth: Float): Float = (keyWidth * WIDTH_SHARE).coerceIn(MIN_SIZE, MAX_SIZE)

    /** Centred over its key, kept on screen. `coerceIn` needs MIN ≤ MAX, so a screen narrower
     *  than the popup pins it to the left edge instead. */
    fun left(keyLeft: Float, keyWidth: Float, size: Float, screenLeft: Float, screenRight: Float): Float {
        // Example: a key at 10 with width 40 gets size 64, so centred is 10 + 20 - 32 = -2, and on
        // a 0..400 screen it is clamped to 0.
        val centred = keyLeft + keyWidth / 2 - size / 2
        val top = screenRight - size
        return if (top < screenLeft) screenLeft else centred.coerceIn(screenLeft, top)
    }

    /** Above the key, overlapping it by [OVERLAP_SHARE] of the key's height. */
    fun top(keyTop: Float, keyHeight: Float, size: Float): Float =
        keyTop + keyHeight * OVERLAP_SHARE - size
}
