/*
 * Builds preview fixtures for the remote screen. A tiny PNG encoder turns hand-drawn RGBA rows
 * into a sample pointer shape. The preview functions feed fixed UI states, cursor positions and
 * keyboard placements into the shared preview wrappers. The pointer path runs from sampleIBeam to
 * png, which wraps the rows in one uncompressed zlib block and emits IHDR, IDAT and IEND chunks,
 * each with a CRC. The narrow previews copy the zoomed-fill state with a stronger zoom, while
 * DockedOnScreen decides which orientation's place the sample keyboard gets before drawing the
 * docked frame.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.input.domain.InputMode
import now.getlinked.remote.domain.KeyboardFrame
import now.getlinked.remote.domain.MacKeyboardPlace
import now.getlinked.remote.domain.MacModifier
import now.getlinked.remote.domain.PictureZoom
import now.getlinked.remote.domain.PointerShape
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * A sample I-beam pointer shape: a black beam with a one-pixel white halo, encoded as a PNG.
 */
private fun sampleIBeam(): PointerShape {
    // An 8 by 20 image gives 20 rows of 1 + 8 * 4 = 33 bytes, 660 in all, well under the
    // 65535-byte cap of the single stored block that png writes.
    val w = 8
    val h = 20
    // raw 8-bit RGBA rows, each prefixed with PNG filter byte 0
    val raw = ByteArray(h * (1 + w * 4))
    // The beam fills columns 1 to 6 on every row, so the only halo pixels are columns 0 and 7,
    // with nothing above or below it.
    fun beam(x: Int, y: Int): Boolean = x in 1 until w - 1 && y in 0 until h
    for (y in 0 until h) {
        for (x in 0 until w) {
            // Offset of pixel (x, y): skip whole 33-byte rows, then the row's filter byte, so (2,
            // 1) lands at 33 + 1 + 8 = 42.
            val p = y * (1 + w * 4) + 1 + x * 4
            val halo = !beam(x, y) && (-1..1).any { dy -> (-1..1).any { dx -> beam(x + dx, y + dy) } }
            val c = if (beam(x, y)) 0 else 255
            // Pixels outside both beam and halo keep the array's zero bytes and stay fully
            // transparent; each row's filter byte stays 0 the same way.
            if (beam(x, y) || halo) {
                raw[p] = c.toByte()
                raw[p + 1] = c.toByte()
                raw[p + 2] = c.toByte()
                raw[p + 3] = 0xFF.toByte()
            }
        }
    }
    // The last two arguments are the image centre, (4, 10).
    return PointerShape("preview-ibeam", png(w, h, raw), w, h, w / 2f, h / 2f)
}

/** Encodes filtered RGBA scanlines as a minimal PNG. */
private fun png(width: Int, height: Int, scanlines: ByteArray): ByteArray {
    fun int(value: Int) =
        byteArrayOf((value ushr 24).toByte(), (value ushr 16).toByte(), (value ushr 8).toByte(), value.toByte())
    fun chunk(type: String, body: ByteArray): ByteArray {
        // The length field counts only the body, while the CRC below covers both type and body, as
        // PNG chunks require.
        val out = int(body.size) + type.encodeToByteArray() + body
        var crc = 0xFFFFFFFFL
        for (b in type.encodeToByteArray() + body) {
            crc = crc xor (b.toLong() and 0xFF)
            // Bit-by-bit reflected CRC-32, computed without a lookup table.
            repeat(8) { crc = if (crc and 1L != 0L) (crc ushr 1) xor 0xEDB88320L else crc ushr 1 }
        }
        return out + int((crc xor 0xFFFFFFFFL).toInt())
    }
    // Adler-32 of the raw rows
    var a = 1
    var b = 0
    for (v in scanlines) {
        // Both sums are reduced by 65521 after every byte, so they never overflow an Int.
        a = (a + (v.toInt() and 0xFF)) % 65521
        b = (b + a) % 65521
    }
    // With n = 660, LEN is 0x94, 0x02 little-endian, followed by its ones' complement NLEN. The
    // byte 1 before them marks the block as final and stored.
    val n = scanlines.size
    // zlib-wrap the raw rows as one stored (uncompressed) deflate block
    val zlib = byteArrayOf(
        0x78.toByte(),
        0x01,
        1,
        (n and 0xFF).toByte(),
        ((n shr 8) and 0xFF).toByte(),
        (n.inv() and 0xFF).toByte(),
        ((n.inv() shr 8) and 0xFF).toByte(),
    ) + scanlines + int((b shl 16) or a)
    // Bit depth 8 and colour type 6 come first, then compression, filter and interlace methods,
    // all 0.
    val header = int(width) + int(height) + byteArrayOf(8, 6, 0, 0, 0) // 8-bit RGBA
    return byteArrayOf(
        0x89.toByte(),
        'P'.code.toByte(),
        'N'.code.toByte(),
        'G'.code.toByte(),
        '\r'.code.toByte(),
        '\n'.code.toByte(),
        0x1A,
        '\n'.code.toByte(),
    ) + chunk("IHDR", header) + chunk("IDAT", zlib) + chunk("IEND", ByteArray(0))
}

