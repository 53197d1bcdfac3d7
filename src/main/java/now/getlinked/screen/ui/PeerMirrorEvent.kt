/*
 * Defines the closed set of actions the peer-mirror screen can report, so an exhaustive when over
 * it must handle every case; each variant carries only the data its action needs, and actions
 * without data are singletons.
 */
package now.getlinked.screen.ui

import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.TouchPhase
import now.getlinked.screen.domain.PeerMirrorInput
import now.getlinked.shortcuts.domain.ShortcutKey

/** UI events from the peer-mirror surface. */
sealed interface PeerMirrorEvent {
    data class Touch(val phase: TouchPhase, val x: Float, val y: Float) : PeerMirrorEvent
    data object Back : PeerMirrorEvent
    /**
     * Carries a list of input events in one event, so a batch arrives together rather than as
     * separate events.
     */
    data class Pointer(val events: List<InputEvent>) : PeerMirrorEvent
    data class ChooseInput(val input: PeerMirrorInput) : PeerMirrorEvent
    data class TrackpadSpeedChanged(val level: Int) : PeerMirrorEvent
    data object ToggleKeyboard : PeerMirrorEvent
    data object HideKeyboard : PeerMirrorEvent
    data class Shortcut(val key: ShortcutKey) : PeerMirrorEvent
    data class Type(val text: String) : PeerMirrorEvent
    /**
     * The Int gives the destination position for the key; its range is not checked here.
     */
    data class MoveShortcut(val key: ShortcutKey, val to: Int) : PeerMirrorEvent
    data object ResetShortcuts : PeerMirrorEvent
    data object CancelReconnect : PeerMirrorEvent
    data object Home : PeerMirrorEvent
    data object Recents : PeerMirrorEvent
    data object OpenPicture : PeerMirrorEvent
    data class FullScreen(val on: Boolean) : PeerMirrorEvent
    data object Retry : PeerMirrorEvent
    data object Ask : PeerMirrorEvent
    data object TurnOnRelay : PeerMirrorEvent
}
