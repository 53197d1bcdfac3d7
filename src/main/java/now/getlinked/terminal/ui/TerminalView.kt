package now.getlinked.terminal.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import now.getlinked.terminal.domain.TerminalGlyph
import now.getlinked.terminal.domain.TerminalLine
import now.getlinked.terminal.domain.TerminalScreen
import now.getlinked.terminal.domain.TerminalSelection
import kotlin.math.roundToInt

/** The text sizes a terminal can be shown at. */
object TerminalTextSizes {
    val default: TextUnit = 13.sp
    val min: TextUnit = 9.sp
    val max: TextUnit = 24.sp
}

/** The colours a terminal is drawn in: its own, and the 16 ANSI colours. */
data class TerminalPalette(
    val background: Color,
    val foreground: Color,
    val cursor: Color,
    val onCursor: Color,
    val selection: Color,
    val ansi: List<Color>,
) {
    /** The colour a glyph's [code] names, [default] for the terminal's own. */
    fun color(code: Int, default: Color): Color = when {
        code == TerminalGlyph.DEFAULT_COLOR -> default
        code and TerminalGlyph.RGB_FLAG != 0 -> Color(0xFF000000.toInt() or (code and 0xFFFFFF))
        code in 0..15 -> ansi.getOrElse(code) { default }
        code in 16..231 -> {
            val n = code - 16
            fun level(v: Int) = if (v == 0) 0 else 55 + v * 40
            Color(level(n / 36), level(n / 6 % 6), level(n % 6))
        }
        code in 232..255 -> (8 + (code - 232) * 10).let { Color(it, it, it) }
        else -> default
    }

    companion object {
        private val Ansi = listOf(
            0xFF000000, 0xFFCD3131, 0xFF0DBC79, 0xFFE5E510, 0xFF2472C8, 0xFFBC3FBC, 0xFF11A8CD, 0xFFE5E5E5,
            0xFF666666, 0xFFF14C4C, 0xFF23D18B, 0xFFF5F543, 0xFF3B8EEA, 0xFFD670D6, 0xFF29B8DB, 0xFFFFFFFF,
        ).map { Color(it) }

        /** A palette in [scheme]'s surface colours with the usual ANSI colours. */
        fun of(scheme: ColorScheme): TerminalPalette = TerminalPalette(
            background = scheme.surface,
            foreground = scheme.onSurface,
            cursor = scheme.onSurface,
            onCursor = scheme.surface,
            selection = scheme.primaryContainer,
            ansi = Ansi,
        )
    }
}

/** [this] line as styled text in [palette]. */
fun TerminalLine.annotated(palette: TerminalPalette): AnnotatedString = buildAnnotatedString {
    for (col in 0 until this@annotated.length) {
        val glyph = glyph(col)
        if (glyph.width == 0) continue
        var fg = palette.color(glyph.fg, palette.foreground)
        var bg = palette.color(glyph.bg, Color.Unspecified)
        if (glyph.inverse) {
            val was = fg
            fg = if (bg == Color.Unspecified) palette.background else bg
            bg = was
        }
        if (glyph.dim) fg = fg.copy(alpha = fg.alpha * 0.6f)
        withStyle(
            SpanStyle(
                color = fg,
                background = bg,
                fontWeight = if (glyph.bold) FontWeight.Bold else null,
                fontStyle = if (glyph.italic) FontStyle.Italic else null,
                textDecoration = if (glyph.underline) TextDecoration.Underline else null,
            ),
        ) { append(cellText(col)) }
    }
}

