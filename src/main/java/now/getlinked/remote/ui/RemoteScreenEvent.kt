package now.getlinked.remote.ui

import now.getlinked.input.domain.InputMode
import now.getlinked.remote.domain.MacKeyCap
import now.getlinked.remote.domain.MacKeyboardPlace
import now.getlinked.remote.domain.MacModifier
import now.getlinked.input.domain.MacSystemKey
import now.getlinked.remote.domain.RemoteKeyboard
import now.getlinked.shortcuts.domain.ShortcutKey

/** What the remote screen asks of its presenter. */
sealed interface RemoteScreenEvent {
    data class InputChanged(val input: InputMode) : RemoteScreenEvent
    data class TrackpadSpeedChanged(val level: Int) : RemoteScreenEvent
    data object ToggleKeyboard : RemoteScreenEvent
    data class ChooseKeyboard(val keyboard: RemoteKeyboard) : RemoteScreenEvent
    data object HideKeyboard : RemoteScreenEvent
    data class MacKeyboardKey(val key: MacKeyCap) : RemoteScreenEvent
    data class MacModifierDown(val modifier: MacModifier) : RemoteScreenEvent
    data class MacModifierHeld(val modifier: MacModifier) : RemoteScreenEvent
    data class MacModifierUp(val modifier: MacModifier) : RemoteScreenEvent
    /** A system key on the Mac keyboard: [key] is the cap pressed, [system] what it does. */
    data class MacSystemPressed(val key: MacKeyCap, val system: MacSystemKey) : RemoteScreenEvent
    data class MacKeyboardPlaced(val landscape: Boolean, val place: MacKeyboardPlace) : RemoteScreenEvent
    data object OpenPill : RemoteScreenEvent
    /** The stage measured in dp and the picture fitted into it. */
    data class PictureSized(
        val widthDp: Float,
        val heightDp: Float,
        val fitWidth: Float,
        val fitHeight: Float,
    ) : RemoteScreenEvent
    /** The docked tab moved, as a fraction from 0 to 1. */
    data class TabMoved(val at: Float) : RemoteScreenEvent
    data object OpenStats : RemoteScreenEvent
    data object OpenPicture : RemoteScreenEvent
    data object OpenSettings : RemoteScreenEvent
    data class Shortcut(val key: ShortcutKey) : RemoteScreenEvent
    data class PasteText(val text: String) : RemoteScreenEvent
    data class MoveShortcut(val key: ShortcutKey, val to: Int) : RemoteScreenEvent
    data object ResetShortcuts : RemoteScreenEvent
    data object ToggleSound : RemoteScreenEvent
    data class ChooseDisplay(val index: Int) : RemoteScreenEvent
    data object Stop : RemoteScreenEvent
    data object Close : RemoteScreenEvent
    data object AskOnMac : RemoteScreenEvent
    data object Reconnect : RemoteScreenEvent
    data object PillTapped : RemoteScreenEvent
    data class PillMenu(val open: Boolean) : RemoteScreenEvent
    data object Dismiss : RemoteScreenEvent
    data class PinDigit(val digit: Int) : RemoteScreenEvent
    data object PinDelete : RemoteScreenEvent
    data object PinUnlock : RemoteScreenEvent
    data class PinRememberChanged(val remember: Boolean) : RemoteScreenEvent
}

/** The chord last sent from the Mac keyboard: the modifiers held and the key pressed. */
data class SentCombo(val modifiers: List<MacModifier>, val key: MacKeyCap)
