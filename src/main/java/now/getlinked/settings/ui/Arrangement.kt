/*
 * Computes, from a box size and two aspect ratios, one Mac rectangle centred in the box and one
 * device size. device() places that device beside any edge of the Mac, and nearest() maps a point
 * back to an edge.
 */
package now.getlinked.settings.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size

import kotlin.math.abs
import kotlin.math.min

import now.getlinked.input.domain.ScreenEdge

/**
 * Where the device sits around the Mac in the diagram, and which edge a point
 * maps to. Pure layout math.
 *
 * The Mac is drawn kept to its aspect ratio.
 */
class Arrangement(box: Size, macAspect: Float, deviceAspect: Float, gap: Float, inset: Float) {
    val mac: Rect
    /** Offset from the device box's top-left corner to its centre. */
    val deviceCentre: Offset

    private val gap = gap
    /**
     * The device's longer side is 0.75 Mac heights. For example, aspect 2 gives 0.75 by 0.375 and
     * aspect 0.5 gives 0.375 by 0.75.
     */
    private val deviceWide = if (deviceAspect >= 1f) 0.75f else 0.75f * deviceAspect
    private val deviceTall = if (deviceAspect >= 1f) 0.75f / deviceAspect else 0.75f
    /**
     * Picks the largest Mac height that fits a device on both sides of both axes plus gaps and
     * insets. Example: a 400×300 box, gap 10, inset 10, Mac aspect 1.6, device aspect 0.5 gives
     * min(260/2.5, 360/2.35) = 104. The floor of 1 keeps sizes positive in tiny boxes.
     */
    private val macHeight = min(
        (box.height - 2 * (gap + inset)) / (1f + 2 * deviceTall),
        (box.width - 2 * (gap + inset)) / (macAspect + 2 * deviceWide)
    ).coerceAtLeast(1f)
    private val centre = Offset(box.width / 2, box.height / 2)
    private val deviceSize = Size(macHeight * deviceWide, macHeight * deviceTall)

    init {
        mac = Rect(centre - Offset(macHeight * macAspect / 2, macHeight / 2), centre + Offset(macHeight * macAspect / 2, macHeight / 2))
        deviceCentre = Offset(deviceSize.width / 2, deviceSize.height / 2)
    }

    /** The device's box on [side] of the Mac, [gap] away from it. */
    fun device(side: ScreenEdge): Rect {
        // The device is centred on the Mac's axis, exactly gap away from the matching Mac edge.
        val c = when (side) {
            ScreenEdge.Left -> Offset(mac.left - gap - deviceSize.width / 2, centre.y)
            ScreenEdge.Right -> Offset(mac.right + gap + deviceSize.width / 2, centre.y)
            ScreenEdge.Top -> Offset(centre.x, mac.top - gap - deviceSize.height / 2)
            ScreenEdge.Bottom -> Offset(centre.x, mac.bottom + gap + deviceSize.height / 2)
        }
        return Rect(c - deviceCentre, deviceSize)
    }

    /**
     * The edge a point belongs to: whichever axis is further out, normalised
     * to the Mac's own size first.
     */
    fun nearest(point: Offset): ScreenEdge {
        // Dividing by the Mac's own size stops a wide Mac from favouring left and right. On a tie,
        // the horizontal edge wins.
        val dx = (point.x - centre.x) / (mac.width)
        val dy = (point.y - centre.y) / (mac.height)
        return if (abs(dx) >= abs(dy)) {
            if (dx < 0) ScreenEdge.Left else ScreenEdge.Right
        } else {
            if (dy < 0) ScreenEdge.Top else ScreenEdge.Bottom
        }
    }

    /**
     * Only mac and deviceSize are compared, so gap does not affect equality.
     */
    override fun equals(other: Any?): Boolean =
        other is Arrangement && other.mac == mac && other.deviceSize == deviceSize

    override fun hashCode(): Int = 31 * mac.hashCode() + deviceSize.hashCode()
}
