package now.getlinked.terminal.ui

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ClipEntry
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.StringSelection
import java.awt.datatransfer.Transferable

/** The entry's plain text, or null when it holds none. */
@OptIn(ExperimentalComposeUiApi::class)
fun ClipEntry.plainText(): String? {
    val data = nativeClipEntry as? Transferable ?: return null
    if (!data.isDataFlavorSupported(DataFlavor.stringFlavor)) return null
    return runCatching { data.getTransferData(DataFlavor.stringFlavor) as? String }.getOrNull()
}

/** [entry]'s plain text, or null when it holds none. */
@JvmName("plainTextOf")
fun plainText(entry: ClipEntry): String? = entry.plainText()

/** A clipboard entry holding [text] as plain text. */
@OptIn(ExperimentalComposeUiApi::class)
fun plainClip(text: String): ClipEntry = ClipEntry(StringSelection(text))
