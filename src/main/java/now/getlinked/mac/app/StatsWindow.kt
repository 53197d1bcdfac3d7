/*
 * The stats panel under the status item: one tab per linked device, and the shown device's link
 * figures (how it is connected). Copy puts the figures on the clipboard; Settings opens the
 * settings window.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.HotspotRole
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkRoute
import now.getlinked.nearby.domain.DirectNetwork
import now.getlinked.nearby.domain.DirectWifiKind
import now.getlinked.stats.domain.DeviceStats
import now.getlinked.stats.domain.VideoDirection
import now.getlinked.stats.domain.VideoFormat
import now.getlinked.stats.domain.VideoStats
import now.getlinked.stats.ui.StatsDeviceTab
import now.getlinked.stats.ui.StatsPanelContent
import now.getlinked.stats.ui.StatsPanelEvent
import now.getlinked.stats.ui.StatsPanelUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.general_stats
import org.jetbrains.compose.resources.stringResource

/** The stats panel's state: the linked devices as tabs, the picked one shown with its link figures. */
class StatsPanel(
    connected: StateFlow<List<LinkPeer>>,
    routes: StateFlow<Map<Fingerprint, LinkRoute>>,
    scope: CoroutineScope,
    private val copy: (String) -> Unit,
    private val openSettings: () -> Unit,
    /** The direct network a device is reached over, if any. */
    private val direct: (Fingerprint) -> DirectNetwork? = { null },
    /** The format a video stream to or from a device runs in, if one runs. */
    private val format: (Fingerprint, VideoDirection) -> VideoFormat? = { _, _ -> null },
) {
    private val picked = MutableStateFlow<String?>(null)

    val state: StateFlow<StatsPanelUiState> = combine(connected, routes, picked) { peers, routeOf, pick ->
        val tabs = peers.map { StatsDeviceTab(it.fingerprint.value, it.name) }
        // A pick of a device no longer linked falls back to the first one.
        val shown = tabs.firstOrNull { it.id == pick }?.id ?: tabs.firstOrNull()?.id
        val stats = shown?.let { id ->
            val device = Fingerprint(id)
            val hotspot = direct(device)?.takeIf { it.kind == DirectWifiKind.Hotspot }?.let { HotspotRole.Joined }
            val video = format(device, VideoDirection.ToDevice)?.let { VideoStats(it.fps.toDouble(), it.bitrate.toDouble()) }
            DeviceStats(connection = ConnectionLabel.of(routeOf[device], null, hotspot), video = video)
        }
        StatsPanelUiState(tabs, shown, stats, null)
    }.stateIn(scope, SharingStarted.Eagerly, StatsPanelUiState(emptyList(), null, null, null))

    fun onEvent(event: StatsPanelEvent) {
        when (event) {
            is StatsPanelEvent.CopyStats -> copy(event.text)
            StatsPanelEvent.OpenSettings -> openSettings()
            is StatsPanelEvent.SelectDevice -> picked.value = event.id
        }
    }
}

@Composable
internal fun StatsWindow(
    anchor: IntOffset,
    stats: StateFlow<StatsPanelUiState>,
    onEvent: (StatsPanelEvent) -> Unit,
    onClose: () -> Unit,
) {
    PanelWindow(anchor, stringResource(Res.string.general_stats), 320.dp, onClose) {
        val state by stats.collectAsState()
        StatsPanelContent(state, onEvent)
    }
}
