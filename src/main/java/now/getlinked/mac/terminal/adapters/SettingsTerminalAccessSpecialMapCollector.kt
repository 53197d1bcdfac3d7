/*
 * Narrows a stream of settings to its terminal section, forwarding each value's terminal field
 * downstream.
 */
package now.getlinked.mac.terminal.adapters

import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.mac.settings.ports.MacSettings
import now.getlinked.terminal.domain.TerminalSettings

class SettingsTerminalAccessSpecialMapCollector<T>(
    private val collector: FlowCollector<TerminalSettings>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Any value that isn't MacSettings fails here with ClassCastException.
        val settings = value as MacSettings
        collector.emit(settings.terminal)
    }
}
