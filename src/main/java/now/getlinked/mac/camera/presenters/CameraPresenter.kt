/*
 * Runs the Mac side of Link Camera: it turns the connected peers into the list of devices, keeps
 * the page state in a StateFlow, and starts or stops a device's camera through MacCameraService
 * whenever WebcamDemand, the window or the user asks. Video bytes arrive through video() and are
 * buffered until started() arms a decoder from WebcamFeeds; after that they are fed straight to
 * it, and the decoder decodes, previews and counts frames. While apps use the webcam, a loop
 * reports frame times to WebcamWatchdog and follows the step it returns: restart the decoder, ask
 * the device again, or retry the demand. The decoder fields are shared with the video path under
 * feedLock, and ended() resets all of them on every way a share stops.
 */
package now.getlinked.mac.camera.presenters

import androidx.compose.ui.graphics.ImageBitmap
import java.util.concurrent.atomic.AtomicLong
import kotlin.collections.ArrayDeque
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import now.getlinked.access.application.MacFeatureAccess
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.camera.application.MacCameraService
import now.getlinked.camera.application.WebcamDemand
import now.getlinked.camera.application.WebcamWatchdog
import now.getlinked.camera.domain.CameraLens
import now.getlinked.camera.domain.CameraMessage
import now.getlinked.camera.domain.Lens
import now.getlinked.camera.domain.WebcamChoice
import now.getlinked.camera.domain.WebcamRequest
import now.getlinked.camera.domain.ZoomRange
import now.getlinked.camera.ports.MacCameraSink
import now.getlinked.camera.ports.WebcamChoiceStore
import now.getlinked.camera.ui.CameraDevice
import now.getlinked.camera.ui.CameraEvent
import now.getlinked.camera.ui.CameraStatus
import now.getlinked.camera.ui.CameraUiState
import now.getlinked.camera.ui.SavedWebcam
import now.getlinked.camera.ui.StopReason
import now.getlinked.camera.ui.WebcamSetup
import now.getlinked.display.domain.AnnexB
import now.getlinked.features.application.FeatureAvailability
import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.ports.LinkChannel
import now.getlinked.mac.camera.ports.CameraFrame
import now.getlinked.mac.camera.ports.VirtualCamera
import now.getlinked.mac.camera.ports.WebcamFeed
import now.getlinked.mac.camera.ports.WebcamFeeds
import now.getlinked.mac.camera.ports.WebcamUse
import now.getlinked.mac.screen.ports.DecoderFallback
import now.getlinked.mac.screen.ports.DecoderUnavailable
import now.getlinked.telemetry.application.Telemetry
import now.getlinked.access.domain.FeatureBlock

/**
 * Drives the mac window of Link Camera and owns the share.
 *
 * The [MacCameraService] runs the exchange with the device and the [WebcamFeeds] the decoders; this class holds
 * the state of the page. The window's preview, the apps' demand and the user's "Start" are separate inputs to [demand].
 *
 * @property feeds the decoders for the shared pictures.
 * @property webcam the mac's virtual camera.
 * @property scope carries the demand, the exchange and the picture watch.
 * @property preview turns a decoded frame into a picture for the window.
 * @property setupThread runs the webcam setup checks, the installer and saving the choice.
 * @property nameOf the name shown for a peer.
 * @property access the per-device permission check for the camera.
 * @property disclose shows the disclosure, then runs what it's given.
 * @property allowed whether the camera may be started at all.
 * @property refused called when [allowed] says no.
 * @property choices the remembered choice.
 * @property route the route to a device, which sizes the request.
 * @property log where the watchdog's actions are written.
 * @property now the clock the watchdog and the zoom pacing count against.
 * @property watchdog the supervisor of the picture.
 * @property watchEvery how long between looks at the picture.
 * @property features whether a device's webcam feature is ready.
 * @param link the link to the devices.
 * @param linger how long the stream is held after the demand ends.
 * @param decoderFallbacks fallbacks of the decoder, shown in the state.
 */
