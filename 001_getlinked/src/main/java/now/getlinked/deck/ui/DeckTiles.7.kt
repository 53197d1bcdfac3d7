/*
 * Draws the small visuals inside deck tiles: a progress ring, a row of load bars and a stat
 * sparkline. It also provides modifiers that scale a tile on focus and dim it while disconnected,
 * and a one-line text summary for a thermal row. Every drawing reads the current content colour
 * and changes only its alpha, so the visuals follow whatever colour their container sets. The
 * drawing is done in drawBehind, so nothing is measured or laid out beyond the box each helper is
 * given.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import now.getlinked.deck.domain.Stat
import now.getlinked.designsystem.DeckSizes
import now.getlinked.designsystem.LinkTheme

/**
 * Draws a faint full circle as a track, then a stronger arc. The arc starts at the top (-90°) and
 * runs clockwise for the fraction, clamped to 0..1, so 0.25 sweeps 90°.
 */
@Composable
private fun StatRing(fraction: Float, size: Dp) {
    val ink = LocalContentColor.current
    val stroke = DeckSizes.statRingStroke
    Box(Modifier.size(size).drawBehind {
        // The bounds are inset by half the stroke width because the stroke is centred on the path;
        // without the inset it would be clipped at the box edge.
        val inset = stroke.toPx() / 2
        val arc = Size(this.size.width - inset * 2, this.size.height - inset * 2)
        drawArc(ink.copy(alpha = 0.14f), 0f, 360f, false, Offset(inset, inset), arc, style = Stroke(stroke.toPx()))
        drawArc(ink.copy(alpha = 0.7f), -90f, 360f * fraction.coerceIn(0f, 1f), false, Offset(inset, inset), arc, style = Stroke(stroke.toPx(), cap = StrokeCap.Round))
    })
}

/** A row of bars, each filling to one part's relative load (in percent). */
@Composable
private fun CoreBars(parts: List<Double>, modifier: Modifier = Modifier) {
    val ink = LocalContentColor.current
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1),
        verticalAlignment = Alignment.Bottom,
    ) {
        // Each value is a percent of the row's height, so 50 fills half the height. Values under 6
        // are raised to 6% so an idle part still shows a sliver, and values over 100 are capped at
        // full height.
        parts.forEach { v ->
            Box(
                Modifier
                    .weight(1f)
                    .fillMaxHeight((v / 100).toFloat().coerceIn(0.06f, 1f))
                    .background(ink.copy(alpha = 0.7f), RoundedCornerShape(LinkTheme.spacing.s0_5)),
            )
        }
    }
}

/** A slim sparkline of a stat's recent history, drawn in the content colour. */
@Composable
private fun StatGraph(history: List<Double>, stat: Stat, modifier: Modifier = Modifier) {
    val ink = LocalContentColor.current
    val stroke = DeckSizes.statRingStroke / 2
    Box(
        modifier.drawBehind {
            val values = history.ifEmpty { return@drawBehind }
            // Each stat has a fixed range rather than the data's own min and max, so the scale
            // stays put as the history changes. Samples outside the range are clamped to the top
            // or bottom edge.
            val (lo, hi) = when (stat) {
                Stat.BatteryTemp -> 15.0 to 50.0
                Stat.BatteryLoad -> -2500.0 to 2500.0
                else -> 0.0 to 100.0
            }
            val span = (hi - lo).coerceAtLeast(1.0)
            val w = size.width
            val h = size.height
            // lo maps to the bottom and hi to the top. For BatteryTemp, 32.5 gives (32.5-15)/35 =
            // 0.5, so y = h/2.
            fun yOf(v: Double) = (h - h * ((v.coerceIn(lo, hi) - lo) / span)).toFloat()
            if (stat == Stat.BatteryLoad) {
                // BatteryLoad can be negative, so a faint line at zero separates positive values
                // from negative ones.
                drawLine(ink.copy(alpha = 0.18f), Offset(0f, yOf(0.0)), Offset(w, yOf(0.0)), strokeWidth = 1f)
            }
            // A single sample sits at the right edge; otherwise the samples span the full width.
            val x0 = if (values.size < 2) w else 0f
            val n = values.size
            val y = values.map { v ->
                yOf(v)
            }
            val line = Path()
            values.forEachIndexed { i, _ ->
                val x = w - (n - 1 - i) * (w - x0) / (n - 1).coerceAtLeast(1)
                if (i == 0) line.moveTo(x, y[i]) else line.lineTo(x, y[i])
            }
            // Area under the line, faintly, then the line itself.
            val area = Path().apply {
                // Dropping from the line's end to the bottom-right corner and back to x0 closes
                // the region under the curve for the faint fill.
                addPath(line)
                lineTo(w, h)
                lineTo(x0, h)
                close()
            }
            drawPath(area, ink.copy(alpha = 0.10f))
            drawPath(line, ink.copy(alpha = 0.85f), style = Stroke(stroke.toPx(), cap = StrokeCap.Round))
        },
    )
}

/** Scale up gently while this tile or one of its children has focus. Rests still (scale 1)
 *  everywhere else. */
private fun Modifier.focusGrow(): Modifier = composed {
    // composed gives each element its own remembered flag. hasFocus is also true when a descendant
    // has focus, and a change to the flag recomposes, so grow picks up the new value.
    var focused by remember { mutableStateOf(false) }
    val grow = focused
    this
        .onFocusChanged { focused = it.hasFocus }
        .graphicsLayer {
            val scale = if (grow) 1.06f else 1f
            scaleX = scale
            scaleY = scale
        }
}

/** Dim a button tile while its host is disconnected, unless the tiles are being arranged. */
private fun Modifier.deckButtonTileAlpha(connected: Boolean, arranging: Boolean): Modifier =
    graphicsLayer { alpha = if (!connected && !arranging) 0.38f else 1f }


/** Average/peak/spread strip for a thermal row. */
private fun DeckMetric.Thermal.text(): String {
    // Each temperature is shortened: " °C" becomes "°" and a trailing ".0" is dropped. If
    // formatTemp gives "42.0 °C", the text shows "42°".
    val base = label + " " + formatTemp(value)
        .replace(" °C", "°").replace(".0°", "°")
    // When a peak exists, the average and the named peak replace the label and current value. In
    // either case, the spread is appended only once it reaches incoherenceThresholdC.
    return when {
        peak != null -> "avg ${formatTemp(avg)}".replace(" °C", "°").replace(".0°", "°") +
            " · ${peak.label} ${formatTemp(peak.celsius)}".replace(" °C", "°").replace(".0°", "°") +
            if (spreadCelsius >= incoherenceThresholdC) " · spread ${formatTemp(spreadCelsius)}".replace(" °C", "°").replace(".0°", "°") else ""
        spreadCelsius >= incoherenceThresholdC -> base + " · spread ${formatTemp(spreadCelsius)}".replace(" °C", "°").replace(".0°", "°")
        else -> base
    }
}
