/*
 * Passes a decoder failure reason, possibly null, on to decoderFailed.
 */
package now.getlinked.mac.camera.presenters

internal suspend fun CameraPresenter.reportDecoderFailure(reason: String?){
    decoderFailed(reason)
}
