/*
 * Builds the text a deck tile shows from a stat card's reading: a title, a main value, an optional
 * subtitle, an optional ring fraction and a live flag, packed into a StatFace. statFace is
 * composable because every label comes from string resources through stringResource. A card with
 * no usable reading gets a "not live" face. Otherwise one branch per Stat decides which reading
 * fields (value, label, second, total, parts, detail) feed each line.
 */
package now.getlinked.deck.ui

import androidx.compose.runtime.Composable
import kotlin.math.roundToInt
import now.getlinked.deck.application.DeckTileContent
import now.getlinked.deck.domain.Stat
import now.getlinked.stats.domain.StatsFormat
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_stat_charged
import now.getlinked.ui.resources.deck_stat_charging
import now.getlinked.ui.resources.deck_stat_cores
import now.getlinked.ui.resources.deck_stat_cpu_cores
import now.getlinked.ui.resources.deck_stat_down
import now.getlinked.ui.resources.deck_stat_free
import now.getlinked.ui.resources.deck_stat_link_sub
import now.getlinked.ui.resources.deck_stat_load
import now.getlinked.ui.resources.deck_stat_none
import now.getlinked.ui.resources.deck_stat_not_live
import now.getlinked.ui.resources.deck_stat_of_total
import now.getlinked.ui.resources.deck_stat_pressure_critical
import now.getlinked.ui.resources.deck_stat_pressure_warn
import now.getlinked.ui.resources.deck_stat_time_left
import now.getlinked.ui.resources.deck_stat_top_app_line
import now.getlinked.ui.resources.deck_stat_up
import now.getlinked.ui.resources.deck_stat_uptime_days
import org.jetbrains.compose.resources.stringResource

/**
 * perCore only changes the CPU title, and only when the reading has parts.
 */
@Composable
private fun statFace(content: DeckTileContent.StatCard, perCore: Boolean): StatFace {
    val stat = content.stat
    val reading = content.reading
    val title = statName(stat)
    val none = stringResource(Res.string.deck_stat_none)
    // Now Playing is textual: it counts as live with a label even when it has no value.
    val hasReading = reading != null &&
        (reading.value != null || (stat == Stat.NOW_PLAYING && reading.label != null))
    // The explicit null check lets the compiler treat reading as non-null in the branches below.
    if (!hasReading || reading == null) {
        return StatFace(title, none, stringResource(Res.string.deck_stat_not_live), null, false)
    }
    // value is null here only for Now Playing, and that branch never reads it.
    val value = reading.value ?: 0.0
    val fraction = ringFraction(stat, reading)
    return when (stat) {
        // Per-core title needs parts; if absent fall back to the aggregate name.
        Stat.CPU -> {
            // With no parts, cores is null and the subtitle falls back to the label alone. If the
            // label is also missing, joinToString gives an empty string, which ifEmpty turns into
            // null.
            val cores = reading.parts.size.takeIf { it > 0 }?.let {
                stringResource(Res.string.deck_stat_cores, it)
            }
            StatFace(
                title = if (perCore && reading.parts.isNotEmpty()) {
                    stringResource(Res.string.deck_stat_cpu_cores, reading.parts.size)
                } else {
                    title
                },
                value = percent(value),
                subtitle = listOfNotNull(
                    cores,
                    reading.label,
                ).joinToString(" · ").ifEmpty { null },
                ringFraction = fraction,
                isLive = true,
            )
        }
        Stat.GPU -> StatFace(title, percent(value), null, fraction, true)
        Stat.BATTERY -> {
            // Only the exact labels "charging" and "charged" produce a state line; any other label
            // is dropped.
            val state = when (reading.label) {
                "charging" -> stringResource(Res.string.deck_stat_charging)
                "charged" -> stringResource(Res.string.deck_stat_charged)
                else -> null
            }
            // second = remaining time, shown via minutes().
            val eta = reading.second?.takeIf { it > 0 }?.let {
                // This is reached only for a positive second, so a zero remaining time shows no
                // time-left text.
                stringResource(Res.string.deck_stat_time_left, minutes(it))
            }
            StatFace(
                title, percent(value),
                listOfNotNull(state, eta).joinToString(" · ").ifEmpty { null },
                fraction, true,
            )
        }
        // Memory = used bytes with total and pressure tier; Network = down + up.
        Stat.MEMORY -> {
            // Only "warn" and "critical" map to a pressure line. The subtitle lists the of-total
            // part first, then the status.
            val status = when (reading.label) {
                "warn" -> stringResource(Res.string.deck_stat_pressure_warn)
                "critical" -> stringResource(Res.string.deck_stat_pressure_critical)
                else -> null
            }
            // Both the used value and the total are truncated to whole bytes before formatting.
            StatFace(
                title, StatsFormat.bytes(value.toLong()),
                listOfNotNull(reading.total?.let { stringResource(Res.string.deck_stat_of_total, StatsFormat.bytes(it.toLong())) }, status)
                    .joinToString(" · ").ifEmpty { null },
                fraction, true,
            )
        }
        // Network has no ring. The subtitle is null when second is missing, so only the download
        // line shows.
        Stat.NETWORK -> StatFace(
            title,
            stringResource(Res.string.deck_stat_down, StatsFormat.bytes(value.toLong())),
            reading.second?.let { stringResource(Res.string.deck_stat_up, StatsFormat.bytes(it.toLong())) },
            null, true,
        )
        // The Disk subtitle is always the fixed free label, whatever the reading holds.
        Stat.DISK -> StatFace(title, StatsFormat.bytes(value.toLong()), stringResource(Res.string.deck_stat_free), fraction, true)
        // Link joins the label with the value formatted as milliseconds and draws no ring.
        Stat.LINK -> StatFace(
            title,
            listOfNotNull(reading.label, StatsFormat.ms(value)).joinToString(" · "),
            stringResource(Res.string.deck_stat_link_sub), null, true,
        )
        // Top app line: app name and its rounded value.
        Stat.TOP_APP -> StatFace(
            title,
            stringResource(Res.string.deck_stat_top_app_line, reading.label ?: none, value.roundToInt()),
            null, null, true,
        )
        Stat.UPTIME -> StatFace(
            title,
            value.toLong().let {
                // For example, 200,000 gives 2 days, then 27,200 left over divided by 3600 gives 7
                // hours, truncated. Below one day, the duration formatter is used instead.
                if (it >= 86_400) {
                    stringResource(Res.string.deck_stat_uptime_days, it / 86_400, (it % 86_400) / 3600)
                } else {
                    StatsFormat.duration(it)
                }
            },
            // second = system load for the subtitle line.
            reading.second?.let { stringResource(Res.string.deck_stat_load, StatsFormat.number(it)) },
            null, true,
        )
        // Now Playing shows its label as the value and detail as the subtitle, with no ring.
        Stat.NOW_PLAYING -> StatFace(title, reading.label ?: none, reading.detail, null, true)
    }
}
