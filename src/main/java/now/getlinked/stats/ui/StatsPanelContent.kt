/*
 * The stats panel's body: one tab per linked device, and the shown device's link figures (how it
 * is connected, the round trip, the video's frame rate and bitrate). Copy puts the figures on the clipboard; Settings asks for the
 * settings. The Mac's stats panel and the phone's Stats page show it.
 */
package now.getlinked.stats.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import now.getlinked.connection.ui.text
import now.getlinked.stats.domain.StatsFormat
import now.getlinked.stats.domain.StatsNumber
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_settings
import now.getlinked.ui.resources.shared_clipboard_copy
import now.getlinked.ui.resources.stats_number_frame_rate
import now.getlinked.ui.resources.stats_number_round_trip
import now.getlinked.ui.resources.stats_panel_mbps
import org.jetbrains.compose.resources.stringResource

@Composable
fun StatsPanelContent(state: StatsPanelUiState, onEvent: (StatsPanelEvent) -> Unit, modifier: Modifier = Modifier) {
    val connectionName = statsNumberLabel(StatsNumber.Network)
    val roundTripName = statsNumberLabel(StatsNumber.RoundTrip)
    val stats = state.stats
    val connection = stats?.connection?.text()
    val frameRateName = statsNumberLabel(StatsNumber.FrameRate)
    val bitrateName = statsNumberLabel(StatsNumber.Bitrate)
    val lines = listOfNotNull(
        connection?.let { "$connectionName: $it" },
        stats?.roundTripMs?.let { "$roundTripName: ${stringResource(Res.string.stats_number_round_trip, "%.1f".format(it))}" },
        stats?.video?.fps?.let { "$frameRateName: ${stringResource(Res.string.stats_number_frame_rate, StatsFormat.number(it))}" },
        stats?.video?.mbps?.let { "$bitrateName: ${stringResource(Res.string.stats_panel_mbps, StatsFormat.number(it))}" },
    )
    Column(modifier.padding(12.dp).testTag("e2e:stats.panel"), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            state.devices.forEach { tab ->
                TextButton(onClick = { onEvent(StatsPanelEvent.SelectDevice(tab.id)) }) {
                    Text(if (tab.id == state.shown) "• ${tab.name}" else tab.name)
                }
            }
        }
        lines.forEach { Text(it) }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            if (lines.isNotEmpty()) {
                TextButton(onClick = { onEvent(StatsPanelEvent.CopyStats(lines.joinToString("\n"))) }) { Text(stringResource(Res.string.shared_clipboard_copy)) }
            }
            TextButton(onClick = { onEvent(StatsPanelEvent.OpenSettings) }) { Text(stringResource(Res.string.action_settings)) }
        }
    }
}
