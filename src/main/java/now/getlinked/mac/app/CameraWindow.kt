/*
 * Shows the camera screen in an app window, feeding it the camera presenter's state and frame
 * flows and the access presenter's per-peer feature states. The presenter is told when the window
 * enters and leaves composition, and access events go back to the access presenter for the
 * selected peer's camera.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.ui.FeatureAccessEvent
import now.getlinked.camera.ui.CameraScreen
import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.access.presenters.AccessPresenter
import now.getlinked.mac.camera.presenters.CameraPresenter
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.window_title_camera
import org.jetbrains.compose.resources.stringResource

@Composable
fun CameraWindow(
    presenter: CameraPresenter,
    access: AccessPresenter,
    focusRequests: Int,
    onClose: () -> Unit,
) {
    val state by presenter.state.collectAsState()
    val frame by presenter.frame.collectAsState()
    val blocked by access.states.collectAsState()
    // Null when no peer is selected, which leaves the access state null and makes access events
    // no-ops.
    val peer = state.selected?.let(::Fingerprint)
    // Keyed on presenter, so every windowShown is paired with one windowHidden, including when the
    // presenter instance changes.
    DisposableEffect(presenter) {
        presenter.windowShown()
        onDispose { presenter.closed() }
    }
    // Access state of the selected peer's camera, once a request has been tried.
    val camera = peer?.let { blocked[it] }?.firstOrNull {
        // Untried entries are skipped, and the first match wins.
        it.tried && it.state.feature == DeviceFeature.Camera
    }?.state
    // Each remember keeps the callback reference stable until its keys change.
    AppWindow(
        title = stringResource(Res.string.window_title_camera),
        size = DpSize(700.dp, Dp.Unspecified),
        focusRequests = focusRequests,
        onClose = onClose,
        onFocus = remember(presenter) { presenter::checkWebcam },
    ) { modifier ->
        CameraScreen(
            state = state,
            onEvent = remember(presenter) { presenter::onEvent },
            modifier = modifier,
            frame = frame,
            accessState = camera,
            onAccessEvent = remember(peer, access) {
                { event: FeatureAccessEvent -> peer?.let { access.onEvent(it, DeviceFeature.Camera, event) } }
            },
        )
    }
}
