/*
 * The "ring this device" switch: the Find pick among this phone's feature picks, kept in the link
 * settings' file so it holds across starts. The pick is what makes Find ready on the Macs.
 */
package now.getlinked.phone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.ports.FeaturePicks
import now.getlinked.push.ports.RingSwitch

/** [RingSwitch] as the Find pick of [picks], followed in [scope]; off until the user turns it on. */
class StoredRingSwitch(private val picks: FeaturePicks, scope: CoroutineScope) : RingSwitch {
    override val on: StateFlow<Boolean> = picks.picks.map { FeatureId.Find in it }
        .stateIn(scope, SharingStarted.Eagerly, FeatureId.Find in picks.picks.value)

    override fun set(on: Boolean) = picks.set(FeatureId.Find, on)
}
