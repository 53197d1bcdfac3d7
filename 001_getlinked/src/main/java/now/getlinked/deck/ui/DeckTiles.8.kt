/*
 * Renders a deck's stat tiles in Compose. DeckStatTile wraps the tile in a DeckSurface and gives
 * it one spoken description and a fade level. It then hands off to StatBody, which lays out a
 * label row and the headline reading. Below those, StatBody adds a visual chosen by the tile's
 * width and height in cells. StatRing, CoreBars and StatGraph draw on a canvas with theme colours,
 * which they read during composition because the draw lambdas run outside it.
 */
package now.getlinked.deck.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.deck.application.DeckTileContent
import now.getlinked.deck.domain.Stat
import now.getlinked.designsystem.LinkTheme

/** An indeterminate bar: a chunk of [colour] sweeps across a faint track of the same colour. */
@Composable
private fun RunningBar(
	colour: androidx.compose.ui.graphics.Color,
	modifier: Modifier = Modifier,
) {
	// One shared transition drives the sweep from 0 to 1 over 1400 ms, linearly, and restarts it
	// each cycle.
	val transition = rememberInfiniteTransition("running")
	val sweep by transition.animateFloat(
		initialValue = 0f,
		targetValue = 1f,
		animationSpec = infiniteRepeatable(
			tween(durationMillis = 1400, easing = LinearEasing),
			RepeatMode.Restart,
		),
		label = "runningBar",
	)
	Canvas(modifier.height(4.dp).clip(CircleShape).background(colour.copy(alpha = 0.14f))) {
		val width = size.width
		val chunk = width * 0.42f
		// The chunk travels a distance of width plus its own length, so it starts fully off the
		// left edge and ends fully off the right. For example, with a width of 100 and a chunk of
		// 42, sweep 0 gives -42 and sweep 1 gives 100.
		val left = sweep * (width + chunk) - chunk
		// While the computed left is negative, the rect is drawn from 0 at the full chunk width,
		// and the clip trims whatever passes the right end.
		drawRect(colour, Offset(left.coerceAtLeast(0f), 0f), Size(chunk, size.height))
	}
}

/**
 * One stat tile. It fades to half when its face isn't live, and further when the deck is disconnected outside arranging.
 * The whole tile reads out as one content description.
 */
@Composable
private fun DeckStatTile(
	content: DeckTileContent.StatCard,
	w: Int,
	h: Int,
	cell: Dp,
	connected: Boolean,
	arranging: Boolean,
	history: List<Double>,
	onPress: () -> Unit,
	onHold: () -> Unit,
	modifier: Modifier = Modifier,
	showFocus: Boolean = false,
) {
	// The face is rendered once and supplies the label, the value and the live flag used below.
	val face = content.stat.rendered()
	val description = "${face.label} ${face.value}"
	val tapped = tileGestures(onPress, onHold).graphicsLayer {
		// The checks are ordered, so a face that isn't live stays at 0.5 even when the deck is
		// also disconnected.
		alpha = when {
			!face.live               -> 0.5f
			!connected && !arranging -> 0.38f
			else                     -> 1f
		}
	}

	// The description is the label and the value joined by a space. It sits on the outer surface
	// so the tile is read as one element.
	DeckSurface(modifier = modifier.semantics { contentDescription = description }) {
		// The faded gesture modifier goes on the inner Box, so only the content fades and the
		// surface itself does not.
		Box(tapped.padding(horizontal = LinkTheme.spacing.s3, vertical = LinkTheme.spacing.s2_5)) {
			StatBody(content, face, w, h, cell, history)
		}
	}
}

/** The stat body for a cell footprint: the name with its sub-stats, the reading, then a visual picked by the footprint. */
@Composable
private fun BoxScope.StatBody(
	content: DeckTileContent.StatCard,
	face: StatFace,
	w: Int,
	h: Int,
	cell: Dp,
	history: List<Double>,
) {
	// This 0.85 alpha multiplies with the tile's fade. For example, a tile that isn't live ends up
	// at 0.5 × 0.85 = 0.425.
	Column(Modifier.graphicsLayer { alpha = 0.85f }, verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5, Alignment.Top)) {
		Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5)) {
			Text(face.label.uppercase(), style = LinkTheme.type.microBold, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
			// The sub-stat labels show only when there are any. Each is lowercased and joined with
			// spaced dots, and the label before them takes the remaining width.
			if (content.subStats.isNotEmpty()) Text(
				text       = content.subStats.joinToString("  ·  ") { it.stat.rendered().label.lowercase() },
				style      = LinkTheme.type.micro,
				color      = LinkTheme.colors.onSurfaceSecondary,
				maxLines   = 1,
				overflow   = TextOverflow.Ellipsis,
				fontWeight = FontWeight.Medium,
			)
		}
		value(face, w, h, cell)
		// The visual is chosen by height, then width. A 1×1 tile gets a ring, 2×1 gets memory
		// bars, wider one-row tiles get a spacer, height 2 gets nothing, height 3 gets the history
		// graph, and any other height gets core bars.
		when (h) {
			1 -> when (w) {
				// Cells wider than 84 dp get the larger 46 dp ring.
				1    -> StatRing(face.fraction, if (cell > 84.dp) 46.dp else 38.dp)
				2    -> CoreBars(content.memoryParts, Modifier.fillMaxWidth().height(8.dp).clip(CircleShape).background(LinkTheme.colors.outline))
				else -> Spacer(Modifier.weight(1f))
			}
			2 -> Unit
			3 -> StatGraph(history, content.stat, Modifier.fillMaxWidth().weight(1f))
			else -> CoreBars(content.coreLoads, Modifier.fillMaxWidth().weight(1f))
		}
	}
}

