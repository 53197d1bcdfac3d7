/*
 * A decoded webcam frame (BGRA) as the picture the Camera window previews, drawn through Skia.
 */
package now.getlinked.mac.camera.adapters

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import now.getlinked.mac.camera.ports.CameraFrame
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageInfo

class SkiaCameraPreview {
    /** [frame]'s pixels as an image. */
    fun image(frame: CameraFrame): ImageBitmap =
        Image.makeRaster(
            ImageInfo(frame.width, frame.height, ColorType.BGRA_8888, ColorAlphaType.PREMUL),
            frame.bgra,
            frame.width * 4,
        ).toComposeImageBitmap()
}
