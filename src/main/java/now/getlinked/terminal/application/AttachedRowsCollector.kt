/*
 * Forwards downstream, for every row list it receives, whether any row is attached; an empty list
 * yields false.
 */
package now.getlinked.terminal.application

import kotlinx.coroutines.flow.FlowCollector

/** Projects the row list down to whether any row is attached. */
internal class AttachedRowsCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<List<MacTerminalRow>> {
    override suspend fun emit(value: List<MacTerminalRow>) {
        downstream.emit(value.any { it.attached })
    }
}
