/*
 * Where a shortcut bar's key order is kept.
 */
package now.getlinked.shortcuts.ports

import now.getlinked.shortcuts.domain.ShortcutKey

/** The saved key order; null when none was saved. */
interface ShortcutOrderStore {
    fun load(): List<ShortcutKey>?

    fun save(order: List<ShortcutKey>)

    companion object {
        /** Keeps nothing. */
        val None = object : ShortcutOrderStore {
            override fun load(): List<ShortcutKey>? = null

            override fun save(order: List<ShortcutKey>) {}
        }
    }
}
