/*
 * Requests a keyframe from the presenter's service, exactly as restartKeyframe does.
 */
package now.getlinked.mac.camera.presenters

internal suspend fun CameraPresenter.retryKeyframe(){
    service.keyframe()
}