/**
 * Draws [screen]'s visible rows, cursor and selection, and reports how many columns and rows fit
 * through [onResize]. [version] changes whenever the screen does, so it redraws. Taps go to
 * [onTap], drags select through [onSelect], wheel turns go to [onWheel] as (lines, col, row).
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun TerminalView(
    screen: TerminalScreen,
    version: Long,
    interactive: Boolean = true,
    cursorEnabled: Boolean = true,
    focused: Boolean = true,
    fontSize: TextUnit = TerminalTextSizes.default,
    onResize: (Int, Int) -> Unit = { _, _ -> },
    modifier: Modifier = Modifier,
    onFontSize: ((TextUnit) -> Unit)? = null,
    onTap: (() -> Unit)? = null,
    selection: TerminalSelection? = null,
    onSelect: ((TerminalSelection) -> Unit)? = null,
    onCopy: (() -> Unit)? = null,
    onPaste: (() -> Unit)? = null,
    onWheel: ((Int, Int, Int) -> Unit)? = null,
    palette: TerminalPalette = TerminalPalette.of(MaterialTheme.colorScheme),
) {
    val measurer = rememberTextMeasurer()
    val style = remember(fontSize) { TextStyle(fontFamily = FontFamily.Monospace, fontSize = fontSize) }
    val cell = remember(measurer, style) {
        val probe = measurer.measure(AnnotatedString("W"), style)
        Size(probe.size.width.toFloat().coerceAtLeast(1f), probe.size.height.toFloat().coerceAtLeast(1f))
    }
    var area by remember { mutableStateOf(IntSize.Zero) }
    val fitCols = (area.width / cell.width).toInt().coerceAtLeast(1)
    val fitRows = (area.height / cell.height).toInt().coerceAtLeast(1)
    val resize by rememberUpdatedState(onResize)
    LaunchedEffect(fitCols, fitRows, area != IntSize.Zero) {
        if (area != IntSize.Zero) resize(fitCols, fitRows)
    }
    // The rows on screen are the last screen.rows lines held: the grid below the scrollback.
    val first = (screen.lineCount - screen.rows).coerceAtLeast(0)
    fun cellAt(at: Offset): Pair<Int, Int> =
        (at.y / cell.height).toInt().coerceIn(0, screen.rows - 1) to (at.x / cell.width).toInt().coerceAtLeast(0)
    val select by rememberUpdatedState(onSelect)
    val tap by rememberUpdatedState(onTap)
    val wheel by rememberUpdatedState(onWheel)
    val current by rememberUpdatedState(selection)
    val shownFirst by rememberUpdatedState(first)
    Box(
        modifier
            .background(palette.background)
            .onSizeChanged { area = it }
            .pointerInput(screen, cell) {
                detectTapGestures(onTap = { tap?.invoke() })
            }
            .pointerInput(screen, cell) {
                detectDragGestures(
                    onDragStart = { at ->
                        val (row, col) = cellAt(at)
                        select?.invoke(TerminalSelection.at(screen, shownFirst + row, col))
                    },
                    onDrag = { change, _ ->
                        val (row, col) = cellAt(change.position)
                        current?.let { select?.invoke(it.extendTo(TerminalSelection.cell(screen, shownFirst + row, col))) }
                    },
                )
            }
            .onPointerEvent(PointerEventType.Scroll) { event ->
                val change = event.changes.firstOrNull() ?: return@onPointerEvent
                val lines = change.scrollDelta.y.roundToInt()
                if (lines != 0) {
                    val (row, col) = cellAt(change.position)
                    wheel?.invoke(lines, col, row)
                }
            },
    ) {
        Canvas(Modifier.matchParentSize()) {
            // Reading version ties the drawing to the screen's changes.
            if (version < 0) return@Canvas
            for (row in 0 until screen.rows) {
                val index = first + row
                val top = row * cell.height
                selection?.columns(screen, index)?.let { cols ->
                    val from = cols.first.coerceAtLeast(0)
                    val to = cols.last.coerceAtMost(screen.cols - 1)
                    if (to >= from) {
                        drawRect(palette.selection, Offset(from * cell.width, top), Size((to - from + 1) * cell.width, cell.height))
                    }
                }
                val line = screen.lineOrEmpty(index)
                if (line.length > 0) drawText(measurer, line.annotated(palette), Offset(0f, top), style = style)
            }
            if (cursorEnabled && screen.cursorVisible) {
                val at = Offset(screen.cursorCol * cell.width, screen.cursorRow * cell.height)
                if (focused && interactive) {
                    drawRect(palette.cursor.copy(alpha = 0.7f), at, cell)
                } else {
                    drawRect(palette.cursor, at, cell, style = Stroke(1f))
                }
            }
        }
    }
}
