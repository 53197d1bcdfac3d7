/*
 * Adapts any flow into a flow of strings by sending each upstream value through a ReadMapCollector
 * built with the config.
 */
package now.getlinked.features.application

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ReadMappedFlow(private val source: Flow<*>, private val config: DeviceFeatureConfig): Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(ReadMapCollector(collector, config))
    }
}
