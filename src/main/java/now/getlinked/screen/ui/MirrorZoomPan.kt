/*
 * Wraps zoom.pan as a plain (dx, dy) function value.
 */
package now.getlinked.screen.ui

internal class MirrorZoomPan(private val zoom: MirrorZoom) : (Float, Float) -> Unit {
    override fun invoke(dx: Float, dy: Float) = zoom.pan(dx, dy)
}
