package now.getlinked.mac.camera.ports

/**
 * One running webcam feed.
 */
interface WebcamFeed {

    /** Feed the next bytes. */
    fun feed(bytes: ByteArray)

    /** Turn the preview on or off. */
    fun preview(on: Boolean)

    /** Release the feed. */
    fun close()
}
