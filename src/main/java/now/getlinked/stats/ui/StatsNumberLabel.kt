/*
 * The name of each live number a device's stats can show, for the pickers that choose it.
 */
package now.getlinked.stats.ui

import androidx.compose.runtime.Composable

import now.getlinked.stats.domain.StatsNumber
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.stats_bitrate
import now.getlinked.ui.resources.stats_connection
import now.getlinked.ui.resources.stats_frame_rate
import now.getlinked.ui.resources.stats_round_trip

import org.jetbrains.compose.resources.stringResource

@Composable
fun statsNumberLabel(number: StatsNumber): String = stringResource(
    when (number) {
        StatsNumber.Network -> Res.string.stats_connection
        StatsNumber.RoundTrip -> Res.string.stats_round_trip
        StatsNumber.Bitrate -> Res.string.stats_bitrate
        StatsNumber.FrameRate -> Res.string.stats_frame_rate
    },
)
