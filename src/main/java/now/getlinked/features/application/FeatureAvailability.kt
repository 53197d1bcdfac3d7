/*
 * Answers per-device feature questions from one shared StateFlow of published states, keyed by
 * device and then by feature. Readiness reads only the current map, and our own device always
 * counts as ready. Usability adds the plan gate, which Mirror can pass over a wired route. The
 * readyDevices flow and the FeatureWatch handed out by watch re-derive from that same map. The
 * ended flow compares each new map with the previous one to report features lost on present peers;
 * it starts eagerly in the given scope, so it tracks changes from construction rather than from
 * its first subscriber.
 */
package now.getlinked.features.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

import now.getlinked.features.domain.ActionFeatures
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.PublishedState
import now.getlinked.link.domain.DeviceAction
import now.getlinked.link.domain.Fingerprint
import now.getlinked.store.domain.Capability

/**
 * The answer to "can this device use this feature right now?" — live [PublishedState]s meeting the subscriber
 * plan's own feature gate. Readiness ([ready], [readyOn], [readyFor], [readyDevices]) all rest on the same
 * published state, and [usable] adds the plan on top.
 */
class FeatureAvailability(
    private val states: StateFlow<Map<Fingerprint, Map<FeatureId, PublishedState>>>,
    private val own: () -> Fingerprint?,
    private val allows: (Capability) -> Boolean,
    /** Whether `device` is currently present. */
    private val present: (Fingerprint) -> Boolean,
    scope: CoroutineScope,
    /** Whether a wired route can carry the feature to `device`. Lets [FeatureId.Mirror] past a closed plan gate. */
    private val wired: (Fingerprint) -> Boolean = { false },
) {

    /** The full published map, for callers that watch capabilities rather than act on one. */
    val changes: StateFlow<Map<Fingerprint, Map<FeatureId, PublishedState>>> = states

    /** Emits when a feature that was usable on a present peer device stops being usable — see [FeatureEnded]. */
    val ended: SharedFlow<FeatureEnded> =
        flow {
            // Seeded with the value at collection start; a StateFlow delivers its current value
            // first, so the first comparison is usually against the same map and emits nothing.
            var before = states.value
            states.collect { after ->
                // Only devices other than our own that are still present count; a feature has ended when it
                // was usable in the previous map and is not usable in the new one.
                for ((device, features) in before) {
                    // own() and present are checked against the current situation when the new map
                    // arrives, not when the old map was published.
                    if (own() == device || !present(device)) continue
                    for ((feature, state) in features) if (state.usable) {
                        // A missing device or feature counts as not usable, so a present peer that
                        // vanishes from the map emits one event for each feature that was usable
                        // before; cause is always null here.
                        if (after[device]?.get(feature)?.usable != true) emit(FeatureEnded(device, feature, cause = null))
                    }
                }
                // Without this step every later map would be compared with the first one, and old
                // endings would be reported again.
                before = after
            }
        }.shareIn(scope, SharingStarted.Eagerly)

    /** Whether the runtime can deliver the action, ignoring the plan. */
    fun ready(device: Fingerprint, feature: FeatureId): Boolean {
        if (own() == device) return true // our own device is always ready
        // An unknown device, an unknown feature and a state that is not usable all give false.
        return states.value[device]?.get(feature)?.usable == true
    }

    /** Whether the runtime can deliver `feature` to `device` and the plan lets that happen. */
    fun usable(device: Fingerprint, feature: FeatureId): Boolean = ready(device, feature) && planAllows(device, feature)

    /** Per-feature predicate for a link acting on `device`. */
    fun readyOn(device: Fingerprint): (FeatureId) -> Boolean = { feature -> ready(device, feature) }

    /** A [FeatureWatch] over whether `feature` is ready on each device. */
    fun watch(feature: FeatureId): FeatureWatch = FeatureWatch(states) { device -> ready(device, feature) }

    /** Devices satisfying `feature`. */
    fun readyDevices(feature: FeatureId): Flow<Set<Fingerprint>> =
        states.map { all ->
            all.filterValues { it[feature]?.usable == true }.keys
        }.distinctUntilChanged()

    /** Readiness predicate for panel gating; an action with no feature is always ready. */
    fun readyFor(device: Fingerprint): (DeviceAction) -> Boolean = { action ->
        ActionFeatures.of(action)?.let { ready(device, it) } ?: true
    }

    /** Whether the plan lets `feature` through: its capability is allowed, or it is [FeatureId.Mirror] over a
     *  wired route to `device`. A feature with no capability ([FeatureId.capability] is null) is always allowed. */
    fun planAllows(device: Fingerprint, feature: FeatureId): Boolean {
        val capability = feature.capability ?: return true
        // Example: if Mirror's capability is denied, Mirror to a wired device still passes, while
        // any other denied feature fails whether or not the device is wired.
        return allows(capability) || (feature == FeatureId.Mirror && wired(device))
    }
}
