/*
 * Holds everything the camera screen shows as one immutable value, and recomputes the derived
 * properties from the stored fields on every read. unsaved compares saved with a SavedWebcam built
 * from selected, lens, turn and savedZoom. Zoom changes on a non-back lens never make the setup
 * unsaved, because savedZoom is then fixed at 1.
 */
package now.getlinked.camera.ui

import now.getlinked.camera.domain.CameraLens
import now.getlinked.camera.domain.Lens
import now.getlinked.camera.domain.ZoomRange

/** Everything the camera screen renders. */
data class CameraUiState(
    val devices: List<CameraDevice>,
    val selected: String?,
    val lens: Lens = Lens.Back,
    val lenses: List<CameraLens> = emptyList(),
    val zoomRange: ZoomRange? = null,
    val zoom: Float = 1f,
    val status: CameraStatus = CameraStatus.Off,
    val webcam: WebcamSetup = WebcamSetup.Ready,
    val turn: Int = 0,
    val saved: SavedWebcam? = null,
    val appsUsing: Boolean = false,
    val savedNotice: Boolean = false,
    val decoderNotice: Boolean = false,
) {
    /**
     * A camera is selected and its current adjustments differ from the saved
     * setup. Stays false while nothing is selected.
     */
    val unsaved: Boolean
        get() = selected != null && saved != SavedWebcam(selected, lens, turn, savedZoom)

    /** The zoom the setup keeps: the current zoom on the back lens, otherwise 1. */
    val savedZoom: Float get() = if (lens == Lens.Back) zoom else 1f

    /** The zoom slider applies only to the back camera with a known zoom range. */
    val showsZoom: Boolean get() = lens == Lens.Back && zoomRange != null

    /**
     * The lens markers on the zoom slider: zooms of back-facing lenses within
     * the zoom range, without duplicates, sorted. Empty when there is no range.
     */
    val zoomTicks: List<Float>
        get() {
            // Without a range there are no bounds to filter by, so the list is empty even when
            // lenses exist.
            val range = zoomRange ?: return emptyList()
            // For example, range 0.5..10 with back lenses at 0.5, 1, 1 and 20 gives ticks 0.5 and
            // 1. Both range ends count as inside, 20 falls outside and the repeated 1 appears
            // once.
            return lenses
                .filter { it.facing == Lens.Back && it.zoom in range.min..range.max }
                .map { it.zoom }
                .distinct()
                .sorted()
        }
}