class CameraPresenter(
    link: LinkChannel,
    private val feeds: WebcamFeeds,
    private val webcam: VirtualCamera,
    private val scope: CoroutineScope,
    private val preview: (CameraFrame) -> ImageBitmap,
    private val setupThread: CoroutineDispatcher = Dispatchers.IO,
    private val nameOf: (LinkPeer) -> String = { it.name },
    private val access: MacFeatureAccess? = null,
    private val disclose: (() -> Unit) -> Unit = { it() },
    private val allowed: () -> Boolean = { true },
    private val refused: () -> Unit = {},
    private val choices: WebcamChoiceStore = WebcamChoiceStore.None,
    private val route: (String) -> LinkRoute? = { null },
    linger: Duration = WebcamDemand.LINGER,
    private val log: (String) -> Unit = {},
    private val now: () -> Long = { System.currentTimeMillis() },
    private val watchdog: WebcamWatchdog = WebcamWatchdog(),
    private val watchEvery: Duration = 1.seconds,
    private val features: FeatureAvailability,
    decoderFallbacks: Flow<DecoderFallback> = emptyFlow(),
) : MacCameraSink {
    // The service gets this presenter as its sink, so started, lenses, video and stopped below are
    // its way back in.
    val service = MacCameraService(link, this, { features.ready(it, FeatureId.Webcam) })
    // Loaded once at construction and replaced by save(); the selection, zoom and turn helpers
    // below all read it.
    private var choice = choices.load()
    // Before any device connects, the state already selects the saved device and lens; a zoom that
    // was never saved reads as 1.
    private val mutableState = MutableStateFlow(
        CameraUiState(
            devices = emptyList(),
            selected = choice.device,
            lens = choice.lens,
            zoom = choice.zoom ?: 1f,
            saved = choice.saved(),
            turn = choice.turn(choice.device),
        ),
    )
    val state: StateFlow<CameraUiState> = mutableState.asStateFlow()
    private val mutableFrame = MutableStateFlow<ImageBitmap?>(null)
    val frame: StateFlow<ImageBitmap?> = mutableFrame.asStateFlow()
    // Counts every decoded frame across all decoders; it goes up in onDecoded and is never reset.
    private val mutableDecoded = MutableStateFlow(0L)
    val decoded: StateFlow<Long> = mutableDecoded.asStateFlow()
    // The current feed, or null when nothing is shared; it is swapped and cleared only under
    // feedLock.
    private var decoder: WebcamFeed? = null
    // Kept so that each new decoder starts with the window's preview on or off.
    private var previewing = false
    // The size the apps last asked for; new decoders are created at this width and height.
    private var size = 1920 to 1080

    /** Starts and stops the camera as the window, the apps and the user want it. */
    val demand = WebcamDemand(scope, running = { running }, start = ::startSaved, stop = ::stopForApps, linger = linger)
    // Non-null while watching, which makes watchWebcam do nothing the second time.
    private var webcamWatch: AutoCloseable? = null
    // The rotation from the last Started message; restartDecoder adds the user's turn to it.
    private var deviceRotation = 0
    // Guards decoder, config, streaming, early and earlyBytes, which video(), restartDecoder and
    // ended all touch.
    private val feedLock = Any()
    // The last parameter sets seen; each new decoder gets them first so it can decode right away.
    private var config: ByteArray? = null
    // Becomes true only when started() arms a decoder; until then video() holds the bytes in
    // early.
    private var streaming = false
    private val early = ArrayDeque<ByteArray>()
    private var earlyBytes = 0
    // Atomic because onDecoded writes it and the watch loop reads it; toldFrameAt records what the
    // watchdog has already been told.
    private val lastFrameAt = AtomicLong(0L)
    private var toldFrameAt = 0L
    private var watching: Job? = null
    // The request last sent, with the state's lens; askAgainIfRouteChanged compares it with a
    // fresh request, and pushZoom keeps its zoom current.
    private var asked: CameraMessage.Start? = null
    private val lensesByDevice = mutableMapOf<String, CameraMessage.Lenses>()
    // Half of Long.MIN_VALUE, so that the first wait in sendZoom (zoomSentAt + 100 − now) is a
    // large negative number and doesn't overflow to a positive one, as Long.MIN_VALUE + 100 − now
    // would.
    private var zoomSentAt = Long.MIN_VALUE / 2
    private var zoomSend: Job? = null
    // The devices already asked for their lenses, so each present device is asked only once.
    private val askedLenses = mutableSetOf<String>()

    init {
        // The feature changes only trigger a recount; their value is dropped, and the peers are
        // filtered again in devicesChanged.
        combine(link.connected, this.features.changes) { peers, _ -> peers }
            .onEach { devicesChanged(it) }
            .launchIn(this.scope)
        // A webcam fallback raises the notice while previewing; closed() or DecoderNoticeShown clears it.
        decoderFallbacks.onEach { onDecoderFallback(it) }.launchIn(this.scope)
        // An access decision for the selected device starts the camera, or ends it as Off.
        access?.register(DeviceFeature.Camera, FeatureAccessListener(this))
    }

    // Waiting counts as running too, so a request still in flight is neither sent again nor
    // started twice.
    private val running get() = mutableState.value.status.let { it == CameraStatus.Live || it == CameraStatus.Waiting }

    /** The window opened, showing [device] if one is given. */
    fun opened(device: String? = null) {
        // Only a different device rebuilds the state, so the zoom and turn of the device already
        // shown are kept.
        device?.let { id -> mutableState.update { if (it.selected == id) it else id.showing(it) } }
        refreshWebcam { webcam.setup() }
    }

    /** Starts [device] at the user's request. */
    fun use(device: String) {
        // The manual wish is recorded before the early return, so it counts even when this device
        // already runs.
        demand.manual(true)
        if (running && mutableState.value.selected == device) return
        mutableState.update { if (it.selected == device) it else device.showing(it) }
        start()
    }

    /** The plan ended: stops the camera if it runs. */
    fun planEnded() {
        // The demand hears of the end even when nothing runs.
        demand.ended()
        if (!running) return
        service.stop()
        ended(CameraStatus.Off)
    }

    /**
     * The window is shown: previews the picture.
     */
    fun windowShown() {
        // The flag is set before the demand can start anything, so a decoder made afterwards
        // previews.
        showPreview(true)
        demand.preview(true)
    }

    /**
     * The window closed: stops the preview and clears the decoder notice.
     */
    fun closed() {
        showPreview(false)
        mutableState.update { if (it.decoderNotice) it.copy(decoderNotice = false) else it }
        demand.preview(false)
    }

    // The flag is stored for later decoders and also applied to the current one; turning it off
    // clears the last picture so that a stale frame isn't shown.
    private fun showPreview(on: Boolean) {
        previewing = on
        decoder?.preview(on)
        if (!on) mutableFrame.value = null
    }

    /**
     * Starts being told whether an app is using the Mac's webcam.
     */
    fun watchWebcam() {
        if (webcamWatch != null) return
        // Each report is handed to the scope before it is handled.
        webcamWatch = webcam.watch { use -> scope.launch { webcamUsed(use) } }
    }

    /**
     * Apps started or stopped using the webcam, at the given size.
     */
    fun webcamUsed(use: WebcamUse) {
        mutableState.update { it.copy(appsUsing = use.inUse) }
        // A new size counts only while apps use the webcam, and only a running decoder is rebuilt
        // for it; for example, 1280×720 asked while decoding at 1920×1080 brings up a new decoder
        // at 1280×720.
        if (use.inUse && size != use.width to use.height) {
            size = use.width to use.height
            if (decoder != null) restartDecoder()
        }
        demand.apps(use.inUse)
        // The picture is watched only while apps use the webcam.
        if (use.inUse) watchPicture() else stopWatchingPicture()
    }

    /** Handles an event from the window. */
    fun onEvent(event: CameraEvent) {
        Telemetry.action(event)
        // A snapshot taken before any update, so the comparisons below see the old values.
        val state = mutableState.value
        when (event) {
            is CameraEvent.Select -> {
                // showing() takes the new device's saved zoom and turn but keeps the lens; a live
                // decoder is rebuilt for the turn, and a running share asks the new device.
                mutableState.update { event.id.showing(it) }
                if (decoder != null) restartDecoder()
                if (running) start()
            }

            is CameraEvent.LensChanged -> {
                // A different lens needs a new Start, because pushZoom only sends zoom.
                if (event.lens == state.lens) return
                mutableState.update { it.copy(lens = event.lens) }
                if (running) start()
            }

            is CameraEvent.ZoomChanged -> {
                val range = state.zoomRange
                // Without a range from the device, the zoom is taken as given.
                val zoom = if (range != null) range.clamp(event.zoom) else event.zoom
                if (zoom == state.zoom) return
                mutableState.update { it.copy(zoom = zoom) }
                // Zoom goes to the device only while the back lens runs; otherwise it stays in the
                // state and travels with the next request through askedZoom.
                if (running && state.lens == Lens.Back) sendZoom()
            }

            // A quarter turn more; the decoder applies it when it restarts.
            CameraEvent.Turn -> {
                // For example, a turn of 270 becomes (270 + 90) % 360 = 0.
                mutableState.update { it.copy(turn = (it.turn + QUARTER) % FULL_TURN) }
                if (decoder != null) restartDecoder()
            }

            CameraEvent.Start -> {
                demand.manual(true)
                start()
            }

            CameraEvent.Stop -> {
                demand.manual(false)
                service.stop()
                ended(CameraStatus.Off)
            }

            CameraEvent.Save -> save()

            CameraEvent.SaveShown -> mutableState.update { it.copy(savedNotice = false) }

            CameraEvent.DecoderNoticeShown -> mutableState.update { it.copy(decoderNotice = false) }

            // Only approval, a missing install or a failed install lead to an action; the other
            // setups ignore the event.
            CameraEvent.SetUpWebcam -> when (state.webcam) {
                // Opens the settings for approval and checks the setup again.
                WebcamSetup.NeedsApproval -> disclose {
                    webcam.openSettings()
                    refreshWebcam { webcam.setup() }
                }

                WebcamSetup.NotInstalled, is WebcamSetup.Failed -> disclose {
                    // Installing is shown at once, and installing = true lets the installer's
                    // result replace it.
                    mutableState.update { it.copy(webcam = WebcamSetup.Installing) }
                    refreshWebcam(installing = true) { webcam.install() }
                }

                WebcamSetup.Ready,
                WebcamSetup.Installing,
                WebcamSetup.NeedsRestart,
                WebcamSetup.Unsupported,
                -> Unit
            }
        }
    }

    // The rotation is stored before the decoder restarts so that it is part of the new rotation;
    // the lens the device reports replaces the one asked for, and armed ends the buffering.
    override fun started(peer: Fingerprint, started: CameraMessage.Started) {
        deviceRotation = started.rotation
        mutableState.update { it.copy(lens = started.lens, status = CameraStatus.Live) }
        restartDecoder(armed = true)
    }

    /**
     * Remembers the lenses of a device. Only the selected device's lenses are shown.
     *
     * When the zoom sat exactly on a back lens, it follows that lens to its zoom in the new list.
     */
    override fun lenses(peer: Fingerprint, lenses: List<CameraLens>, zoom: ZoomRange?) {
        // Lenses are kept for every device, but only the selected one's reach the state.
        val previous = lensesByDevice[peer.value]?.lenses.orEmpty()
        lensesByDevice[peer.value] = CameraMessage.Lenses(lenses, zoom)
        mutableState.update { state ->
            if (state.selected != peer.value) {
                state
            } else {
                // For example, if the back lens with id b2 sat at zoom 2 and the state zoom is 2,
                // while the new list puts b2 at 3, the zoom moves to 3; if no lens matched, or b2
                // is gone, the zoom stays.
                val atLens = previous.firstOrNull { it.facing == Lens.Back && it.zoom == state.zoom }
                val moved = atLens?.let { old -> lenses.firstOrNull { it.id == old.id }?.zoom }
                state.copy(lenses = lenses, zoomRange = zoom, zoom = moved ?: state.zoom)
            }
        }
    }

    override fun video(peer: Fingerprint, bytes: ByteArray) {
        // Until the decoder streams, up to EARLY_MAX_BYTES of the stream are held for it.
        synchronized(feedLock) {
            // Once a chunk would pass the cap it is dropped and the chunks already held stay; for
            // example, with 500 KiB held, a 20 KiB chunk makes 520 > 512 and is dropped.
            when {
                streaming -> feed(bytes)
                earlyBytes + bytes.size <= EARLY_MAX_BYTES -> {
                    early.addLast(bytes)
                    earlyBytes += bytes.size
                }
            }
        }
    }

    /** Keeps the latest parameter sets for the next decoder and feeds the current one. */
    private fun feed(bytes: ByteArray) {
        // The parameter sets are stored even when there is no decoder yet, so the next one can
        // start from them.
        if (AnnexB.startsParameterSets(bytes)) config = bytes
        decoder?.feed(bytes)
    }

    // A stop from the device also ends the demand; its reason is mapped by toStopReason, where
    // null or an unknown word counts as the user's stop.
    override fun stopped(peer: Fingerprint, reason: String?) {
        demand.ended()
        ended(CameraStatus.Stopped(reason.toStopReason()))
    }

    /** Stops watching, closes the exchange and ends the share. */
    fun close() {
        // The webcam watch and the picture watch stop before the exchange closes; ended then
        // releases the decoder.
        webcamWatch?.close()
        webcamWatch = null
        stopWatchingPicture()
        service.close()
        ended(CameraStatus.Off)
    }

    private fun start(): Boolean {
        val state = mutableState.value
        // With no selection, or with a selected device that isn't connected, it returns false and
        // leaves the state as it was.
        val device = state.selected?.let { id -> state.devices.firstOrNull { it.id == id } } ?: return false
        // Not allowed: say so and stay off.
        if (!allowed()) {
            refused()
            ended(CameraStatus.Off)
            return false
        }
        // An answer from the access check keeps the camera off.
        if (access?.tried(Fingerprint(device.id), DeviceFeature.Camera) != null) {
            ended(CameraStatus.Off)
            return false
        }
        // The route may be null, and the zoom is asked only on the back lens when it isn't 1.
        val request = WebcamRequest.of(state.lens, route(device.id), state.askedZoom())
        // If the service refuses, the status isn't touched.
        if (!service.use(Fingerprint(device.id), state.lens, request)) return false
        // The lens is copied in so that a later comparison in askAgainIfRouteChanged matches a
        // request built the same way.
        asked = request.copy(lens = state.lens)
        // A pending zoom send is cancelled, since the new request already carries the zoom.
        zoomSend?.cancel()
        // Waiting lasts until started() arrives and sets Live.
        mutableState.update { it.copy(status = CameraStatus.Waiting) }
        return true
    }

    /**
     * Selects the saved device and lens, and starts it.
     */
    private fun startSaved(): Boolean {
        // It does nothing if nothing is saved or the saved device isn't connected; showing()
        // brings in the saved zoom and turn, and the saved lens replaces the current one.
        val device = choice.device ?: return false
        if (mutableState.value.devices.none { it.id == device }) return false
        mutableState.update { device.showing(it).copy(lens = choice.lens) }
        return start()
    }

    // Also used by the access listener.
    private fun stopForApps() {
        service.stop()
        ended(CameraStatus.Off)
    }

    /**
     * Saves what's offered now, so that it can be set up automatically in the next session.
     */
    private fun save() {
        val state = mutableState.value
        val device = state.selected ?: return
        // A zoom of 1 is stored as none; loading turns none back into 1.
        choice = choice.saving(device, state.lens, state.savedZoom.takeIf { it != 1f }, state.turn)
        val saved = choice
        mutableState.update { it.copy(saved = saved.saved(), savedNotice = true) }
        // The write runs on setupThread and nobody waits for it; the state already shows the saved
        // choice.
        scope.launch { withContext(setupThread) { choices.save(saved) } }
        // The saved device may now be started on demand, so try again.
        demand.retry()
    }

    private fun restartDecoder(armed: Boolean = false) {
        // The device's rotation plus the user's turn.
        val rotation = (deviceRotation + mutableState.value.turn) % FULL_TURN
        // The feed is built outside the lock; its callbacks hand their work to the scope, and an
        // overrun or a missing key frame asks the device for a keyframe.
        val feed = try {
            feeds.start(
                rotation = rotation,
                width = size.first,
                height = size.second,
                preview = previewing,
                onFailed = { reason -> scope.launch { decoderFailed(reason) } },
                onBehind = {
                    log("Link Camera: the decoder fell behind; dropped to the next key frame")
                    scope.launch { service.keyframe() }
                },
                onKeyFrame = { scope.launch { service.keyframe() } },
                onDecoded = {
                    lastFrameAt.set(now())
                    mutableDecoded.update { it + 1 }
                },
                onPreview = { mutableFrame.value = preview(it) },
            )
        } catch (_: DecoderUnavailable) {
            // No decoder: stop and show why.
            service.stop()
            ended(CameraStatus.Stopped(StopReason.NoDecoder))
            return
        }
        // Under the lock the old decoder closes, the new one gets the stored parameter sets and
        // then the held bytes, so no chunk from video() slips between them.
        val asked = synchronized(feedLock) {
            // A fresh start while already streaming needs a new keyframe for the new decoder.
            val wasStreaming = armed && streaming
            decoder?.close()
            decoder = feed
            if (armed) streaming = true
            config?.let(feed::feed)
            // Called whether or not the decoder is armed; while it isn't, video() keeps filling
            // the buffer.
            drainEarly()
            wasStreaming
        }
        // The keyframe is asked for outside the lock.
        if (asked) service.keyframe()
    }

    /** Feeds the held stream from its first parameter sets on; what comes before can't be decoded. */
    private fun drainEarly() {
        val held = early.toList()
        early.clear()
        earlyBytes = 0
        // For example, held [frame, parameter sets, frame] feeds the last two; if no chunk starts
        // with parameter sets, all of them are dropped. Feeding through feed() also updates
        // config.
        held.indexOfFirst(AnnexB::startsParameterSets)
            .takeIf { it >= 0 }
            ?.let { held.drop(it).forEach(::feed) }
    }

    /** Tells the watchdog that the decoder stopped. */
    private fun decoderFailed(reason: String) {
        // A late report after ended() has released the decoder is ignored.
        if (decoder == null) return
        log("Link Camera: the decoder for ${deviceName()} stopped ($reason)")
        watchdog.decoderFailed()
    }

    /** Looks at the picture every [watchEvery] while apps use the webcam. */
    private fun watchPicture() {
        // Only one loop runs at a time; the first look comes after one full watchEvery.
        if (watching?.isActive == true) return
        watching = scope.launch {
            while (isActive) {
                delay(watchEvery)
                lookAtPicture()
            }
        }
    }

    private fun stopWatchingPicture() {
        watching?.cancel()
        watching = null
    }

    /** Tells the watchdog about new frames and follows the step it gives. */
    internal fun lookAtPicture() {
        val seen = lastFrameAt.get()
        // Each frame time is reported to the watchdog only once.
        if (seen > toldFrameAt) {
            toldFrameAt = seen
            watchdog.frame(seen)
        }
        val camera = when (mutableState.value.status) {
            CameraStatus.Live -> WebcamWatchdog.Camera.Live
            CameraStatus.Waiting -> WebcamWatchdog.Camera.Asked
            else -> WebcamWatchdog.Camera.NotRunning
        }
        // Apps using the webcam count only while the demand isn't declined.
        when (val step = watchdog.tick(now(), demand.appsUsing && !demand.declined, camera)) {
            // While the picture is fine and live, the loop also checks whether the route now calls
            // for a different request.
            WebcamWatchdog.Step.None -> if (camera == WebcamWatchdog.Camera.Live) askAgainIfRouteChanged()

            is WebcamWatchdog.Step.RestartDecoder -> {
                log(
                    "Link Camera: no picture from ${deviceName()} for ${step.quietMillis / 1_000} s; " +
                        "restarting the decoder and asking for a keyframe",
                )
                // Only an existing decoder is rebuilt, but the keyframe is asked for either way;
                // quietMillis is shown in whole seconds, so 4500 reads as 4.
                if (decoder != null) restartDecoder()
                service.keyframe()
            }

            is WebcamWatchdog.Step.AskAgain -> {
                log(
                    "Link Camera: still no picture from ${deviceName()} after ${step.quietMillis / 1_000} s; " +
                        "asking for its camera again (try ${step.attempt})",
                )
                // start() returns false when no connected device is selected, when the camera
                // isn't allowed or access answered, or when the service refuses.
                if (!start()) log("Link Camera: couldn't ask ${deviceName()} for its camera (not connected, or no camera to share)")
            }

            is WebcamWatchdog.Step.Retry -> {
                log("Link Camera: apps use it but the camera isn't running; starting it again (try ${step.attempt})")
                // The demand tries the saved choice again through startSaved.
                demand.retry()
            }
        }
    }

    /** Asks again when a changed route changes the request for the live camera. */
    private fun askAgainIfRouteChanged() {
        val state = mutableState.value
        val device = state.selected ?: return
        val asked = asked ?: return
        // Built the same way as in start(), so only a change in the route, the lens or the zoom
        // makes it differ from asked; start() then sends it and sets Waiting.
        val wanted = WebcamRequest.of(state.lens, route(device), state.askedZoom()).copy(lens = state.lens)
        if (wanted == asked) return
        log(
            "Link Camera: the route to ${deviceName()} changed; asking for ${wanted.maxSize} px " +
                "at ${wanted.bitrate / 1_000_000} Mbps",
        )
        start()
    }

    // Falls back to "the device" when the selection isn't in the list.
    private fun deviceName() =
        mutableState.value.let { state -> state.devices.firstOrNull { it.id == state.selected } }?.name ?: "the device"

    // Every stop ends here: the decoder state is reset under the lock, then the picture is
    // cleared, the webcam goes idle and the status is set.
    private fun ended(status: CameraStatus) {
        synchronized(feedLock) {
            decoder?.close()
            decoder = null
            config = null
            streaming = false
            early.clear()
            earlyBytes = 0
        }
        mutableFrame.value = null
        webcam.idle()
        mutableState.update { it.copy(status = status) }
    }

    private fun devicesChanged(peers: List<LinkPeer>) {
        // Only devices that offer the camera and whose webcam feature is ready.
        val values = peers.filter { it.offers("camera") && features.ready(it.fingerprint, FeatureId.Webcam) }
        val devices = values.map { CameraDevice(id = it.fingerprint.value, name = nameOf(it)) }
        // Forgets the lenses of gone devices and asks new ones for theirs.
        val ids = devices.map(CameraDevice::id).toSet()
        lensesByDevice.keys.retainAll(ids)
        askedLenses.retainAll(ids)
        // add() is true only for ids not yet asked, so each new device is asked once; a device
        // that leaves is forgotten and is asked again when it comes back.
        devices.filter { askedLenses.add(it.id) }.forEach { service.askLenses(Fingerprint(it.id)) }
        // A present selection is kept, otherwise the first device is selected; with no devices the
        // old selection stays even though it is absent. For example, with A selected and gone, [B,
        // C] selects B.
        mutableState.update { state ->
            val selected = state.selected?.takeIf { id -> devices.any { it.id == id } }
                ?: devices.firstOrNull()?.id ?: state.selected
            // A change of selection loads the turn and zoom saved for the new device, or 1 when it
            // isn't the saved one.
            val turn = if (selected == state.selected) state.turn else choice.turn(selected)
            val zoom = if (selected == state.selected) state.zoom else selected.zoomFor()
            state.copy(
                devices = devices,
                selected = selected,
                lenses = selected.lensesOf(),
                zoomRange = selected.zoomRangeOf(),
                zoom = zoom,
                turn = turn,
            )
        }
        // The saved device is present, so it may be started.
        if (choice.device != null && devices.any { it.id == choice.device }) demand.retry()
    }

    private fun String?.lensesOf() = this?.let { lensesByDevice[it]?.lenses }.orEmpty()

    private fun String?.zoomRangeOf() = this?.let { lensesByDevice[it]?.zoom }

    /** The saved zoom for the saved device, otherwise 1. */
    private fun String?.zoomFor() = this
        ?.takeIf { it == choice.device }
        ?.let { choice.zoom }
        ?: 1f

    /**
     * The state showing this device, with its lenses, zoom and turn.
     */
    private fun String.showing(showingState: CameraUiState) = showingState.copy(
        selected = this,
        lenses = lensesOf(),
        zoomRange = zoomRangeOf(),
        zoom = zoomFor(),
        turn = choice.turn(this),
    )

    /** The zoom to ask for: only on the back lens, and only when it isn't 1. */
    private fun CameraUiState.askedZoom() = zoom.takeIf { lens == Lens.Back && it != 1f }

    /**
     * Sends the zoom at most once every [ZOOM_EVERY_MS].
     */
    private fun sendZoom() {
        // While a delayed send is pending, nothing more is scheduled; that send reads the state
        // when it runs, so the latest zoom goes out. For example, a send at 1000 and a change at
        // 1040 wait 60 ms and push at 1100.
        if (zoomSend?.isActive == true) return
        val wait = zoomSentAt + ZOOM_EVERY_MS - now()
        if (wait <= 0) {
            pushZoom()
        } else {
            zoomSend = scope.launch {
                delay(wait)
                pushZoom()
            }
        }
    }

    /**
     * Sends the current zoom to the running back camera.
     */
    private fun pushZoom() {
        val state = mutableState.value
        // The share may have stopped or changed lens during the wait.
        if (!running || state.lens != Lens.Back) return
        zoomSentAt = now()
        // asked follows only a zoom the service accepted, so the route check compares what the
        // device was really sent.
        if (service.zoom(state.zoom)) asked = asked?.copy(zoom = state.askedZoom())
    }

    /**
     * Checks the setup of the Mac's webcam.
     */
    fun checkWebcam() = refreshWebcam { webcam.setup() }

    // The check runs on setupThread.
    private fun refreshWebcam(installing: Boolean = false, check: () -> WebcamSetup) {
        scope.launch {
            val setup = withContext(setupThread) { check() }
            mutableState.update { state ->
                val kept = !installing && (
                    state.webcam == WebcamSetup.Installing ||
                        state.webcam is WebcamSetup.Failed && setup == WebcamSetup.NotInstalled
                    )
                // A plain check doesn't replace Installing, and it doesn't turn a Failed install
                // into NotInstalled, so the failure stays shown; the installer's own result always
                // applies.
                if (kept) state else state.copy(webcam = setup)
            }
        }
    }

    // The early cap is 512 × 1024 = 524,288 bytes, and the zoom pacing is 100 ms.
    private companion object {
        /** The most of the stream held before the decoder starts. */
        private const val EARLY_MAX_BYTES = 512 * 1024

        /**
         * The least time between zoom messages.
         */
        private const val ZOOM_EVERY_MS = 100L

        /**
         * Turns are counted in degrees and always kept below 360.
         */
        private const val QUARTER = 90
        private const val FULL_TURN = 360

        /** The saved choice as the state shows it. */
        fun WebcamChoice.saved() = device?.let {
            // With no saved device there is nothing to show; a zoom that wasn't saved reads as 1.
            SavedWebcam(id = it, lens = lens, turn = turn(it), zoom = zoom ?: 1f)
        }

        /** The stop reason for the reason the device gives. */
        fun String?.toStopReason() = when (this) {
            "disconnected" -> StopReason.Disconnected
            "unavailable" -> StopReason.Unavailable
            "busy" -> StopReason.Busy
            else -> StopReason.User
        }
    }

    /*
     * Reacts to feature-access decisions for the currently selected peer: allowed starts the camera,
     * refused ends it as Off.
     */
    internal class FeatureAccessListener(private val presenter: CameraPresenter): MacFeatureAccess.Listener{
        override fun allowed(peer: Fingerprint){
            // Decisions about any other peer are ignored.
            if(peer.value == presenter.mutableState.value.selected)
                presenter.start()
        }

        override fun refused(peer: Fingerprint, block: FeatureBlock){
            // The block reason is not consulted, so any refusal ends with Off.
            if(peer.value == presenter.mutableState.value.selected)
                presenter.ended(CameraStatus.Off)
        }
    }

    /*
     * Flags an error on the camera state when the webcam stream falls back, but only while previewing.
     */
    internal suspend fun CameraPresenter.onDecoderFallback(event: DecoderFallback){
        if(event.stream != DecoderFallback.Stream.Webcam)
            return
        if(previewing)
            mutableState.update { it.copy(decoderNotice = true) }
    }

    /*
     * Forwards a changed peer list to the presenter's devicesChanged handler.
     */
    internal suspend fun CameraPresenter.onDevicesChanged(peers: List<LinkPeer>){
        devicesChanged(peers)
    }

    /*
     * Stores the given webcam choice through the presenter's choices store.
     */
    internal suspend fun CameraPresenter.persistChoice(saved: WebcamChoice){
        choices.save(saved)
    }

    /*
     * Defers a zoom push; cancelling the coroutine during the wait skips the push.
     */
    // Waits the given time, then pushes the zoom.
    internal suspend fun CameraPresenter.pushZoomAfter(wait: Long){
        delay(wait)
        pushZoom()
    }

    /*
     * Passes a decoder failure reason, possibly null, on to decoderFailed.
     */
    internal suspend fun CameraPresenter.reportDecoderFailure(reason: String?){
        decoderFailed(reason ?: "no reason given")
    }

    /*
     * Delegates a per-peer webcam readiness check to the presenter's features, without suspending.
     */
    // Whether the webcam feature is ready on the given peer.
    internal fun CameraPresenter.isWebcamReady(fingerprint: Fingerprint): Boolean {
        return features.ready(fingerprint, FeatureId.Webcam)
    }
}
