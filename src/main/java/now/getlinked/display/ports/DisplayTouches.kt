/*
 * Where the extended display's touch bodies from a device go: the Mac side turns them into
 * pointer input on the virtual display.
 */
package now.getlinked.display.ports

/** Receives the touch-channel bodies a device sends while the display is extended to it. */
fun interface DisplayTouches {
    fun touched(peer: String, body: ByteArray)
}
