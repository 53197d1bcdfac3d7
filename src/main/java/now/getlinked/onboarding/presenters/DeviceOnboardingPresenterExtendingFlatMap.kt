/*
 * Bridges the extending flag to the extending flow: each true value starts a newly built extending
 * flow, and each false value adds no items.
 */
package now.getlinked.onboarding.presenters

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow

// Switches to the extending flow while the phase is extending, otherwise emits nothing.
class DeviceOnboardingPresenterExtendingFlatMap {
    suspend fun transform(collector: FlowCollector<Unit>, value: Boolean) {
        collector.emitAll(
            if (value) flow { ExtendWaitEmitter()(this) }
            else emptyFlow()
        )
    }
}
