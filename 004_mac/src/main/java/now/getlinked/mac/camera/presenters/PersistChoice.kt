/*
 * Stores the given webcam choice through the presenter's choices store.
 */
package now.getlinked.mac.camera.presenters

import now.getlinked.camera.domain.WebcamChoice

internal suspend fun CameraPresenter.persistChoice(saved: WebcamChoice){
    choices.save(saved)
}