/** The big headline reading. Its style follows the tile's footprint; `maxLines = 1` + `softWrap = false` keep it on one line. */
@Composable
private fun value(
	face: StatFace,
	w: Int,
	h: Int,
	cell: Dp,
) {
	Text(
		text       = face.value,
		style      = when {
			// The branches are ordered, so a value of six or more characters always uses the title
			// style, even on a 2×1 tile that would otherwise get the clock style.
			face.value.length >= 6 -> LinkTheme.type.title
			w >= 2 && h <= 1       -> LinkTheme.type.clock
			h == 1                 -> LinkTheme.type.colon
			cell > 96.dp           -> LinkTheme.type.page
			else                   -> LinkTheme.type.colon
		},
		color      = LinkTheme.colors.onSurfacePrimary,
		fontWeight = FontWeight.SemiBold,
		maxLines   = 1,
		softWrap   = false,
		overflow   = TextOverflow.Ellipsis,
	)
}

/** A thin ring reading [fraction] (0 - 1) of a stat from the top, over a faint full track. */
@Composable
private fun StatRing(
	fraction: Float,
	size: Dp,
) {
	val ink = LinkTheme.colors.onSurfacePrimary
	val stroke = 3.dp
	Box(Modifier.size(size).drawBehind {
		// The arc is inset by half the stroke so the stroke stays inside the box. For example, a
		// 38 dp ring with a 3 dp stroke draws in a 35 dp square offset by 1.5 dp.
		val width = stroke.toPx()
		val inset = width / 2
		val arc = Size(this.size.width - width, this.size.height - width)
		drawArc(color = ink.copy(alpha = 0.25f), startAngle = 0f, sweepAngle = 360f, useCenter = false, topLeft = Offset(inset, inset), size = arc, style = Stroke(width = width))
		// A start of -90° is twelve o'clock, and the arc sweeps clockwise. For example, a fraction
		// of 0.25 covers 90°.
		drawArc(color = ink, startAngle = -90f, sweepAngle = 360f * fraction, useCenter = false, topLeft = Offset(inset, inset), size = arc, style = Stroke(width = width, cap = StrokeCap.Round))
	})
}

/** A tiny vertical bar chart, one bar per percentage in [parts]. */
@Composable
private fun CoreBars(
	parts: List<Double>,
	modifier: Modifier = Modifier,
) {
	val fill = LinkTheme.colors.onSurfacePrimary
	Canvas(modifier) {
		// An empty list draws nothing, which also avoids dividing by zero when sizing the columns.
		if (parts.isEmpty()) return@Canvas
		val column = size.width / parts.size
		val keep = column * 0.6f
		parts.forEachIndexed { i, percent ->
			val top = size.height * ((100 - percent) / 100).toFloat().coerceIn(0f, 1f)
			// Each bar is 60% of its column and centred in it.
			drawRect(fill, topLeft = Offset(i * column + (column - keep) / 2, top), size = Size(keep, size.height - top))
		}
	}
}

/** The history line of a stat: usage strokes to a fixed 100% ceiling, network to the peak of the history (at least 1). */
@Composable
private fun StatGraph(
	history: List<Double>,
	stat: Stat,
	modifier: Modifier = Modifier,
) {
	val ink = LinkTheme.colors.onSurfacePrimary
	val width = 2.dp
	Spacer(modifier.drawBehind {
		// A line needs at least two samples, and this also keeps the x divisor, size minus one,
		// from being zero.
		if (history.size < 2) return@drawBehind
		// The network scale has a floor of 1, so an all-zero history doesn't divide by zero.
		val top = if (stat == Stat.NETWORK) history.max().coerceAtLeast(1.0) else 100.0
		val stroke = width.toPx()
		val line = Path()
		history.forEachIndexed { i, sample ->
			val x = size.width * i / (history.size - 1)
			// The vertical range is shrunk by one stroke, so a sample at the top or bottom of the
			// scale stays fully visible.
			val y = size.height - stroke / 2 - (size.height - stroke) * (sample / top).toFloat().coerceIn(0f, 1f)
			if (i == 0) line.moveTo(x, y) else line.lineTo(x, y)
		}
		drawPath(line, color = ink, style = Stroke(width = stroke, cap = StrokeCap.Round, join = StrokeJoin.Round))
	})
}
