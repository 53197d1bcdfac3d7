/*
 * Holds three composable lambdas for previewing camera tiles. Two render CameraTileCard from the
 * first entry of sampleTiles, with a no-op event handler and sampleCameraVideo as the placeholder:
 * one shows the tile unchanged, the other shows it with its phase replaced. The third takes a
 * String and a Modifier and emits nothing.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier

// Preview content for the camera tiles, held as keyed composable lambda singletons.
@Suppress("ktlint:standard:function-naming")
internal object `ComposableSingletons$CameraTilesKt` {
    internal val `lambda$_959575194`: @Composable (() -> Unit) =
        composableLambdaInstance(
            -959575194,
            false,
        ) @Composable {
            // first() throws NoSuchElementException when sampleTiles is empty, so the list must
            // hold at least one tile.
            val tile = sampleTiles.first()
            CameraTileCard(
                tile = tile,
                onEvent = {},
                placeholderVideo = sampleCameraVideo,
            )
        } as (@Composable () -> Unit)

    internal val `lambda$1274319563`: @Composable (() -> Unit) =
        composableLambdaInstance(
            1274319563,
            false,
        ) @Composable {
            // copy keeps every other field of the sample tile and swaps only phase for
            // CameraPhase.Ended carrying "not-included".
            val tile =
                sampleTiles.first().copy(
                    phase = CameraPhase.Ended("not-included"),
                )
            CameraTileCard(
                tile = tile,
                onEvent = {},
                placeholderVideo = sampleCameraVideo,
            )
        } as (@Composable () -> Unit)

    /**
     * Both parameters are ignored and the body is empty, so invoking this draws nothing.
     */
    internal val `lambda$_683161744`: @Composable ((String, Modifier) -> Unit) =
        composableLambdaInstance(
            -683161744,
            false,
        ) @Composable { _: String, _: Modifier ->
        } as (@Composable (String, Modifier) -> Unit)
}
