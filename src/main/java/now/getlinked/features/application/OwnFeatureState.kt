/*
 * Keeps a live map of how ready each feature is, and recomputes it whenever sign-in, picks,
 * permissions, held features, moved or an explicit refresh changes. start launches one collector
 * in the given scope. For each change it calls work, which derives states from device traits,
 * picks and permissions. The collector then stores the states, emits features that became unusable
 * on stopped, and publishes each feature's published value only while signed in. ready reads the
 * result, and refresh nudges the loop, but a refresh sent before start is lost because nothing is
 * collecting asked yet.
 */
package now.getlinked.features.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

import now.getlinked.features.domain.DeviceTraits
import now.getlinked.features.domain.FeatureCatalog
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.FeatureReadiness
import now.getlinked.features.domain.FeatureState
import now.getlinked.features.domain.PublishedState
import now.getlinked.features.ports.FeaturePermissions
import now.getlinked.features.ports.FeaturePicks

class OwnFeatureState(
    private val traits: () -> DeviceTraits,
    private val picks: FeaturePicks,
    private val permissions: FeaturePermissions,
    private val switched: Set<FeatureId>,
    private val signedIn: Flow<Boolean>,
    private val publish: (Map<FeatureId, PublishedState>) -> Unit,
    private val scope: CoroutineScope,
    private val held: StateFlow<Set<FeatureId>> = MutableStateFlow(emptySet()),
    private val moved: Flow<*> = emptyFlow<Unit>(),
) {
    /**
     * Starts empty, so every feature reads as not ready until the first pass completes.
     */
    private val mutableStates = MutableStateFlow<Map<FeatureId, FeatureState>>(emptyMap())
    val states: StateFlow<Map<FeatureId, FeatureState>> = mutableStates.asStateFlow()

    // What each feature publishes while signed in; empty when signed out.
    private val mutableSaid = MutableStateFlow<Map<FeatureId, PublishedState>>(emptyMap())
    val said: StateFlow<Map<FeatureId, PublishedState>> = mutableSaid.asStateFlow()

    // Features that stopped being usable, for anyone still serving them to shut them down.
    private val mutableStopped =
        MutableSharedFlow<FeatureId>(replay = 0, extraBufferCapacity = FeatureId.entries.size)
    val stopped: SharedFlow<FeatureId> = mutableStopped.asSharedFlow()

    // Asks for a recompute without any other change.
    private val asked =
        MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * A feature missing from the map counts as not ready, the same as one whose usable is false.
     */
    fun ready(feature: FeatureId): Boolean = states.value[feature]?.usable == true

    // Recomputes the states on demand.
    fun refresh() {
        asked.tryEmit(Unit)
    }

    private var running: Job? = null

    fun start() {
        // Calling start again while the job is active does nothing; once the job ends, a later
        // call launches a fresh collector.
        if (running?.isActive == true) return
        // Everything that changes whether a feature can run.
        val changes: Flow<Unit> = merge(
            flowOf(Unit),
            picks.picks.map { },
            permissions.changed,
            held.map { },
            moved.map { },
            asked,
        )
        running = scope.launch {
            // combine emits only after both flows have a value. The leading flowOf(Unit) in
            // changes makes the first pass run as soon as signedIn emits, and the map { } calls
            // reduce every source to a bare tick.
            combine(signedIn.distinctUntilChanged(), changes) { signed, _ -> signed }
                // Only the latest change matters when the work falls behind.
                .conflate()
                .collect { signed ->
                    val before = states.value
                    val now = work()
                    mutableStates.value = now
                    // Announce features that were usable and no longer are.
                    before
                        .filter { (feature, state) -> state.usable && now[feature]?.usable != true }
                        .keys
                        .forEach { mutableStopped.tryEmit(it) }
                    // Signed out, nothing is said.
                    val saying = if (signed) now.mapValues { it.value.published } else emptyMap()
                    // Unchanged output is not sent again. When the user signs out, said becomes
                    // empty but publish is not called, so the callback only ever sees signed-in
                    // maps.
                    if (saying != mutableSaid.value) {
                        mutableSaid.value = saying
                        if (signed) publish(saying)
                    }
                }
        }
    }

    private fun work(): Map<FeatureId, FeatureState> {
        val traits = traits()
        // Until a choice is made, every feature the device supports that isn't switched off
        // counts as chosen too.
        val chosen = picks.picks.value
        // Example: no choice made, picks empty, catalog gives {A, B, C}, switched is {B}, held is
        // {C}, so the states cover only A.
        val active = when {
            !picks.chosen -> chosen + FeatureCatalog.of(traits).filter { it !in switched }
            else -> chosen
        }
        // Held features are left out.
        return FeatureReadiness.states(
            traits,
            active - held.value,
            { permission -> permissions.allowed(permission) },
            { step -> permissions.stepDone(step) },
            { permission -> permissions.has(permission) },
        )
    }

    companion object {
        const val SERVE_GRACE_MS = 3_000L
    }
}
