package now.getlinked.mac.camera.ports

/** One running camera decoder: takes coded bytes, hands decoded [CameraFrame]s to its owner. */
interface CameraDecoder {
    fun feed(bytes: ByteArray)
    fun close()
}
