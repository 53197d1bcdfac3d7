/*
 * Flags an error on the camera state when the webcam stream falls back, but only while previewing.
 */
package now.getlinked.mac.camera.presenters

import kotlinx.coroutines.flow.update

import now.getlinked.mac.screen.ports.DecoderFallback

internal suspend fun CameraPresenter.onDecoderFallback(event: DecoderFallback){
    if(event.stream != DecoderFallback.Stream.Webcam)
        return
    if(previewing)
        mutableState.update { it.copy(error = true) }
}
