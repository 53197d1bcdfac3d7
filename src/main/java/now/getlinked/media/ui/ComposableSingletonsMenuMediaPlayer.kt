/*
 * Keeps composable lambdas as top-level values, so each is built once and reused; the media ones
 * render the menu player or access entry from fixed sample states, with every callback a no-op.
 */
package now.getlinked.media.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Draws nothing, for slots that must be filled but should stay blank.
 */
internal val emptyRowContent: @Composable RowScope.() -> Unit = @Composable {
}

internal val emptyContent: @Composable () -> Unit = @Composable {
}

internal val menuMediaPlayerPlaying: @Composable () -> Unit = @Composable {
    MenuMediaPlayer(
        state = MediaSamples.playing,
        onCommand = {}
    )
}

internal val menuMediaPlayerPaused: @Composable () -> Unit = @Composable {
    MenuMediaPlayer(
        state = MediaSamples.paused,
        onCommand = {}
    )
}

internal val menuMediaPlayerStream: @Composable () -> Unit = @Composable {
    MenuMediaPlayer(
        state = MediaSamples.stream,
        onCommand = {}
    )
}

/**
 * Copies the playing sample, replacing only its outputs, so the menu shows output choices in a
 * playing state.
 */
internal val menuMediaPlayerWithOutputs: @Composable () -> Unit = @Composable {
    MenuMediaPlayer(
        state = MediaSamples.playing.copy(outputs = MediaSamples.outputs),
        onCommand = {}
    )
}

/**
 * Uses fixed label text, and opening does nothing.
 */
internal val menuMediaAccessSample: @Composable () -> Unit = @Composable {
    MenuMediaAccess(
        label = "Pixel 9 Pro",
        onOpen = {}
    )
}
