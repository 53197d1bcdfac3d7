/*
 * Supplies a text auto-size rule that shrinks a font from max until its layout fits without
 * overflowing or splitting a word.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.foundation.text.modifiers.TextAutoSizeLayoutScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit

/**
 * Auto-sizes to the largest scale of [max], stepping down by 5% from full size, whose layout
 * neither overflows nor breaks a word; falls back to 75% of [max].
 */
internal data class WholeWords(val max: TextUnit) : TextAutoSize {
    override fun TextAutoSizeLayoutScope.getFontSize(
        constraints: Constraints,
        text: AnnotatedString
    ): TextUnit {
        var scale = 1f
        // For max 20sp the loop tries 20, 19, 18, 17 and 16sp in turn.
        while (scale > 0.75f) {
            val size = max * scale
            val layout = performLayout(constraints, text, size)
            if (!layout.hasVisualOverflow && !layout.breaksAWord()) return size
            scale -= 0.05f
        }
        // The fallback size (15sp in that example) is returned even if it still overflows or
        // breaks a word.
        return max * 0.75f
    }
}
