/*
 * The system clipboard through AWT: text as a string flavor, pictures as an image flavor carried
 * as PNG bytes. Polling compares with the last clip seen or written, so the app's own writes and
 * the clipboard found at start-up are not reported as new copies.
 */
package now.getlinked.mac.clipboard.adapters

import java.awt.Image
import java.awt.Toolkit
import java.awt.datatransfer.Clipboard
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.StringSelection
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import now.getlinked.clipboard.domain.Clip
import now.getlinked.mac.clipboard.ports.MacPasteboard

class AwtPasteboard(
    private val clipboard: () -> Clipboard = { Toolkit.getDefaultToolkit().systemClipboard },
) : MacPasteboard {
    private var primed = false
    private var last: Clip? = null

    override fun current(): Clip? = runCatching {
        val contents = clipboard().getContents(null) ?: return null
        when {
            contents.isDataFlavorSupported(DataFlavor.stringFlavor) ->
                (contents.getTransferData(DataFlavor.stringFlavor) as? String)?.takeIf { it.isNotEmpty() }?.let { Clip.Text(it) }
            contents.isDataFlavorSupported(DataFlavor.imageFlavor) ->
                (contents.getTransferData(DataFlavor.imageFlavor) as? Image)?.let { Clip.Png(png(it)) }
            else -> null
        }
    }.getOrNull()

    @Synchronized
    override fun poll(): Clip? {
        val now = current()
        val fresh = primed && now != null && now != last
        primed = true
        if (now != null) last = now
        return if (fresh) now else null
    }

    @Synchronized
    override fun write(clip: Clip) {
        last = clip
        primed = true
        runCatching {
            when (clip) {
                is Clip.Text -> clipboard().setContents(StringSelection(clip.text), null)
                is Clip.Png -> ImageIO.read(ByteArrayInputStream(clip.bytes))?.let { clipboard().setContents(ImageSelection(it), null) }
            }
        }
    }

    private fun png(image: Image): ByteArray {
        val buffered = image as? BufferedImage
            ?: BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB).also {
                it.createGraphics().apply { drawImage(image, 0, 0, null); dispose() }
            }
        return ByteArrayOutputStream().also { ImageIO.write(buffered, "png", it) }.toByteArray()
    }

    private class ImageSelection(private val image: Image) : Transferable {
        override fun getTransferDataFlavors(): Array<DataFlavor> = arrayOf(DataFlavor.imageFlavor)
        override fun isDataFlavorSupported(flavor: DataFlavor): Boolean = flavor == DataFlavor.imageFlavor
        override fun getTransferData(flavor: DataFlavor): Any =
            if (flavor == DataFlavor.imageFlavor) image else throw UnsupportedFlavorException(flavor)
    }
}
