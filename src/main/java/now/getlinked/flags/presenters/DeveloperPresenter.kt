/*
 * Builds the developer screen's state by combining device and remote flag state, recent Link
 * health events and a periodic tick into one StateFlow that is rebuilt whenever any of them emits.
 * Screen actions come back through onEvent and go to the override store or are dropped. Both
 * public flows start eagerly in the given scope, seeded from the current values, so readers have a
 * value before the first emission.
 */
package now.getlinked.flags.presenters

import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import now.getlinked.flags.application.RemoteFlags
import now.getlinked.flags.domain.DeviceFlags
import now.getlinked.flags.domain.FlagRegistry
import now.getlinked.flags.ui.DeveloperEvent
import now.getlinked.flags.ui.DeveloperFlagRow
import now.getlinked.flags.ui.DeveloperHealthRow
import now.getlinked.flags.ui.DeveloperUiState
import now.getlinked.linkhealth.application.LinkHealth
import now.getlinked.linkhealth.domain.HealthEvent
import now.getlinked.linkhealth.domain.HealthStream
import now.getlinked.presence.domain.SeenAgo

/**
 * Drives the feature-flag developer screen
 *
 * [DeveloperUiState] is `null` whenever entry is refused - the device is not
 * admin or holds no admin password hash. [admin] is the separate gate
 * for whether the screen can be entered at all
 *
 * @param flags Device + remote state and the override store
 * @param scope Owner for the shared state flows
 * @param health Recent Link health events; [now.getlinked.linkhealth.application.LinkHealth]
 *   by default
 * @param nowMs Clock for row ageing; injectable so tests pin it
 */
class DeveloperPresenter(
    private val flags: RemoteFlags,
    scope: CoroutineScope,
    private val health: StateFlow<List<HealthEvent>> = LinkHealth.recent,
    private val nowMs: () -> Long = { Clock.System.now().toEpochMilliseconds() },
) {
    /**
     * Ticks every 30 seconds so each row's age reads fresh on screen. A single
     * ticker for the whole list - never a timer per row
     */
    private val tick: Flow<Unit> = flow {
        // Emits before the first delay because combine produces nothing until every source has
        // emitted, so the screen's first combined value is not held back by 30 seconds.
        while (true) {
            emit(Unit)
            delay(AGE_TICK_MS)
        }
    }

    // The tick's value is ignored; it only forces uiState to run again so that nowMs is read
    // afresh and the health ages move forward.
    val state: StateFlow<DeveloperUiState?> =
        combine(flags.state, health, tick) { device, events, _ ->
            uiState(device, events)
        }
            .stateIn(scope, SharingStarted.Eagerly, uiState(flags.state.value, health.value))

    /**
     * True only when this device is admin and an admin hash is present
     *
     * No hash means the view stays inert, there is nothing to unlock against
     */
    val admin: StateFlow<Boolean> = flags.state
        .map { it.admin && it.adminHash != null }
        .stateIn(
            scope,
            SharingStarted.Eagerly,
            flags.state.value.admin && flags.state.value.adminHash != null,
        )

    fun onEvent(event: DeveloperEvent) {
        // Nothing is written to state here; the screen changes only when one of the combined flows
        // emits.
        when (event) {
            // Pins the chosen value for a known flag; unknown keys are ignored
            is DeveloperEvent.Choose ->
                FlagRegistry.of(event.key)?.let { flags.setOverride(it, event.choice) }

            // Clears every override at once
            DeveloperEvent.ResetAll -> flags.resetOverrides()

            // Nothing to do here
            DeveloperEvent.HashCopied -> Unit
        }
    }

    // Returns null under the same condition that makes admin false. Otherwise it builds one row
    // per flag in FlagRegistry.all order, showing the remote value, the override and the effective
    // value side by side. nowMs is read once, so every health row is aged against the same
    // instant.
    private fun uiState(device: DeviceFlags, events: List<HealthEvent>): DeveloperUiState? {
        // Checked first so that hash is bound as non-null for the result.
        val hash = device.adminHash ?: return null
        if (!device.admin) return null
        return DeveloperUiState(
            flags = FlagRegistry.all.map { flag ->
                DeveloperFlagRow(
                    key = flag.key,
                    title = flag.label,
                    description = flag.description,
                    remote = device.remote[flag],
                    choice = device.overrideOf(flag),
                    enabled = device.flags[flag],
                )
            },
            adminHash = hash,
            health = healthRows(events, nowMs()),
        )
    }

    // healthRows depends only on its arguments, so it can be called without a presenter.
    companion object {
        /**
         * Ages shown on screen can lag the clock by up to this interval.
         */
        private const val AGE_TICK_MS = 30_000L

        /**
         * Most-recent-first labelled rows off [events], each aged against [nowMs].
         */
        fun healthRows(events: List<HealthEvent>, nowMs: Long): List<DeveloperHealthRow> =
            events.asReversed().map { event ->
                DeveloperHealthRow(
                    kind = event.kind.label,
                    where = listOfNotNull(
                        event.stream.takeUnless { it == HealthStream.None }?.label,
                        event.route?.label,
                    ).joinToString(separator = " · "),
                    ms = event.ms,
                    ago = event.atMs?.let { SeenAgo.of(it, nowMs) },
                )
            }
    }
}
