package now.getlinked.mac.camera.ports

/** One decoded camera picture: [width] x [height] pixels, 4 bytes each (BGRA), row after row. */
class CameraFrame(val width: Int, val height: Int, val bgra: ByteArray)
