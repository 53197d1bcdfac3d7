/*
 * Returns the same File as WebcamLocator, through a distinct type.
 */
package now.getlinked.mac.app

import java.io.File

import now.getlinked.mac.camera.adapters.HelperVirtualCamera

/**
 * Locates the virtual camera helper on each call.
 */
class WebcamFeedsLocator : () -> File {
  override fun invoke() = HelperVirtualCamera.locate()
}
