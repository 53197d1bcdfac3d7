/*
 * Draws the inside of a stat tile from a DeckTileContent.StatCard, a StatFace, the tile's span in
 * cells (w by h), the cell size and a history of samples. StatBody works out the shared text
 * styles and size flags once. A single when then picks the first layout whose conditions hold: the
 * plain readout for a face that isn't live, then a ring, per-core bars or a history graph, and
 * finally text layouts chosen only by span. Each rich layout needs its own data (a fraction,
 * parts, or at least two history points), so a tile lacking that data falls through to a text
 * layout.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import now.getlinked.deck.application.DeckTileContent
import now.getlinked.deck.domain.StatShow
import now.getlinked.designsystem.DeckSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.FittedText

/**
 * The body of a stat tile, laid out by [StatShow] and the tile's span: a ring, a per-core
 * strip, a history graph, or KEY/VALUE/SUB. A face that isn't live shows the plain readout.
 */
@Composable
private fun BoxScope.StatBody(
    content: DeckTileContent.StatCard,
    face: StatFace,
    w: Int,
    h: Int,
    cell: Dp,
    history: List<Double>,
) {
    val type = MaterialTheme.typography
    val keyStyle = type.labelSmall.copy(fontWeight = FontWeight.Bold, letterSpacing = 0.4.sp)
    // Sub fits only when the tile spans more than one cell, or the cell itself is
    // large enough that even a single-cell tile has the vertical room.
    val roomy = w * h > 1
    val showSub = roomy || cell >= DeckSizes.dense
    // Big needs both dimensions: a 3x1 tile is roomy but not big, so its hero value uses
    // titleMedium rather than headlineMedium.
    val big = w >= 2 && h >= 2
    // The hero value grows only once the tile can carry it.
    val heroValue = if (big) type.headlineMedium else if (roomy) type.titleMedium else type.titleSmall.copy(fontWeight = FontWeight.SemiBold)
    // Dims the secondary labels (key and sub).
    val quiet = Modifier.graphicsLayer { alpha = 0.7f }
    val show = content.show
    // A null reading gives an empty list, which fails the PerCore check, so that tile falls
    // through to a later branch.
    val parts = content.reading?.parts.orEmpty()

    // Branch order matters because the first true condition wins; the live check comes first, so a
    // face that isn't live never draws a ring, bars or a graph.
    when {
        !face.live -> Column(
            Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            FittedText(face.key.uppercase(), quiet, keyStyle)
            FittedText(face.value, style = heroValue)
            // On a single-cell tile the sub shows only if it has 8 characters or fewer, and only
            // when the cell is at least DeckSizes.dense; on a roomy tile any length shows, wrapped
            // to two lines.
            if (showSub) face.sub?.takeIf { roomy || it.length <= 8 }?.let {
                FittedText(it, quiet, type.labelSmall, maxLines = 2)
            }
        }

        show == StatShow.Ring && face.fraction != null -> {
            // A single-cell tile is never roomy, so its ring is 62% of the cell and scales with
            // it. Multi-cell tiles start from the fixed DeckSizes.statRing.
            val size = if (roomy) DeckSizes.statRing else cell * 0.62f
            if (w * h == 1) {
                // The classic widget: a ring with the reading in its core.
                Box(Modifier.align(Alignment.Center)) {
                    StatRing(fraction = face.fraction, size = size)
                    FittedText(
                        face.value,
                        Modifier
                            .align(Alignment.Center)
                            .padding(LinkTheme.spacing.s1),
                        style = type.labelMedium.copy(fontWeight = FontWeight.Bold),
                        textAlign = TextAlign.Center,
                    )
                }
            } else {
                // Ring left, the reading right.
                Row(
                    Modifier.align(Alignment.CenterStart),
                    horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2_5),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Big tiles enlarge the fixed ring 1.6 times, to fill the extra height.
                    StatRing(fraction = face.fraction, size = if (big) size * 1.6f else size)
                    // With fill = false the text column takes only what it needs, up to the space
                    // left after the ring, so long values are fitted rather than pushing the ring
                    // out.
                    Column(
                        Modifier.weight(1f, fill = false),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        FittedText(face.key.uppercase(), quiet, keyStyle)
                        FittedText(face.value, style = heroValue)
                        if (showSub) face.sub?.let {
                            FittedText(it, quiet, type.labelSmall)
                        }
                    }
                }
            }
        }

        show == StatShow.PerCore && parts.isNotEmpty() -> Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5),
            horizontalAlignment = Alignment.Start,
        ) {
            FittedText(face.key.uppercase(), quiet, keyStyle)
            // The bars take all height left under the key label.
            CoreBars(parts, Modifier.weight(1f).fillMaxWidth())
        }

        // A graph needs at least two samples and two columns; a 1-wide tile or a single sample
        // falls through to the text layouts below. Height alone decides stacked or strip.
        show == StatShow.Graph && history.size >= 2 && w >= 2 -> if (h >= 2) {
            // Stacked: readout above, graph along the tile's bottom edge.
            Column(
                Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.Start,
            ) {
                FittedText(face.key.uppercase(), quiet, keyStyle)
                FittedText(face.value, style = heroValue)
                if (showSub) face.sub?.takeIf { roomy || it.length <= 8 }?.let {
                    FittedText(it, quiet, type.labelSmall, maxLines = 2)
                }
                // The weighted spacer soaks up spare height, pinning the graph to the bottom edge.
                Spacer(Modifier.weight(1f))
                StatGraph(
                    history,
                    content.stat,
                    Modifier
                        .fillMaxWidth()
                        .height(DeckSizes.statGraph),
                )
            }
        } else {
            // A one-row strip: readout left, graph right.
            Row(
                Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    Modifier.weight(1f, fill = false),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    FittedText(face.key.uppercase(), quiet, keyStyle)
                    FittedText(face.value, style = heroValue)
                }
                // The graph takes an even share of the row's width, while the readout column
                // beside it stays no wider than its text.
                StatGraph(
                    history,
                    content.stat,
                    Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                )
            }
        }

        // Only single-cell tiles with no rich layout reach here. The value may wrap to two centred
        // lines because the cell is narrow.
        w * h == 1 -> Column(
            Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            FittedText(face.key.uppercase(), quiet, keyStyle)
            FittedText(face.value, style = heroValue, maxLines = 2, textAlign = TextAlign.Center)
            if (showSub) face.sub?.takeIf { roomy || it.length <= 8 }?.let {
                FittedText(it, quiet, type.labelSmall, maxLines = 2)
            }
        }

        // Wide single-row strips show only key and value, with no sub; 2x1 and 3x1 tiles go to the
        // final branch.
        w >= 4 && h == 1 -> Row(
            Modifier.align(Alignment.CenterStart),
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                Modifier.weight(1f, fill = false),
                horizontalAlignment = Alignment.Start,
            ) {
                FittedText(face.key.uppercase(), quiet, keyStyle)
                FittedText(face.value, style = heroValue)
            }
        }

        else -> Column(
            Modifier.align(Alignment.CenterStart),
            horizontalAlignment = Alignment.Start,
        ) {
            FittedText(face.key.uppercase(), quiet, keyStyle)
            // The big headline style stays on one line; smaller styles may wrap to two.
            FittedText(face.value, style = heroValue, maxLines = if (big) 1 else 2)
            // Here w * h is always above one, so roomy is true and any sub is shown.
            if (showSub) face.sub?.takeIf { roomy || it.length <= 8 }?.let {
                FittedText(it, quiet, type.labelSmall, maxLines = 2)
            }
        }
    }
}
