/*
 * Holds everything the remote screen draws as one immutable value: the connection phase, the input
 * mode, which Mac screen is shown and how the picture is placed, and the shortcut row with its
 * held and locked keys. The two computed properties derive the shown screen and the next one from
 * displays and the display index.
 */
package now.getlinked.remote.ui

import now.getlinked.access.domain.MacPermission
import now.getlinked.input.domain.InputMode
import now.getlinked.link.domain.MacKind
import now.getlinked.remote.domain.MacModifier
import now.getlinked.remote.domain.PictureZoom
import now.getlinked.remote.domain.RemoteDisplay
import now.getlinked.remote.domain.RemoteKeyboard
import now.getlinked.shortcuts.domain.ShortcutKey
import now.getlinked.shortcuts.domain.ShortcutOrder
import now.getlinked.shortcuts.ui.ShortcutPopup

/**
 * The display index is never checked against displays, so shownDisplay is null when it is out of
 * range. nextDisplay wraps around: with three screens and display 2, the next is (2 + 1) % 3 = 0.
 */
data class RemoteScreenUiState(
    val macName: String,
    val phase: Phase,
    val input: InputMode,
    val pillVisible: Boolean,
    val trackpadSpeed: Int = 5,
    val hint: InputMode? = null,
    val sound: Boolean? = null,
    // The screens the Mac reported.
    val displays: List<RemoteDisplay> = emptyList(),
    // Which screen is showing, by its position in displays.
    val display: Int = 0,
    // The current picture placement.
    val zoom: PictureZoom = PictureZoom(),
    val keyboard: Boolean = false,
    // The shortcut row: its order and which keys are held or locked on.
    val shortcuts: List<ShortcutKey> = ShortcutOrder.default,
    val held: Set<ShortcutKey> = emptySet(),
    val locked: Set<ShortcutKey> = emptySet(),
    val modifiers: Set<MacModifier> = emptySet(),
    val typed: ShortcutPopup? = null,
    val tabAt: Float = 0.5f,
    val keyboardChoice: RemoteKeyboard = RemoteKeyboard.Android,
    val macKeyboard: MacKeyboardUiState? = null,
    val macKind: now.getlinked.link.domain.MacKind? = null,
    val desktop: Boolean = false,
) {
    // The screen that is showing.
    val shownDisplay: RemoteDisplay? get() = displays.getOrNull(display)

    // The position of the next screen, wrapping around (null with fewer than two).
    val nextDisplay: Int? get() = displays.takeIf { it.size > 1 }?.let { (display + 1) % it.size }

    /**
     * Exactly one phase holds at a time: only Showing carries the picture size, and only Pin
     * carries the progress of PIN entry.
     */
    sealed interface Phase {
        data object Connecting : Phase
        data class Showing(
            val width: Int,
            val height: Int,
            val locked: Boolean = false,
            val pointWidth: Int = 0,
            val reconnecting: Boolean = false,
        ) : Phase
        data class Pin(
            val typed: Int = 0,
            val remember: Boolean = false,
            val triesLeft: Int? = null,
            val nextWaitMinutes: Int = 1,
            val wrong: Int = 0,
            // Seconds left to wait before trying again (null when not locked).
            val waitSeconds: Int? = null,
            // The full length of the current wait.
            val waitTotalSeconds: Int? = null,
            val checking: Boolean = false,
        ) : Phase {
            /**
             * The lock lasts exactly as long as waitSeconds is non-null, so a countdown at 0 still
             * counts as locked until it is set back to null.
             */
            val locked: Boolean get() = waitSeconds != null
        }
        data class Stopped(
            val reason: String,
            val askable: now.getlinked.access.domain.MacPermission? = null,
        ) : Phase
    }
}
