/*
 * Pairs a shortcut key with its legend text and an integer serial.
 */
package now.getlinked.shortcuts.ui

import now.getlinked.shortcuts.domain.ShortcutKey

data class ShortcutPopup(
    val key: ShortcutKey,
    val legend: String,
    val serial: Int,
)
