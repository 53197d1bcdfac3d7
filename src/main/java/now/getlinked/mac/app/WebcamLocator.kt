/*
 * Exposes the virtual camera helper's location as a no-argument function yielding a File.
 */
package now.getlinked.mac.app

import java.io.File

import now.getlinked.mac.camera.adapters.HelperVirtualCamera

/**
 * Locates the virtual camera helper on each call.
 */
class WebcamLocator : () -> File {
  override fun invoke() = HelperVirtualCamera.locate()
}
