package now.getlinked.camera.ui

import now.getlinked.camera.domain.Lens

/** A saved webcam: its id together with lens, turn and zoom. */
data class SavedWebcam(
  val id: String,
  val lens: Lens,
  val turn: Int,
  val zoom: Float = 1f,
)
