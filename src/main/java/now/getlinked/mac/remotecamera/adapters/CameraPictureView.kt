/*
 * Draws the last picture a watched camera sent, scaled to fit; nothing until the first one comes.
 */
package now.getlinked.mac.remotecamera.adapters

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.layout.ContentScale
import kotlinx.coroutines.flow.StateFlow

/** The camera's picture from [picture], kept to its aspect inside [modifier]'s bounds. */
@Composable
fun CameraPictureView(picture: StateFlow<CameraPicture?>, modifier: Modifier = Modifier) {
    val shown by picture.collectAsState()
    val current = shown ?: return
    // Each picture is turned into a bitmap once, not on every recomposition.
    val bitmap = remember(current) { current.image().toComposeImageBitmap() }
    Image(bitmap, contentDescription = null, modifier = modifier, contentScale = ContentScale.Fit)
}
