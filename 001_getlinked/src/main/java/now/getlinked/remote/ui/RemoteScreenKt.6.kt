/*
 * Preview composables render RemoteScreen from fixed sample state with handlers that drop every
 * event. The remaining helpers build raw PNG pieces: big-endian integers, a CRC over each chunk's
 * type and data, and length-prefixed chunks. A separate pixel test describes an I-beam cursor
 * shape.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.PreviewSystemBars
import now.getlinked.input.domain.InputMode
import now.getlinked.remote.domain.RemoteKeyboard

@Composable
private fun NarrowPhonePreviewContent(
    state: RemoteScreenUiState,
    cursor: Pair<Float, Float>
) {
    Box(Modifier.size(LinkSizes.previewNarrowPhone), contentAlignment = Alignment.TopStart) {
        // remember keeps one handler instance across recompositions, so RemoteScreen always
        // receives the same lambda.
        val noopEvent = remember { { _: RemoteScreenEvent -> } }
        // Keyed on cursor, so a new lambda is created only when the pair changes; RemoteScreen
        // reads the position by calling it.
        val stableCursor = remember(cursor) { { cursor } }
        RemoteScreen(state, noopEvent, { }, displayPickerPadding = PaddingValues(top = LinkSpacing.s8), cursor = stableCursor)
        // Half-transparent scrim over the top strip of the screen.
        Box(
            Modifier.fillMaxWidth().height(LinkSpacing.s8).background(Color.Black.copy(alpha = 0.5f)),
        )
    }
}

// I-beam mask inside a w x h box: a stem over columns 3–4, with serifs over columns 1–6
// on the top two and bottom two rows.
private fun isBeamPixel(w: Int, h: Int, x: Int, y: Int): Boolean {
    // Coordinates outside the box are never part of the mask, so callers may probe past its edges.
    if (x !in 0 until w || y !in 0 until h) return false
    if (x in 3..4) return true
    // With h = 10, rows 0, 1, 8 and 9 carry serifs, so (x=1, y=9) is set while (x=1, y=5) is not.
    if ((y <= 1 || y >= h - 2) && x in 1..6) return true
    return false
}

// Big-endian 4-byte encoding.
private fun pngInt(value: Int): ByteArray = byteArrayOf(
    (value ushr 24).toByte(),
    (value ushr 16).toByte(),
    (value ushr 8).toByte(),
    value.toByte(),
)

// CRC-32 (reflected polynomial) as used for PNG chunks.
private fun pngCrc(bytes: ByteArray): Int {
    // The register starts at all ones and is inverted at the end, matching standard CRC-32.
    var c = -1
    for (b in bytes) {
        c = c xor (b.toInt() and 0xFF)
        // ushr shifts in zeros, so the sign bit of the Int never leaks into the register.
        repeat(8) { c = if (c and 1 != 0) (c ushr 1) xor 0xEDB88320.toInt() else c ushr 1 }
    }
    return c.inv()
}

// One PNG chunk: length, type, data, CRC over type and data.
private fun pngChunk(type: String, body: ByteArray): ByteArray {
    // The CRC covers type plus body, but the length field counts only the body; an empty body with
    // a four-letter type gives 12 bytes.
    val typed = type.encodeToByteArray() + body
    return pngInt(body.size) + typed + pngInt(pngCrc(typed))
}

@Composable
private fun DockedOnScreenContent(
    screen: PreviewScreen,
    reconnecting: Boolean,
    pill: Boolean,
    macKeyboard: MacKeyboardUiState,
    on: Set<MacModifier>?,
    capsLock: Boolean,
    scrolled: Int,
) {
    // The size and system bars come from the given PreviewScreen, so one body serves every device
    // frame.
    PreviewSystemBars(Modifier.size(screen.size), screen.bars) {
        RemoteScreen(
            state = RemoteScreenUiState(
                hostName = "Robin's MacBook Pro",
                phase = RemoteScreenUiState.Phase.Showing(
                    streamWidth = 1600,
                    streamHeight = 1000,
                    reconnecting = reconnecting,
                ),
                mode = InputMode.Trackpad,
                panelOpen = pill,
                keyboardMode = true,
                displays = sampleRemoteDisplays(),
                remoteKeyboardVariant = RemoteKeyboard.Mac,
                macKeyboard = macKeyboard.copy(on = on ?: macKeyboard.on, capsLock = capsLock),
            ),
            onEvent = remember { { _: RemoteScreenEvent -> } },
            contentSlot = { },
            scrollLevel = scrolled,
        )
    }
}
