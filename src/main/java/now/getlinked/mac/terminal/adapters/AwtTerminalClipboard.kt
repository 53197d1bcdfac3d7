package now.getlinked.mac.terminal.adapters

import java.awt.Toolkit
import java.awt.datatransfer.DataFlavor

/** The system clipboard's text for pasting into a terminal, read through AWT. */
object AwtTerminalClipboard {
    /** The clipboard's plain text, or null when it holds none or can't be read. */
    fun read(): String? = runCatching {
        val clipboard = Toolkit.getDefaultToolkit().systemClipboard
        if (!clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) return null
        clipboard.getData(DataFlavor.stringFlavor) as? String
    }.getOrNull()
}
