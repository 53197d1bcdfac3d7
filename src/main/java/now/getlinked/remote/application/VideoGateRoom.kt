/*
 * Adapts VideoGate.room to a () -> Boolean function value, passing each answer through unchanged.
 */
package now.getlinked.remote.application

import now.getlinked.link.application.VideoGate

/** Asks the gate whether there is room. */
internal class VideoGateRoom(private val gate: VideoGate) : () -> Boolean {
    override fun invoke(): Boolean = gate.room()
}
