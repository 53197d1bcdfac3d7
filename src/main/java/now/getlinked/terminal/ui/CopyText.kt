/*
 * Must run in a coroutine, because setting the clip entry suspends.
 */
package now.getlinked.terminal.ui

import androidx.compose.ui.platform.Clipboard

/**
 * Schreibt [text] als reinen Text in die systemweite Zwischenablage.
 */
suspend fun copyText(clipboard: Clipboard, text: String) {
    clipboard.setClipEntry(plainClip(text))
}
