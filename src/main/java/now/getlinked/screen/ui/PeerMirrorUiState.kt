/*
 * Immutable screen state for one peer mirror session; new states come from copy().
 */
package now.getlinked.screen.ui

import now.getlinked.screen.domain.PeerMirrorInput
import now.getlinked.shortcuts.domain.ShortcutKey
import now.getlinked.shortcuts.domain.ShortcutOrder

data class PeerMirrorUiState(
    val name: String,
    val phase: PeerMirrorPhase,
    val relayOff: Boolean = false,
    val incoming: Boolean = false,
    val fullScreen: Boolean = false,
    val tv: Boolean = false,
    val input: PeerMirrorInput = PeerMirrorInput.Touch,
    val trackpadSpeed: Int = 5,
    val keyboard: Boolean = false,
    val shortcuts: List<ShortcutKey> = ShortcutOrder.default,
    val held: Set<ShortcutKey> = emptySet(),
)
