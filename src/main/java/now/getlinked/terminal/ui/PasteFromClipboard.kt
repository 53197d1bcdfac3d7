/*
 * onEvent fires at most once per call, and only after the suspending read completes, so it runs in
 * the caller's coroutine.
 */
package now.getlinked.terminal.ui

import androidx.compose.ui.platform.Clipboard

/**
 * Liest reinen Text aus der systemweiten Zwischenablage und reicht ihn als [TerminalEvent.Paste]
 * an [onEvent]. Leere Zwischenablage und Nicht-Text-Inhalt werden ignoriert.
 */
suspend fun pasteFromClipboard(clipboard: Clipboard, onEvent: (TerminalEvent) -> Unit) {
    val entry = clipboard.getClipEntry() ?: return
    plainText(entry)?.let { onEvent(TerminalEvent.Paste(it)) }
}
