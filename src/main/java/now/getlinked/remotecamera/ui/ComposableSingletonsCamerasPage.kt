/*
 * Supplies fixed composable content for CamerasPage: a blank placeholder, empty row content, a
 * gradient fill, a notice about the missing APK, and a preview. The placeholder, row content and
 * gradient read no outside state, and the notice reads only the theme's text color.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

import now.getlinked.designsystem.LinkTheme

// Shared composable lambdas for CamerasPage; they capture nothing, so each is created only once.
internal object `ComposableSingletons$CamerasPageKt` {
    /**
     * Ignores both arguments and emits nothing, so whatever name and modifier a caller passes
     * produce no content.
     */
    internal val `lambda$2034712732`: @Composable (name: String, modifier: Modifier) -> Unit = { _, _ -> }

    /**
     * Emits nothing into the RowScope.
     */
    internal val `lambda$-605481311`: @Composable RowScope.() -> Unit = {}

    /**
     * Ignores the name and paints a fixed three-color linear gradient over whatever size the
     * caller's modifier gives; the Box adds no size of its own.
     */
    internal val `lambda$555226291`: @Composable (name: String, modifier: Modifier) -> Unit = { _, modifier ->
        val tone = listOf(Color(0xFF33618C), Color(0xFF1C2B38), Color(0xFF7A5C3E))
        Box(
            modifier = modifier.background(Brush.linearGradient(tone))
        )
    }

    /**
     * Builds the message from the passed name, so "Front door" shows "Front door needs the Link
     * APK for Cameras." in the theme's text2 color.
     */
    internal val `lambda$-1860443381`: @Composable (name: String, modifier: Modifier) -> Unit = { name, modifier ->
        Text(text = "$name needs the Link APK for Cameras.", modifier = modifier, color = LinkTheme.colors.text2)
    }

    // Preview of the page with the sample tiles in reverse order and no-op callbacks.
    internal val `lambda$-1462614962`: @Composable BoxScope.() -> Unit = {
        CamerasPage(
            CamerasUiState(sampleTiles.reversed()),
            WatchUiState(),
            {},
            {},
            sampleCameraVideo,
            onInstallApk = {},
            apkNote = SampleApkNote
        )
    }
}
