package now.getlinked.remote.domain

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class PictureZoomTest {
    private fun near(expected: Float, actual: Float) = assertEquals(expected, actual, 0.0001f)

    @Test
    fun aPinchKeepsItsFocusAndStaysWithinItsBounds() {
        val zoom = PictureZoom().pinched(0.25f, 0.75f, 2f)
        assertTrue(zoom.zoomed)
        near(2f, zoom.scale)
        // The picture point under the fingers is still under them.
        val (x, y) = zoom.toPicture(0.25f, 0.75f)
        near(0.25f, x)
        near(0.75f, y)
        val (vx, vy) = zoom.toView(x, y)
        near(0.25f, vx)
        near(0.75f, vy)
        // Pinching out past the fitted picture stops at it; in, at the most.
        assertFalse(zoom.pinched(0.5f, 0.5f, 0.1f).zoomed)
        near(PictureZoom.MAX_SCALE, zoom.pinched(0.5f, 0.5f, 100f).scale)
    }

    @Test
    fun aPanStopsAtThePicturesEdgeAndCentresANarrowPicture() {
        val zoom = PictureZoom().pinched(0f, 0f, 2f)
        // Dragging far right shows the picture's left edge at the view's left, no further.
        val left = zoom.panned(5f, 5f)
        near(0f, left.left)
        near(0f, left.top)
        near(-1f, zoom.panned(-5f, 0f).left)
        // A picture filling half the room's width, zoomed 1.5x, is still narrower than the view: centred.
        val narrow = PictureZoom(fitWidth = 0.5f).pinched(0f, 0f, 1.5f).panned(0.3f, 0f)
        near(0.75f, narrow.shownWidth)
        near(0.5f, narrow.toView(0.5f, 0.5f).first)
        // The view beside a fitted picture maps onto its nearest edge.
        assertEquals(0f to 0.5f, PictureZoom(fitWidth = 0.5f).toPicture(0.1f, 0.5f))
    }

    @Test
    fun aFollowedCursorIsBroughtInsideTheMargin() {
        val zoom = PictureZoom().pinched(0f, 0f, 4f)
        val moved = zoom.following(0.9f, 0.1f, 0.1f, 0.1f)
        val (x, y) = moved.toView(0.9f, 0.1f)
        near(0.9f, x)
        assertTrue(y in 0.1f..0.9f)
        // A cursor already in view moves nothing.
        assertEquals(zoom, zoom.following(0.1f, 0.1f, 0.1f, 0.1f))
    }

    @Test
    fun aPictureFitsItsRoomByItsRatio() {
        assertEquals(0.5f to 1f, PictureZoom.fit(400f, 200f, 1f))
        assertEquals(1f to 0.5f, PictureZoom.fit(200f, 200f, 2f))
        assertEquals(1f to 1f, PictureZoom.fit(0f, 200f, 2f))
        near(0.25f, PictureZoom.margin(100f))
        near(0.048f, PictureZoom.margin(1000f))
    }
}
