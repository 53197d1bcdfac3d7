/*
 * Shows another Mac's screen on this Mac by wiring one remote client to a picture it plays into, a
 * picture-options panel and the same presenter the phone's Remote uses. Frames flow from the
 * client into the picture, and the picture calls back for a keyframe; the panel derives its
 * resolution from the client's showing state, and the presenter drives the client from user
 * events. Construction starts a once-a-second tick loop and a handler for permission-fix requests
 * from other Macs, both living as long as the scope. Call open to start streaming and close to
 * stop.
 */
package now.getlinked.mac.app

import java.awt.GraphicsEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import now.getlinked.access.domain.MacPermission
import now.getlinked.access.domain.PermissionMessage
import now.getlinked.access.domain.PermissionMessages
import now.getlinked.features.application.FeatureAvailability
import now.getlinked.features.domain.FeatureId
import now.getlinked.input.application.InputModeSync
import now.getlinked.input.domain.InputMode
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.Reach
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.mac.remote.adapters.MacRemotePicture
import now.getlinked.mac.screen.ports.VideoDecoders
import now.getlinked.remote.application.DeviceRemoteClient
import now.getlinked.remote.presenters.RemoteScreenPresenter
import now.getlinked.remote.ui.RemoteScreenEvent
import now.getlinked.screen.domain.PictureChoice
import now.getlinked.screen.domain.PictureQuality
import now.getlinked.screen.domain.PictureRoute
import now.getlinked.screen.presenters.PicturePanelPresenter
import now.getlinked.stats.domain.DeviceStats
import kotlin.math.roundToInt

/**
 * Shows another Mac's screen here, using the same remote client and presenters as the phone's
 * Remote screen. This Mac only plays the picture.
 */
class OtherMacRemote(
    /** The channel to other Macs; the picture and permission messages travel over it. */
    private val macs: LinkChannel,
    /** How to reach a Mac by its fingerprint. */
    reach: suspend (Fingerprint) -> Reach<LinkLease>,
    /** The video decoders the picture plays through. */
    decoders: VideoDecoders,
    /** The input-mode sync handed to the presenter. */
    inputModes: InputModeSync,
    /** The user's picture-quality setting. */
    pictureQuality: () -> PictureQuality,
    /** Remembers the pictures the user chose. */
    keepPicture: (PictureRoute, PictureChoice) -> Unit,
    /** A Mac's display name. */
    macName: (Fingerprint) -> String,
    /** Opens the settings. */
    openSettings: () -> Unit,
    /** Fixes a permission on this Mac when another Mac asks for it. */
    fix: (MacPermission) -> Unit,
    private val scope: CoroutineScope,
    log: (String) -> Unit,
    /** Feature availability; the client watches the remote-screen feature. */
    private val features: FeatureAvailability,
) {
    /** The picture the client plays into; asks the client for a keyframe when it calls back. */
    val picture = MacRemotePicture(decoders) { scope.launch { client.keyframe() } }

    /** The remote client that streams the other Mac's screen. */
    val client: DeviceRemoteClient = DeviceRemoteClient(
        macs,
        picture,
        null,
        { mainScreenPixels() },
        log,
        quality = pictureQuality,
        reach = reach,
        scope = scope,
        ready = features.watch(FeatureId.RemoteScreen),
        clock = System::currentTimeMillis,
    )

    /** The picture options panel; the resolution comes from the client's showing state. */
    val picturePanel: PicturePanelPresenter = PicturePanelPresenter(
        scope = scope,
        picture = client.picture,
        // The link's own figures are not measured for this window; the client's arrival, rate
        // and delay are.
        stats = flowOf(DeviceStats()),
        size = client.state.map { state ->
            (state as? DeviceRemoteClient.State.Showing)?.let { it.width to it.height }
        },
        choose = client::choosePicture,
        keep = { route, choice ->
            keepPicture(route, choice)
            client.settingChanged()
        },
        arrival = client.frames::snapshot,
        sendingKbps = client.bitrateKbps,
        delayMs = client.delay::delayMs,
    )

    /** The same state machine the phone's Remote shows. */
    val presenter: RemoteScreenPresenter = RemoteScreenPresenter(
        client,
        inputModes,
        // The input mode is fixed to mouse here.
        MutableStateFlow(InputMode.Mouse),
        // Asks the other Mac to fix one of its permissions.
        { mac: Fingerprint, permission: MacPermission ->
            macs.send(mac, PermissionMessages, PermissionMessage.MacFix(permission.wire))
        },
        macName,
        { false },
        { _: Boolean -> },
        scope,
        System::currentTimeMillis,
        openPicture = { picturePanel.open() },
        // The session's figures are the picture panel's.
        openStats = { picturePanel.open() },
        openSettings = openSettings,
        desktop = true,
    )

    /** This surface's own window slot. */
    val window = WindowSlot("remote_mac")

    /**
     * Runs after every property initializer above it, so the client, panel and presenter already
     * exist when the loop and the handler start. The picture's keyframe callback reads the client
     * only when it runs, not when the picture is built.
     */
    init {
        // The loop is never left by its own code; it ends only when the scope is cancelled, with
        // the delay as the point where that cancellation takes effect.
        scope.launch {
            while (true) {
                // The wait comes before the tick, so the first tick lands about one second after
                // construction rather than at once.
                delay(TICK_MS)
                client.tick()
            }
        }
        // Another Mac asks this Mac to fix a permission.
        macs.handle(PermissionMessages) { _, message ->
            if (message is PermissionMessage.MacFix) {
                // The sender's fingerprint is ignored, other message types are dropped, and a
                // permission name that fromWire cannot map to a value yields null, so nothing is
                // fixed.
                MacPermission.fromWire(message.permission)?.let { fix(it) }
            }
        }
    }

    /** Streams from [mac] and raises the window. */
    fun open(mac: Fingerprint) {
        // The client is opened before the window is shown.
        client.open(mac)
        window.show()
    }

    /** Stops the stream and closes the window. */
    fun close() {
        // The stream is stopped through the presenter's Close event rather than on the client
        // directly, so the shared state machine goes through its own close path.
        window.close()
        presenter.onEvent(RemoteScreenEvent.Close)
    }

    /**
     * Kept private because only this class reads the tick interval and screen size.
     */
    private companion object {
        /** How often the client ticks. */
        const val TICK_MS = 1_000L

        /** The main screen's size in device pixels, or 2880×1800 when it can't be read. */
        fun mainScreenPixels(): Pair<Int, Int> = runCatching {
            // Any failure in reading the screen, such as a headless environment, is caught by
            // runCatching and gives the 2880×1800 fallback instead.
            val configuration = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .defaultScreenDevice.defaultConfiguration
            // Only the horizontal scale is read and applied to both sides. For example, bounds of
            // 1512×982 at scale 1.5 give 2268×1473, and 1440×900 at scale 2.0 gives 2880×1800.
            val scale = configuration.defaultTransform.scaleX
            (configuration.bounds.width * scale).roundToInt() to (configuration.bounds.height * scale).roundToInt()
        }.getOrDefault(2880 to 1800)
    }
}
