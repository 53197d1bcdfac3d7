/*
 * Pinch and pan state for the mirrored picture, exposed through LocalZoom. The last user-moved
 * zoom is held in Compose state, so readers recompose when it changes. With none held, a start
 * view is built from the recorded fit size. Every read refits the held zoom to the current fit
 * size, so room() should run whenever the layout changes.
 */
package now.getlinked.screen.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import now.getlinked.input.domain.LocalZoom
import now.getlinked.remote.domain.PictureZoom

/**
 * The pinch state for the picture.
 */
class MirrorZoom : LocalZoom {
    private var moved by mutableStateOf<PictureZoom?>(null)
    private var fitWidth = 1f
    private var fitHeight = 1f

    /** Whether the picture fills its room. */
    var on = false
        private set

    /**
     * Record the room the picture fills, and whether it fills it.
     */
    fun room(fills: Boolean, width: Float, height: Float) {
        on = fills
        fitWidth = width
        fitHeight = height
    }

    fun forget() {
        moved = null
    }

    val zoom: PictureZoom get() = moved?.fitted(fitWidth, fitHeight) ?: start()

    override val scale get() = zoom.scale

    override val shownWidth get() = zoom.shownWidth

    override fun pinch(focusX: Float, focusY: Float, ratio: Float) {
        moved = zoom.pinched(focusX, focusY, ratio)
    }

    override fun pan(dx: Float, dy: Float) {
        moved = zoom.panned(dx, dy)
    }

    override fun reset() {
        moved = null
    }

    override fun toPicture(viewX: Float, viewY: Float) = zoom.toPicture(viewX, viewY)

    /** The default view, zoomed in to fill the width when the picture is narrower than its room. */
    private fun start() = PictureZoom().fitted(fitWidth, fitHeight).let {
        // With fitWidth 0.5, this pinches by a ratio of 2 about the top middle so the picture
        // fills the width.
        if (fitWidth < 1f) it.pinched(0.5f, 0f, 1f / fitWidth) else it
    }
}
