/*
 * Sample players for the media previews: one playing, one paused, a live stream with no length,
 * a phone's outputs and a plain cover picture.
 */
package now.getlinked.media.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.geometry.Rect

import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Chip
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.MacKind
import now.getlinked.media.domain.MediaVolume
import now.getlinked.media.domain.NowPlaying

internal object MediaSamples {
    val playing = MediaPlayerUiState(
        id = "pixel",
        deviceName = "Pixel 10",
        nowPlaying = NowPlaying(
            title = "Harbour Lights",
            artist = "The Tidewater Band",
            appName = "Music",
            playing = true,
            durationMs = 214_000,
            positionMs = 61_000,
            positionAtMs = 1_000_000,
            canSeek = true,
        ),
        volume = MediaVolume(level = 9, max = 15),
    )

    /** Playing on a Mac, with artwork. */
    val playingOnMac get() = playing.copy(kind = PlayerDevice.Mac(MacKind.Laptop), artwork = artwork())

    /** Playing on a TV, with artwork. */
    val playingOnTv get() = playing.copy(deviceName = "Living room TV", kind = PlayerDevice.Android(DeviceForm.Tv), artwork = artwork())

    val paused = playing.copy(nowPlaying = playing.nowPlaying.copy(playing = false))

    /** A live stream: no length, no seeking, no skipping back, with a long title. */
    val stream = playing.copy(
        nowPlaying = NowPlaying(
            title = "Morning Radio — news, weather and the long drive in, live from the city",
            appName = "Radio",
            playing = true,
            canSkipPrevious = false,
        ),
    )

    val outputs = PhoneOutputsUiState(
        outputs = listOf(
            PhoneOutputUiState("phone", "", AudioOutputKind.Phone),
            PhoneOutputUiState("buds", "Buds Pro", AudioOutputKind.Headphones, active = true, paired = true),
            PhoneOutputUiState("kitchen", "Kitchen speaker", AudioOutputKind.Speaker, paired = true),
        ),
        canAskBluetooth = true,
    )

    /** A plain two-tone cover. */
    fun artwork(): ImageBitmap {
        val image = ImageBitmap(96, 96)
        val canvas = Canvas(image)
        canvas.drawRect(Rect(0f, 0f, 96f, 96f), Paint().apply { color = Color(0xFF2F5D8A) })
        canvas.drawRect(Rect(24f, 24f, 72f, 72f), Paint().apply { color = Color(0xFFE3B04B) })
        return image
    }
}

/** Two sample channel chips for the player preview's trailing slot. */
@Composable
internal fun ChannelChips() {
    Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1)) {
        Chip(text = "Left")
        Chip(text = "Right")
    }
}
