/*
 * Shows one mirrored device in its own window, gathering frames and control state from the
 * window's flows, access gates from AccessPresenter and the overlay state from
 * PicturePanelPresenter. MirrorScreen reports its measured content area through onPictureArea. Two
 * effects use that area: a delayed upward report in pixels, and a resize of the native window to
 * the picture's aspect ratio. Key presses are translated by MirrorKeys and forwarded only while
 * control is on.
 */
package now.getlinked.mac.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.awt.awtEventOrNull
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import java.awt.GraphicsEnvironment
import kotlinx.coroutines.delay
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.mac.access.presenters.AccessPresenter
import now.getlinked.mac.screen.adapters.MirrorKeys
import now.getlinked.mac.screen.presenters.MirrorWindows
import now.getlinked.screen.presenters.PicturePanelPresenter
import now.getlinked.screen.ui.MirrorEvent
import now.getlinked.screen.ui.MirrorScreen
import now.getlinked.screen.ui.PicturePanelOverlay
import now.getlinked.telemetry.application.Telemetry
import kotlin.math.roundToInt

/**
 * The effect restarts whenever area or density changes, so a new size cancels the pending delay
 * and onResized fires only after the area has held still this long.
 */
private const val RESIZE_SETTLE_MS = 400L

/**
 * Lower bound on width passed to MirrorFitting when fitting the window.
 */
private const val MIN_WIDTH = 440

@Composable
fun MirrorWindow(
    window: MirrorWindows.Window,
    access: AccessPresenter,
    picture: PicturePanelPresenter,
    onEvent: (MirrorEvent) -> Unit,
    onClose: () -> Unit,
    onResized: (Int, Int) -> Unit = { _, _ -> },
) {
    // Keyed on Unit, so the screen event is logged once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { Telemetry.screen("mirror") }
    val frame by window.frame.collectAsState()
    val state by window.state.collectAsState()
    val blocked by access.states.collectAsState()
    val gate = blocked[window.fingerprint]
    // Only a Mirror gate the user has already tried counts; when one exists, the frame's aspect is
    // dropped and MirrorScreen gets the blocked state.
    val mirrorBlocked = gate?.firstOrNull { it.tried && it.state.feature == DeviceFeature.Mirror }?.state
    // Null until MirrorScreen first reports its area, which keeps both area-driven effects idle.
    var area by remember { mutableStateOf<DpSize?>(null) }
    val density = LocalDensity.current.density
    // Once the content area stops changing, report it upward in pixels.
    LaunchedEffect(area, density) {
        val size = area ?: return@LaunchedEffect
        delay(RESIZE_SETTLE_MS)
        // With density 2.0, an area of 300.5 by 600 dp reports 601 by 1200 pixels.
        onResized((size.width.value * density).roundToInt(), (size.height.value * density).roundToInt())
    }
    val image = frame
    // A blocked mirror or a zero-sized frame yields a null aspect, so FitToPicture skips resizing;
    // a 1080 by 2400 frame gives the pair (1080, 2400).
    val aspect = image?.takeIf { mirrorBlocked == null && it.width > 0 && it.height > 0 }
        ?.let { it.width to it.height }
    // The key handler returns false for unmapped keys or while control is off, and true only when
    // it forwarded the event.
    AppWindow(
        title = window.title,
        size = DpSize(520.dp, 960.dp),
        0,
        onClose = onClose,
        onKey = { event ->
            val key = event.awtEventOrNull?.let(MirrorKeys::event)
            if (key != null && state.controlOn) onEvent(key)
            key != null && state.controlOn
        },
        withWindow = { FitToPicture(it, aspect, area) },
    ) { contentModifier ->
        val panel by picture.state.collectAsState()
        Box(contentModifier, contentAlignment = Alignment.TopStart) {
            MirrorScreen(
                state = state,
                onEvent = onEvent,
                modifier = Modifier.fillMaxSize(),
                frame = image,
                access = mirrorBlocked,
                onAccess = { event -> access.onEvent(window.fingerprint, DeviceFeature.Mirror, event) },
                onPictureArea = { area = it },
            )
            // Later children of a Box draw on top, so the panel overlays the mirrored picture.
            PicturePanelOverlay(panel, picture::onEvent)
        }
    }
}

/**
 * Resizes the window to fit the picture aspect whenever the aspect or the
 * available content area changes. The sizing math is [MirrorFitting].
 */
@Composable
private fun FitToPicture(window: ComposeWindow, aspect: Pair<Int, Int>?, area: DpSize?) {
    LaunchedEffect(window, aspect, area) {
        if (aspect == null || area == null) return@LaunchedEffect
        val display = GraphicsEnvironment.getLocalGraphicsEnvironment().maximumWindowBounds
        // The aspect is width over height, so 1080 by 2400 gives 0.45; a null result leaves the
        // window size unchanged.
        val size = MirrorFitting.windowSize(
            current = window.width to window.height,
            contentDp = area.width.value to area.height.value,
            pictureAspect = aspect.first / aspect.second.toFloat(),
            minWidth = MIN_WIDTH,
            maxAvailable = display.width to display.height,
        ) ?: return@LaunchedEffect
        window.setSize(size.first, size.second)
    }
}
