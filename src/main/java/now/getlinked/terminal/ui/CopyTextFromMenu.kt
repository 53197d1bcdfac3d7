/*
 * Does the same plainClip write as copyText, but is internal, so it can be called only within this
 * module.
 */
package now.getlinked.terminal.ui

import androidx.compose.ui.platform.Clipboard

/**
 * Schreibt [text] als reinen Text in die Zwischenablage — für das „Kopieren" des Selektions-
 * Kontextmenüs.
 */
internal suspend fun copyTextFromMenu(clipboard: Clipboard, text: String) {
    clipboard.setClipEntry(plainClip(text))
}
