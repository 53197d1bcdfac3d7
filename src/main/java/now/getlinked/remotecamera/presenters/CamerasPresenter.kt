/*
 * The Cameras page: the linked devices whose cameras this device may look at, each as a tile with
 * where its look stands, and the looks themselves, run by the RemoteCameraViewer. While the page
 * is open, every connected device on it is asked what it offers; closing the page ends the looks.
 */
package now.getlinked.remotecamera.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ports.LinkChannel
import now.getlinked.remotecamera.application.RemoteCameraViewer
import now.getlinked.remotecamera.domain.CameraPeer
import now.getlinked.remotecamera.ui.CameraModeUi
import now.getlinked.remotecamera.ui.CameraPhase
import now.getlinked.remotecamera.ui.CameraPin
import now.getlinked.remotecamera.ui.CameraTile
import now.getlinked.remotecamera.ui.CamerasEvent
import now.getlinked.remotecamera.ui.CamerasUiState
import now.getlinked.remotecamera.ui.TalkBar

class CamerasPresenter(
    private val viewer: RemoteCameraViewer,
    private val link: LinkChannel,
    /** The devices the page may show. */
    private val peers: StateFlow<List<CameraPeer>>,
    /** This device offers its own cameras. */
    sourceOn: StateFlow<Boolean>,
    scope: CoroutineScope,
    /** This device serving as a camera while someone watches, and how to enter or leave it. */
    cameraMode: StateFlow<CameraModeUi?> = MutableStateFlow(null),
    private val useCameraMode: (Boolean) -> Unit = {},
) {
    /**
     * The page's own marks: the tile shown full, whether the settings are open, the PIN typed so
     * far and whether to remember the device, and talking back.
     */
    private data class Page(
        val full: String? = null,
        val settings: Boolean = false,
        val typed: String = "",
        val remember: Boolean = false,
        val talking: Boolean = false,
    )

    private val page = MutableStateFlow(Page())

    val state: StateFlow<CamerasUiState> =
        combine(peers, viewer.views, page, sourceOn, cameraMode) { devices, views, marks, source, serving ->
            val tiles = devices.filter { it.lookable || (it.play && it.open) }.map { peer ->
                tile(peer, views[peer.fingerprint])
            }
            val full = marks.full?.let { id -> tiles.find { it.id == id } }
            // The PIN asked by the tile shown full, else by the first tile that asks.
            val asking = full?.takeIf { it.phase is CameraPhase.Pin } ?: tiles.firstOrNull { it.phase is CameraPhase.Pin }
            CamerasUiState(
                tiles = tiles,
                full = full?.id,
                settings = marks.settings,
                sourceOn = source,
                pin = asking?.let { pinOf(it, marks) },
                talk = full?.let { TalkBar(it.id, it.name, it.phase == CameraPhase.Live, marks.talking, space = true) },
                cameraMode = serving,
            )
        }.stateIn(scope, SharingStarted.Eagerly, CamerasUiState())

    /** The page shows: each connected device on it is asked what it offers. */
    fun opened() {
        val shown = peers.value.filter { it.lookable }.map { it.fingerprint }.toSet()
        link.connected.value.filter { it.fingerprint in shown }.forEach(viewer::list)
    }

    /** The page closed: every running look ends. */
    fun closed() {
        viewer.views.value.filterValues { it.phase.running() }.keys.forEach(viewer::stop)
        page.update { it.copy(full = null, talking = false) }
    }

    /** Looks at [device]'s camera, full page. */
    fun look(device: Fingerprint) {
        page.update { it.copy(full = device.value, settings = false) }
        viewer.start(device)
    }

    fun onEvent(event: CamerasEvent) {
        when (event) {
            is CamerasEvent.CastCamera -> look(Fingerprint(event.id))
            is CamerasEvent.Stop -> {
                viewer.stop(Fingerprint(event.id))
                page.update { if (it.full == event.id) it.copy(full = null, talking = false) else it }
            }
            is CamerasEvent.Pin -> viewer.pin(Fingerprint(event.id), event.pin, event.remember)
            is CamerasEvent.Talk -> page.value.full?.let {
                page.update { marks -> marks.copy(talking = event.on) }
                viewer.talk(Fingerprint(it), event.on)
            }
            is CamerasEvent.Settings -> page.update { it.copy(settings = event.on) }
            is CamerasEvent.Hub -> page.update { it.copy(full = event.id) }
            is CamerasEvent.CameraMode -> useCameraMode(event.on)
            is CamerasEvent.PinDigit -> page.update { if (it.typed.length < 12) it.copy(typed = it.typed + event.digit.coerceIn(0, 9)) else it }
            CamerasEvent.PinDelete -> page.update { it.copy(typed = it.typed.dropLast(1)) }
            is CamerasEvent.PinRemember -> page.update { it.copy(remember = event.remember) }
            CamerasEvent.PinUnlock -> state.value.pin?.let { pin ->
                val marks = page.value
                page.update { it.copy(typed = "") }
                viewer.pin(Fingerprint(pin.id), marks.typed, marks.remember)
            }
            CamerasEvent.PinClose -> state.value.pin?.let { pin ->
                page.update { it.copy(typed = "", full = if (it.full == pin.id) null else it.full) }
                viewer.stop(Fingerprint(pin.id))
            }
        }
    }

    /** The PIN entry for [tile], which asks for its PIN. */
    private fun pinOf(tile: CameraTile, marks: Page): CameraPin {
        val asked = tile.phase as CameraPhase.Pin
        val wait = asked.waitMs?.let { ((it + 999) / 1000).toInt() }
        return CameraPin(
            id = tile.id,
            name = tile.name,
            mac = tile.mac,
            typed = marks.typed.length,
            remember = marks.remember,
            triesLeft = asked.triesLeft,
            wrong = if (asked.wrong) 1 else 0,
            waitSeconds = wait,
            waitTotalSeconds = wait,
        )
    }

    private fun tile(peer: CameraPeer, view: RemoteCameraViewer.View?): CameraTile {
        val phase = when {
            !peer.lookable -> CameraPhase.NeedsApk
            view != null && view.phase != RemoteCameraViewer.Phase.Idle -> phaseOf(view.phase)
            !peer.connected -> if (peer.reachable) CameraPhase.Asleep else CameraPhase.Offline
            else -> CameraPhase.Idle(view?.info?.cameras?.size)
        }
        return CameraTile(
            id = peer.fingerprint.value,
            name = peer.name,
            mac = peer.mac,
            active = view?.phase?.running() == true,
            phase = phase,
        )
    }

    private fun phaseOf(phase: RemoteCameraViewer.Phase): CameraPhase = when (phase) {
        RemoteCameraViewer.Phase.Idle -> CameraPhase.Idle()
        RemoteCameraViewer.Phase.Opening -> CameraPhase.Opening
        RemoteCameraViewer.Phase.Live -> CameraPhase.Live
        is RemoteCameraViewer.Phase.Pin -> CameraPhase.Pin(phase.waitMs, phase.triesLeft, phase.wrong)
        is RemoteCameraViewer.Phase.Ended -> CameraPhase.Ended(phase.reason)
    }

    private fun RemoteCameraViewer.Phase.running() =
        this == RemoteCameraViewer.Phase.Opening || this == RemoteCameraViewer.Phase.Live || this is RemoteCameraViewer.Phase.Pin
}
