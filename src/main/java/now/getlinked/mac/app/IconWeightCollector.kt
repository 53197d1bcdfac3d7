/*
 * The collector half of the settings-to-icon-weight mapping. Each MacSettings value it gets is
 * reduced to its iconWeight and emitted downstream. There is one emission per settings value, even
 * when the weight repeats the last one.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.display.domain.AppIconWeight
import now.getlinked.mac.settings.ports.MacSettings

/** [IconWeightFlow]'s downstream collector: emits each settings' icon weight. */
@Suppress("FunctionName")
class IconWeightCollector(
    private val `$downstream`: FlowCollector<AppIconWeight>,
) : FlowCollector<MacSettings> {
    override suspend fun emit(value: MacSettings) {
        val settings = value
        val iconWeight = settings.iconWeight
        `$downstream`.emit(iconWeight)
    }
}
