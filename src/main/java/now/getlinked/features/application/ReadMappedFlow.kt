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

/** Each upstream value becomes the uid the config reads as; nothing while signed out. */
internal class ReadMapCollector(
    private val downstream: FlowCollector<String>,
    private val config: DeviceFeatureConfig,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        config.credentials.uid?.let { downstream.emit(it) }
    }
}
