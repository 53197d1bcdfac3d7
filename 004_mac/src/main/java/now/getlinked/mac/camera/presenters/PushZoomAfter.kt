/*
 * Defers a zoom push; cancelling the coroutine during the wait skips the push.
 */
package now.getlinked.mac.camera.presenters

import kotlinx.coroutines.delay

// Waits the given time, then pushes the zoom.
internal suspend fun CameraPresenter.pushZoomAfter(wait: Long){
    delay(wait)
    pushZoom()
}
