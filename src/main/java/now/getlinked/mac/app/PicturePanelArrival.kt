/*
 * Wraps a frame arrival as a no-argument function that returns its current snapshot on each call.
 */
package now.getlinked.mac.app

import now.getlinked.screen.domain.FrameArrival

internal class PicturePanelArrival(private val frame: FrameArrival) : () -> FrameArrival.Snapshot? {
    override fun invoke(): FrameArrival.Snapshot? = frame.snapshot()
}
