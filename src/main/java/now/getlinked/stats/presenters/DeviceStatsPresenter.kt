/*
 * Merges the live per-fingerprint stats, the MAC link list, the user's tab pick and a one-shot
 * radio snapshot into a single panel state. Any change in one of the four sources recomputes it
 * through screen. The state is seeded from the sources' current values, so it holds a real panel
 * before the first emission. opened and closed switch the live refresh through the watch callback,
 * and opened also starts the probe. onEvent handles the panel's events, and a tab pick flows back
 * into state through picked.
 */
package now.getlinked.stats.presenters

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import now.getlinked.link.domain.MacLink
import now.getlinked.link.domain.MacLinks
import now.getlinked.nearby.domain.NearbyRadios
import now.getlinked.nearby.ports.NearbyRadioProbe
import now.getlinked.stats.domain.DeviceStats
import now.getlinked.stats.ui.StatsDeviceTab
import now.getlinked.stats.ui.StatsPanelEvent
import now.getlinked.stats.ui.StatsPanelUiState
import now.getlinked.telemetry.application.Telemetry

/**
 * Lifecycle glue for the Mac stats panel.
 *
 * Every connected phone is shown as a tab; picking a tab only changes what is shown.
 *
 * Binds the live, per-fingerprint [DeviceStats] map and the MAC link set, runs one
 * combined-flow [state], and carries the lifecycle: [opened] → `watch(true)` (+ one-shot
 * capability probe), [closed] → `watch(false)`, [onEvent] → effects.
 *
 * @param stats the live per-fingerprint stats.
 * @param macs  the MAC link set — used to build the connected-phone tab rail; only connected
 *              phones are shown.
 * @param watch `watch(true)` when the panel opens, `watch(false)` when it closes.
 * @param copy  puts text on the clipboard.
 * @param probe optional one-shot radio capability fetch.
 */
class DeviceStatsPresenter(
    stats: StateFlow<Map<String, DeviceStats>>,
    macs: StateFlow<List<MacLink>>,
    private val scope: CoroutineScope,
    private val watch: (Boolean) -> Unit,
    private val copy: (String) -> Unit,
    private val probe: NearbyRadioProbe? = null,
    private val probing: CoroutineDispatcher = Dispatchers.Default,
) {

    /**
     * Explicit tab pick from the overview rail; `null` falls back to the focused phone
     * (see [screen]).
     */
    private val picked = MutableStateFlow<String?>(null)

    /** Radio capability snapshot fetched once on open; `null` until it arrives or if it fails. */
    private val radios = MutableStateFlow<NearbyRadios?>(null)

    /** Derived panel state. */
    val state: StateFlow<StatsPanelUiState> =
        combine(stats, macs, picked, radios) { statsNow, macsNow, pickedNow, radiosNow ->
            screen(statsNow, macsNow, pickedNow, radiosNow)
        }.stateIn(scope, SharingStarted.Eagerly, screen(stats.value, macs.value, picked.value, radios.value))

    /**
     * The panel is now visible: start the live refresh and run the one-shot
     * capability probe so the rows populate.
     */
    fun opened() {
        // The refresh starts before the probe check, so it runs even when no probe is supplied.
        watch(true)
        // With no probe, radios stays null and every state carries null for it.
        val capability = probe ?: return
        // runCatching turns any probe failure into null. Each open launches a new probe on the
        // probing dispatcher, and its result replaces the previous snapshot.
        scope.launch(probing) { radios.value = runCatching { capability.probe() }.getOrNull() }
    }

    /** The panel closed: stop the live refresh. */
    fun closed() = watch(false)

    /** Logs one overlay [event] and translates it into the matching local effect. */
    fun onEvent(event: StatsPanelEvent) {
        // Every event is logged first, including OpenSettings, which has no local effect below.
        Telemetry.action(event)
        // A SelectDevice id is stored as given, even if it is not connected; screen decides
        // whether it applies.
        when (event) {
            is StatsPanelEvent.CopyStats -> copy(event.text)
            StatsPanelEvent.OpenSettings -> Unit
            is StatsPanelEvent.SelectDevice -> picked.value = event.id
        }
    }

    /**
     * @param picked the tab the user explicitly tapped, or `null`.
     */
    private fun screen(
        all: Map<String, DeviceStats>,
        macs: List<MacLink>,
        picked: String?,
        radios: NearbyRadios?,
    ): StatsPanelUiState {
        // The connected links both build the tab rail and decide which picks are valid.
        val connected = MacLinks.connected(macs)
        // Focused link's phone, used as the default tab only while that link is connected.
        val autoFocused = MacLinks.focus(macs)?.takeIf { it.isConnected }?.mac?.fingerprint?.value
        // For example, with A and C connected and A focused, a pick of B is ignored and A is
        // shown. If neither the pick nor the focused link is connected, the panel has no tabs but
        // keeps the radio snapshot.
        val fp = picked?.takeIf { candidate -> connected.any { it.fingerprint.value == candidate } }
            ?: autoFocused
            ?: return StatsPanelUiState(emptyList(), null, null, radios)
        // Tabs follow the order of the connected list.
        val devices = connected.map { StatsDeviceTab(it.fingerprint.value, it.name) }
        // The stats entry is null when the shown fingerprint has no key in the stats map.
        return StatsPanelUiState(devices, fp, all[fp], radios)
    }
}
