/*
 * The remote picture's pane, shared by the Mac's remote window and the phone's Remote page.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale

/**
 * The remote pane: a notice when a decoder is missing, the latest frame
 * stretched over the pane when there is one, and black before the first frame.
 */
@Composable
fun RemotePictureFrame(frame: ImageBitmap?, missing: Boolean, modifier: Modifier) {
    // The missing-decoder check comes first, so its notice wins even when a frame is also present.
    when {
        missing -> RemoteDecoderMissing(modifier)
        // `FillBounds` stretches the frame to the pane without keeping its aspect ratio.
        frame != null -> Image(
            bitmap = frame,
            contentDescription = null,
            modifier = modifier,
            contentScale = ContentScale.FillBounds,
        )

        else -> Box(modifier.background(Color.Black))
    }
}
