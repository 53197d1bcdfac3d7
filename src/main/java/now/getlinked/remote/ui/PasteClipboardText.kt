/*
 * Reads the clipboard and reports its plain text as a PasteText event. A null entry or null text
 * sends nothing.
 */
package now.getlinked.remote.ui

import androidx.compose.ui.platform.Clipboard
import now.getlinked.terminal.ui.plainText

internal suspend fun pasteClipboardText(clipboard: Clipboard, onEvent: (RemoteScreenEvent) -> Unit) {
    clipboard.getClipEntry()?.plainText()?.let { text -> onEvent(RemoteScreenEvent.PasteText(text)) }
}
