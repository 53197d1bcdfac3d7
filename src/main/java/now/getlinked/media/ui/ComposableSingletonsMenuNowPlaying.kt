/*
 * Holds ready-made renderings of the now-playing pill, built from sample states, with both
 * callbacks ignored so taps have no effect.
 */
package now.getlinked.media.ui

import androidx.compose.runtime.Composable

internal val nowPlayingPillPlaying: @Composable () -> Unit = @Composable {
    NowPlayingPill(
        state = MediaSamples.playing,
        onCommand = {},
        onOpen = {}
    )
}

internal val nowPlayingPillPaused: @Composable () -> Unit = @Composable {
    NowPlayingPill(
        state = MediaSamples.paused,
        onCommand = {},
        onOpen = {}
    )
}

/**
 * Adds sample artwork to the playing state by copy, leaving its other fields as sampled.
 */
internal val nowPlayingPillWithArtwork: @Composable () -> Unit = @Composable {
    NowPlayingPill(
        state = MediaSamples.playing.copy(artwork = MediaSamples.artwork()),
        onCommand = {},
        onOpen = {}
    )
}
