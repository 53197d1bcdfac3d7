/*
 * A cold flow that maps settings to icon weights. Each collect wraps the given collector in a new
 * IconWeightCollector and collects the upstream through it, so the upstream is collected again for
 * every collector.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.display.domain.AppIconWeight
import now.getlinked.mac.settings.ports.MacSettings

// Maps the settings flow to the icon weight of each settings value.
@Suppress("FunctionName")
class IconWeightFlow(
    private val `$upstream`: Flow<MacSettings>,
) : Flow<AppIconWeight> {
    override suspend fun collect(collector: FlowCollector<AppIconWeight>) {
        val iconWeightFlow = this@IconWeightFlow
        val iconWeightCollector = IconWeightCollector(collector)
        val flow = iconWeightFlow.`$upstream`
        // Suspends until the upstream completes. Exceptions from the upstream or the downstream
        // propagate out of collect.
        flow.collect(iconWeightCollector)
    }
}
