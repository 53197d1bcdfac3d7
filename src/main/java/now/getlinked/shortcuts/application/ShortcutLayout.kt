/*
 * A shortcut bar's key order: read from its store, changed by dragging a key, reset to the
 * default, and saved on every change.
 */
package now.getlinked.shortcuts.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.shortcuts.domain.ShortcutKey
import now.getlinked.shortcuts.domain.ShortcutOrder
import now.getlinked.shortcuts.ports.ShortcutOrderStore

/** The key order of one shortcut bar. */
class ShortcutLayout(private val store: ShortcutOrderStore) {
    private val mutableOrder = MutableStateFlow(store.load()?.let(ShortcutOrder::complete) ?: ShortcutOrder.Default)

    val order: StateFlow<List<ShortcutKey>> = mutableOrder.asStateFlow()

    fun move(key: ShortcutKey, to: Int) = set(ShortcutOrder.move(mutableOrder.value, key, to))

    fun reset() = set(ShortcutOrder.Default)

    private fun set(order: List<ShortcutKey>) {
        if (order == mutableOrder.value) return
        mutableOrder.value = order
        store.save(order)
    }
}
