/*
 * Adapts the Skia camera preview to a plain function from frame to ImageBitmap, so drawing code
 * needs no SkiaCameraPreview.
 */
package now.getlinked.mac.app

import androidx.compose.ui.graphics.ImageBitmap

import now.getlinked.mac.camera.adapters.SkiaCameraPreview
import now.getlinked.mac.camera.ports.CameraFrame

/** Turns a received camera frame into the image the window draws. */
internal class MacAppCameraImage(private val preview: SkiaCameraPreview) : (CameraFrame) -> ImageBitmap {
    override fun invoke(frame: CameraFrame): ImageBitmap = preview.image(frame)
}
