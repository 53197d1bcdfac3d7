/*
 * Sends the clipboard's plain text as a Type event; an empty or non-text clipboard sends nothing.
 */
package now.getlinked.screen.ui

import androidx.compose.ui.platform.Clipboard
import now.getlinked.terminal.ui.plainText

suspend fun pasteClipboard(clipboard: Clipboard, onEvent: (PeerMirrorEvent) -> Unit) {
    clipboard.getClipEntry()?.plainText()?.let { onEvent(PeerMirrorEvent.Type(it)) }
}
