/*
 * Builds small pieces for deck tiles: a thin animated bar that shows activity, the mapping of a
 * Stat and its StatReading onto a chart scale or a 0–1 ring fill, and the localised labels and
 * time text. graphValue and ringFraction read the same reading in different ways, so a change to
 * one scale should be checked against the other. The label helpers read string resources and so
 * must be called from composition.
 */
package now.getlinked.deck.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import now.getlinked.deck.domain.Stat
import now.getlinked.deck.domain.StatReading
import now.getlinked.designsystem.DeckSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.LocalReduceMotion
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_stat_battery
import now.getlinked.ui.resources.deck_stat_cpu
import now.getlinked.ui.resources.deck_stat_disk
import now.getlinked.ui.resources.deck_stat_gpu
import now.getlinked.ui.resources.deck_stat_link
import now.getlinked.ui.resources.deck_stat_memory
import now.getlinked.ui.resources.deck_stat_network
import now.getlinked.ui.resources.deck_stat_now_playing
import now.getlinked.ui.resources.deck_stat_percent
import now.getlinked.ui.resources.deck_stat_top_app
import now.getlinked.ui.resources.deck_stat_uptime
import org.jetbrains.compose.resources.stringResource
import kotlin.math.roundToInt

/** A thin bar showing that something is running; holds still at the midpoint when motion is reduced. */
@Composable
private fun RunningBar(colour: Color, modifier: Modifier = Modifier) {
    val still = LocalReduceMotion.current
    val progress = if (still) {
        0.5f
    } else {
        val transition = rememberInfiniteTransition()
        // Sweeps linearly from 0 to 1 every 1200 ms, then jumps back to 0.
        val sweep by transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(durationMillis = 1200, easing = LinearEasing), RepeatMode.Restart),
        )
        sweep
    }
    // The 30% alpha background is the track, and the full-colour segment is drawn over it. The
    // clip hides any part of the segment that lies past either end.
    Box(
        modifier
            .fillMaxWidth()
            .height(DeckSizes.runBar)
            .clip(LinkTheme.shapes.pill)
            .background(colour.copy(alpha = 0.3f))
            .drawBehind {
                // The moving segment is always a third of the bar's width.
                val segment = size.width / 3
                // With width 300 and segment 100, progress 0 gives a start of -100, fully off the
                // left edge, and progress 1 gives 300, fully off the right edge. The segment
                // therefore slides all the way in and out. When still, it starts at 100, which
                // centres it.
                val start = if (still) (size.width - segment) / 2 else (size.width + segment) * progress - segment
                drawRect(colour, topLeft = Offset(start, 0f), size = Size(segment, size.height))
            },
    )
}

/** The stat's own value against the scale its chart runs on - null when there's no sane one. */
fun graphValue(stat: Stat, reading: StatReading?): Double? = when (stat) {
    // These values are taken as they are, on the 0–100 scale that ringFraction divides by. For
    // memory, a value of 4 with a total of 16 charts as 25, and a missing or zero total gives
    // null.
    Stat.CPU, Stat.GPU, Stat.BATTERY -> reading?.value
    // Memory charts as a percentage of the total.
    Stat.MEMORY -> reading?.let { r ->
        r.total?.takeIf { it > 0 }?.let { total -> r.value?.let { value -> value / total * 100 } }
    }
    // Network is charted on its raw value. Every other stat gets null and has no chart.
    Stat.NETWORK -> reading?.value
    else -> null
}

/** Fraction around the face's ring - null keeps it bare, like an unreadable sensor. */
private fun ringFraction(stat: Stat, reading: StatReading): Float? {
    // A reading with no value leaves the ring bare, whatever the stat.
    val value = reading.value ?: return null
    // Memory 4 of 16 gives 0.25 (used share). Disk with value 400 of total 500 gives (500 - 400) /
    // 500 = 0.2 (free share). A zero or missing total gives null.
    val fraction = when (stat) {
        Stat.CPU, Stat.GPU, Stat.BATTERY -> value / 100
        Stat.MEMORY -> reading.total?.takeIf { it > 0 }?.let { value / it }
        // Disk fills with the free share.
        Stat.DISK -> reading.total?.takeIf { it > 0 }?.let { (it - value) / it }
        else -> null
    }
    // Clamping keeps out-of-range readings on the ring, so a CPU value of 120 (1.2) shows as a
    // full ring.
    return fraction?.toFloat()?.coerceIn(0f, 1f)
}

/** A percentage with its unit. */
@Composable
private fun percent(value: Double): String = stringResource(Res.string.deck_stat_percent, value.roundToInt())

/** The localised name of a stat. */
@Composable
fun statName(stat: Stat): String = stringResource(
    when (stat) {
        // The when has no else branch, so adding a Stat means adding a case here.
        Stat.CPU -> Res.string.deck_stat_cpu
        Stat.GPU -> Res.string.deck_stat_gpu
        Stat.BATTERY -> Res.string.deck_stat_battery
        Stat.MEMORY -> Res.string.deck_stat_memory
        Stat.NETWORK -> Res.string.deck_stat_network
        Stat.DISK -> Res.string.deck_stat_disk
        Stat.LINK -> Res.string.deck_stat_link
        Stat.TOP_APP -> Res.string.deck_stat_top_app
        Stat.UPTIME -> Res.string.deck_stat_uptime
        Stat.NOW_PLAYING -> Res.string.deck_stat_now_playing
    },
)

/**
 * Splits a count into whole minutes and zero-padded seconds, so 125 becomes "2:05".
 */
@Composable
private fun minutes(total: Double): String = "${(total / 60).toInt()}:${(total % 60).toInt().toString().padStart(2, '0')}"
