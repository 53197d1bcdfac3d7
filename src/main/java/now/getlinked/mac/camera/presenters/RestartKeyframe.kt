/*
 * Requests a keyframe from the presenter's service, the same call retryKeyframe makes.
 */
package now.getlinked.mac.camera.presenters

internal suspend fun CameraPresenter.restartKeyframe(){
    service.keyframe()
}
