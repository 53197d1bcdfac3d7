/*
 * Exposes an app's settings as feature picks for the current device, limited to catalog features
 * not marked unavailable for its traits. Reads turn the settings into feature ids through switch
 * getters and the stored wire-name set. Writes pass a transform to update, which must apply it to
 * the state behind settings for picks to follow.
 */
package now.getlinked.features.application

import now.getlinked.features.domain.DeviceTraits
import now.getlinked.features.domain.FeatureCatalog
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.ports.FeaturePicks
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Builds [FeaturePicks] over an app's own settings type. Switched features are read and
 * written through their [FeatureSwitch]; every other feature lives in the settings'
 * feature set as wire names. All writes go through [update].
 */
public class SwitchedFeaturePicks<S : Any> internal constructor(
    internal val settings: StateFlow<S>,
    private val update: ((S) -> S) -> Unit,
    private val traits: DeviceTraits,
    private val switches: Map<FeatureId, FeatureSwitch<S>>,
    private val features: (S) -> Set<String>?,
    private val withFeatures: (S, Set<String>) -> S,
    private val isChosen: (S) -> Boolean,
    private val withChosen: (S) -> S,
) : FeaturePicks {
    /**
     * Both set and choose filter against this, so features outside it are silently ignored.
     */
    private val listed: Set<FeatureId> =
        FeatureCatalog.of(traits).toSet() - FeatureCatalog.unavailable(traits)

    // Derived view of the settings; distinct values only, never completes.
    override val picks: StateFlow<Set<FeatureId>> = object : StateFlow<Set<FeatureId>> {
        override val value: Set<FeatureId> get() = settings.value.read()
        override val replayCache: List<Set<FeatureId>> get() = listOf(value)
        override suspend fun collect(collector: FlowCollector<Set<FeatureId>>): Nothing {
            // distinctUntilChanged stops settings changes that leave the picks unchanged from
            // reaching collectors.
            settings.map { it.read() }.distinctUntilChanged().collect(collector)
            error("a StateFlow never completes")
        }
    }
    override val chosen: Boolean get() = isChosen(settings.value)

    override fun set(feature: FeatureId, on: Boolean) {
        // Unlisted features return before update, so no transform is sent.
        if (feature !in listed) return
        update { s ->
            val switch = switches[feature]
            if (switch != null) {
                switch.set(s, on)
            } else {
                // The whole set is rewritten, so defaults become stored once any unswitched
                // feature is set: with nothing stored and defaults {A, B}, turning on C stores A,
                // B and C.
                val kept = s.own()
                val next = if (on) kept + feature else kept - feature
                withFeatures(s, next.mapTo(mutableSetOf()) { it.wire })
            }
        }
    }

    override fun choose(picked: Set<FeatureId>) {
        val wanted = picked.filterTo(mutableSetOf()) { it in listed }
        update { s ->
            var next = withFeatures(s, wanted.filter { it !in switches }.mapTo(mutableSetOf()) { it.wire })
            // Every listed switched feature is written, so one left out of picked is switched off.
            listed.forEach { feature ->
                switches[feature]?.let { switch -> next = switch.set(next, feature in wanted) }
            }
            withChosen(next)
        }
    }

    private fun S.read(): Set<FeatureId> {
        val owned = own()
        // A switch with a getter decides its feature; otherwise membership in own() does.
        return listed.filterTo(mutableSetOf()) { feature -> switches[feature]?.get?.invoke(this) ?: (feature in owned) }
    }

    /** Stored wires that don't decode are dropped; with nothing stored, only unswitched defaults. */
    private fun S.own(): Set<FeatureId> =
        features(this)?.mapNotNull(FeatureId::fromWire)?.toSet()
            ?: FeatureCatalog.defaults(traits).filterTo(mutableSetOf()) { it !in switches }
}
