package now.getlinked.install.ui

import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import kotlin.test.Test
import kotlin.test.assertEquals
import now.getlinked.install.domain.InstallLinks
import now.getlinked.install.domain.InstallSource

class InstallQrTest {
    /** Reads the QR code back, 4 pixels a module. */
    private fun read(text: String): String {
        val m = qrMatrix(text)
        val scale = 4
        val w = m.width * scale
        val pixels = IntArray(w * w) { i -> if (m[(i % w) / scale, (i / w) / scale]) 0xFF000000.toInt() else -1 }
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(w, w, pixels)))).text
    }

    @Test
    fun `the code carries the link of the chosen source`() {
        for (source in InstallSource.entries) {
            val state = InstallUiState(source, InstallLinks.DEFAULT.of(source))
            assertEquals(InstallLinks.DEFAULT.of(source), read(state.links))
        }
    }
}
