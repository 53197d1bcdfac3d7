package now.getlinked.display.domain

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class DisplaySizeTest {
    private fun hex(text: String) = text.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    @Test
    fun sizeReportsRoundTripAndTheLastWellFormedOneWins() {
        val lines = "T 1 2\n" + DisplaySize(2560, 1600).toReport() + "\nR 800 x\n" + DisplaySize(1024, 768).toReport() + "\n"
        assertEquals(DisplaySize(1024, 768), DisplaySize.lastReportIn(lines))
        assertNull(DisplaySize.lastReportIn("R 0 10\nK\n"))
    }

    @Test
    fun h264SpsGivesTheCroppedPictureSize() {
        assertEquals(DisplaySize(1280, 720), SpsSize.of(hex("6742c01fda014016e4")))
        // 1920 x 1088 coded, 8 rows cropped at the bottom.
        assertEquals(DisplaySize(1920, 1080), SpsSize.of(hex("6742c01fda01e0089f95")))
        assertNull(SpsSize.of(hex("68ce3880")))
        assertNull(SpsSize.of(hex("6742c0")))
    }

    @Test
    fun orientationKeepsItsTurnAcrossBases() {
        val flipped = DisplayOrientation.Portrait.upsideDown(true)
        assertEquals(DisplayOrientation.PortraitUpsideDown, flipped)
        assertEquals(DisplayOrientation.LandscapeUpsideDown, flipped.withBase(DisplayOrientation.Landscape))
        assertEquals(DisplayOrientation.Auto, flipped.withBase(DisplayOrientation.Auto))
    }
}
