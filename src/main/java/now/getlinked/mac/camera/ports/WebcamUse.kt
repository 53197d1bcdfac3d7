package now.getlinked.mac.camera.ports

/** Whether apps on the Mac use the Link webcam, and the picture size they asked for. */
data class WebcamUse(val inUse: Boolean, val width: Int, val height: Int)
