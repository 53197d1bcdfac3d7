/*
 * Text and placement helpers the components share: FittedText shrinks a label until it fits
 * without splitting a word, SectionTitle is the caption above a group, LabelThenIfRoom drops a
 * secondary mark when it would squeeze the label, BesideAnchor places a popup beside its anchor,
 * and WidthAtMostNode caps a layout's width.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.Modifier.Node
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupPositionProvider
import now.getlinked.designsystem.LinkTheme

/** Whether a line of this layout ends inside a word (a letter or digit on both sides). */
fun TextLayoutResult.breaksAWord(): Boolean {
    val text = layoutInput.text.text
    for (line in 0 until lineCount - 1) {
        val end = getLineEnd(line)
        if (end in 1 until text.length && text[end - 1].isLetterOrDigit() && text[end].isLetterOrDigit()) return true
    }
    return false
}

/**
 * [text] in [style], shrunk (down to 75%) until it fits its width in [maxLines] lines without
 * breaking a word. [align] and [textAlign] are the same setting.
 */
@Composable
fun FittedText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.labelLarge,
    maxLines: Int = 1,
    align: TextAlign? = null,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
) {
    val ink = if (color.isSpecified) color else style.color.takeIf { it.isSpecified } ?: LocalContentColor.current
    BasicText(
        text = text,
        modifier = modifier,
        style = style.merge(TextStyle(color = ink, textAlign = align ?: textAlign ?: TextAlign.Unspecified)),
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
        autoSize = WholeWords(style.fontSize),
    )
}

/** The caption above a group of rows. [padding] and [contentPadding] are the same inset. */
@Composable
fun SectionTitle(
    text: String,
    modifier: Modifier = Modifier,
    padding: PaddingValues? = null,
    contentPadding: PaddingValues? = null,
) {
    Text(
        text = text,
        modifier = modifier.padding(padding ?: contentPadding ?: PaddingValues(0.dp)),
        style = MaterialTheme.typography.titleSmall,
        color = LinkTheme.colors.text2,
    )
}

/**
 * Lays [label] out first and places [secondary] after it only when both fit the width; a label
 * that needs the room keeps it whole.
 */
@Composable
internal fun LabelThenIfRoom(label: @Composable () -> Unit, secondary: (@Composable () -> Unit)?) {
    Layout(content = {
        label()
        secondary?.invoke()
    }) { measurables, constraints ->
        val loose = constraints.copy(minWidth = 0)
        val first = measurables[0].measure(loose)
        val second = measurables.getOrNull(1)?.measure(loose)
        val gap = 6.dp.roundToPx()
        val fits = second != null && first.width + gap + second.width <= constraints.maxWidth
        val width = (if (fits) first.width + gap + second!!.width else first.width)
            .coerceIn(constraints.minWidth, constraints.maxWidth)
        val height = maxOf(first.height, if (fits) second!!.height else 0)
        layout(width, height) {
            val start = (width - (if (fits) first.width + gap + second!!.width else first.width)) / 2
            first.place(start, (height - first.height) / 2)
            if (fits) second!!.place(start + first.width + gap, (height - second.height) / 2)
        }
    }
}


/**
 * Places a popup beside its anchor, [gapPx] away: after it when there is room, else before it,
 * vertically aligned to the anchor's top and kept inside the window.
 */
internal class BesideAnchor(private val gapPx: Int) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        val after = anchorBounds.right + gapPx
        val before = anchorBounds.left - gapPx - popupContentSize.width
        val x = when {
            after + popupContentSize.width <= windowSize.width -> after
            before >= 0 -> before
            else -> (windowSize.width - popupContentSize.width).coerceAtLeast(0)
        }
        val y = anchorBounds.top.coerceAtMost(windowSize.height - popupContentSize.height).coerceAtLeast(0)
        return IntOffset(x, y)
    }
}

/** Caps the measured width at [max] (the constraints' minimum wins when larger). */
internal class WidthAtMostNode(var max: Dp) : Node(), LayoutModifierNode {
    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
        val cap = max.roundToPx().coerceAtLeast(constraints.minWidth)
        val placeable = measurable.measure(constraints.copy(maxWidth = minOf(constraints.maxWidth, cap)))
        return layout(placeable.width, placeable.height) { placeable.place(0, 0) }
    }
}
