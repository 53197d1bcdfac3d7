package now.getlinked.media.ui

import androidx.compose.ui.graphics.ImageBitmap
import now.getlinked.media.domain.MediaCommand
import now.getlinked.media.domain.MediaVolume
import now.getlinked.media.domain.NowPlaying

/** One device's player: what it plays, its cover, volume and outputs. */
data class MediaPlayerUiState(
    /** The device's fingerprint. */
    val id: String,
    val deviceName: String,
    val nowPlaying: NowPlaying,
    val artwork: ImageBitmap? = null,
    val volume: MediaVolume? = null,
    val outputs: PhoneOutputsUiState = PhoneOutputsUiState(),
    val kind: PlayerDevice? = null,
)

/** The Full player sheet: every player, and the one tapped last ([selected], by id). */
data class PlayerSheetUiState(val players: List<MediaPlayerUiState>, val selected: String? = null)

/** The floating mini player: the player it follows. */
data class MiniPlayerUiState(val player: MediaPlayerUiState)

/** What the Mac's media controls ask. */
sealed interface MediaEvent {
    data class Command(val id: String, val command: MediaCommand) : MediaEvent

    /** Ask the device for access to its media. */
    data class Ask(val id: String) : MediaEvent

    data class AskBluetooth(val id: String) : MediaEvent

    data class PhoneOutputPicked(val id: String, val output: String) : MediaEvent

    data class MediaKeysChanged(val on: Boolean) : MediaEvent

    data class MiniPlayerChanged(val on: Boolean) : MediaEvent
}

/** What the phone's now-playing cards and sheet ask. */
sealed interface PlayingNowEvent {
    data class Command(val id: String, val command: MediaCommand) : PlayingNowEvent
    data class Open(val id: String) : PlayingNowEvent
    data class Select(val id: String) : PlayingNowEvent
    data object Close : PlayingNowEvent
    data class OpenDevice(val id: String) : PlayingNowEvent
    data class Output(val id: String, val output: String) : PlayingNowEvent
}

/**
 * The Audio page: each linked device's player, the devices that must allow media access first,
 * and the media-keys and mini-player switches.
 */
data class AudioPageUiState(
    val players: List<MediaPlayerUiState> = emptyList(),
    val needAccess: List<String> = emptyList(),
    val mediaKeys: Boolean = false,
    val miniPlayer: Boolean = true,
)