/** Zoomed in 2.5×. */
@Preview
@Composable
private fun RemoteScreenZoomedPreview() = RemoteScreenPreview(
    state = RemoteScreenUiState(
        deviceName = "Jordan's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(1600, 1000, cursorKeyCode = 1512),
        inputMode = InputMode.Trackpad,
        false,
        zoom = PictureZoom(scale = 2.5f, focusX = 0.35f, focusY = 0.20f),
    ),
)

/**
 * Zoomed in 2.5× with the sample I-beam pointer shape drawn at the centre.
 */
@Preview
@Composable
private fun RemoteScreenIBeamPreview() = RemoteScreenPreview(
    state = RemoteScreenUiState(
        deviceName = "Jordan's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(1600, 1000, cursorKeyCode = 1512),
        inputMode = InputMode.Trackpad,
        false,
        zoom = PictureZoom(scale = 2.5f, focusX = 0.35f, focusY = 0.20f),
    ),
    cursor = 0.5f to 0.5f,
    shape = sampleIBeam(),
)

/** The zoomed-fill state, zoomed further in for a narrow phone. */
private fun narrowZoomedState(macKeyboard: Boolean): RemoteScreenUiState =
    zoomedFillState(macKeyboard).copy(zoom = PictureZoom(scale = 6f, focusX = 0.4f, focusY = 0.3f))

/** Narrow-phone previews of the zoomed-fill state. */
@Preview
@Composable
private fun RemoteScreenNarrowZoomedFillPreview() = NarrowPhonePreview(narrowZoomedState(macKeyboard = false))

/**
 * Dark-theme twin of the narrow zoomed-fill preview.
 */
@Preview
@Composable
private fun RemoteScreenNarrowZoomedFillDarkPreview() = NarrowPhonePreview(narrowZoomedState(macKeyboard = false), dark = true)

/** Narrow phone with the Mac keyboard. */
@Preview
@Composable
private fun RemoteScreenNarrowMacKeyboardPreview() = NarrowPhonePreview(narrowZoomedState(macKeyboard = true))

/**
 * Dark-theme twin of the narrow Mac keyboard preview.
 */
@Preview
@Composable
private fun RemoteScreenNarrowMacKeyboardDarkPreview() = NarrowPhonePreview(narrowZoomedState(macKeyboard = true), dark = true)

/**
 * Unzoomed 1600 by 1000 picture with the reconnecting flag set and no cursor key code.
 */
@Preview
@Composable
private fun RemoteScreenReconnectingPreview() = RemoteScreenPreview(
    state = RemoteScreenUiState(
        deviceName = "Jordan's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(1600, 1000, reconnecting = true),
        inputMode = InputMode.Trackpad,
        false,
    ),
)

@Composable
private fun DockedOnScreen(
    screen: PreviewScreen,
    pill: Boolean = false,
    reconnecting: Boolean = false,
    floating: Boolean = false,
    scrolled: Int = 0,
    on: Set<MacModifier>? = null,
    capsLock: Boolean = false,
) {
    // The same frame is reused for whichever orientation's place gets set.
    val frame = KeyboardFrame(40f, 40f, 560f, 280f)
    // A square screen counts as portrait.
    val landscape = screen.size.width > screen.size.height
    // A floating keyboard gets its floating place in the current orientation; a docked one only in the other
    val keyboard = if (floating) {
        sampleMacKeyboard().let {
            if (landscape) it.copy(landscapePlace = MacKeyboardPlace(true, frame))
            else it.copy(portraitPlace = MacKeyboardPlace(true, frame))
        }
    } else {
        sampleMacKeyboard().let {
            if (landscape) it.copy(portraitPlace = MacKeyboardPlace(true, frame))
            else it.copy(landscapePlace = MacKeyboardPlace(true, frame))
        }
    }
    // Light or dark follows the system setting; every other argument is passed through unchanged.
    LinkTheme(LinkDensity.Touch, darkTheme = isSystemInDarkTheme()) {
        DockedScreenFrame(screen, reconnecting, pill, keyboard, on, capsLock, scrolled)
    }
}
