/*
 * Streams the device camera to one peer at a time over the link and adapts the encoder bitrate
 * while it runs. A handler registered at construction takes camera messages: an admitted `Start`
 * sets `mac` and resets the per-slot state, starts a fresh `AdaptiveBitrate`, reads the route and
 * arms the tick. Encoded output enters through `video`, which stores parameter sets, counts frames
 * and flags refused sends. Session events and ticks feed key-frame asks and the adaptation. Every
 * handler checks the sender against `mac`. Each stop path clears `mac` and then calls `endBitrate`
 * to drop the slot state.
 */
package now.getlinked.camera.application

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.access.ports.FeatureGate
import now.getlinked.camera.domain.CameraMessage
import now.getlinked.camera.domain.CameraMessages
import now.getlinked.camera.ports.DeviceCamera
import now.getlinked.link.application.KeyFrameThrottle
import now.getlinked.link.application.VideoGate
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.domain.VideoDelivery
import now.getlinked.link.domain.VideoFrame
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.linkhealth.application.SenderHealth
import now.getlinked.linkhealth.domain.HealthRoute
import now.getlinked.linkhealth.domain.HealthStream
import now.getlinked.screen.domain.AdaptiveBitrate

/**
 * Converts between the kbps that `AdaptiveBitrate` works in and the bits per second carried by
 * `request.bitrate` and taken by `setBitrate`; for example 2_500_000 / KBPS = 2500.
 */
private const val KBPS = 1000

/**
 * Streams the device camera to one peer over the link, answering its `Start` with a capture
 * from [DeviceCamera] and adapting the encoder bitrate to how the video is delivered.
 */
class CameraShare(
  private val link: LinkChannel,
  private val camera: DeviceCamera,
  private val gate: FeatureGate = FeatureGate.OPEN,
  private val after: ((Long, () -> Unit) -> () -> Unit)? = null,
  private val timeSource: TimeSource = TimeSource.Monotonic,
  private val scope: CoroutineScope? = null,
) {
  /** The peer being streamed to, or `null` when not streaming. */
  @Volatile
  var mac: Fingerprint? = null
    /**
     * Written only by `start`, `stopped` and `endCamera`.
     */
    private set

  /** Paces frames by the video waiting on the camera channel for the current peer. */
  private val videoGate: VideoGate =
    VideoGate({ mac?.let { link.videoWaiting(it, ChannelId.CameraVideo) } ?: 0 }, ::nowMs)

  /**
   * Every slot starts lossy and is switched only by `routeMoved`; it is passed to every
   * `sendVideo` and decides whether a tick reads the backlog.
   */
  @Volatile
  private var lossyVideo = true
  /**
   * Shared by peer `Keyframe` requests and drop-triggered asks; `video` marks each key frame sent
   * on it.
   */
  private val keyFrameSent: KeyFrameThrottle = KeyFrameThrottle(timeSource)

  /**
   * Counts delivered non-Essential frames; each tick reads and zeroes it in one `getAndSet`, so a
   * frame counted during the tick is kept for the next one.
   */
  private val framesSent: AtomicInteger = AtomicInteger(0)

  /** The parameter sets the current slot opened with, resent by [resendStreamStart]. */
  @Volatile
  private var parameters: ByteArray? = null

  /**
   * The bitrate adaptation in force for the live slot, stepped on each tick from the frames sent
   * and on each dropped frame. `null` while no slot runs.
   */
  private var adaptive: AdaptiveBitrate? = null

  /** The last bitrate pushed to the encoder. */
  private var appliedKbps: Int = 0
  private val health: SenderHealth = SenderHealth(HealthStream.Camera, ::nowMs)

  /** Start of this share's clock, read by [nowMs]. */
  private val origin: TimeMark = timeSource.markNow()

  /**
   * The function `after` returned for the pending tick; it is called before a new tick is armed
   * and when a slot ends.
   */
  private var nextTick: (() -> Unit)? = null
  /**
   * Kept so `close` can cancel every handler.
   */
  private val registrations: List<LinkRegistration> =
    listOf(
      link.handle(CameraMessages) { peer, msg ->
        when (msg) {
          // Answered for any peer, even when no slot runs.
          CameraMessage.ListLenses -> link.send(peer.fingerprint, CameraMessages, lensList())
          is CameraMessage.Start -> start(peer.fingerprint, msg)
          // Control messages from any peer but `mac` are ignored.
          CameraMessage.Stop -> if (peer.fingerprint == mac) endCamera()
          CameraMessage.Keyframe -> if (peer.fingerprint == mac && keyFrameSent.ask()) resendStreamStart()
          is CameraMessage.Zoom -> if (peer.fingerprint == mac) camera.zoom(msg.zoom)
          is CameraMessage.Lenses,
          is CameraMessage.Started,
          is CameraMessage.Stopped,
          -> Unit
        }
      },
      link.observeSessions(
        object : SessionListener {
          override fun moved(
            peer: LinkPeer,
            move: SessionMove,
          ) {
            if (peer.fingerprint != mac) return
            // True when the route switch already resent the parameters with a key ask.
            val generationAsked = routeMoved(move.route)
            // Avoids a second key ask: a lossy-to-reliable move with `videoLost` resends and asks
            // once in `routeMoved`, then here resends the parameters only.
            if (move.videoLost) resendStreamStart(keyGeneration = !generationAsked)
          }

          override fun closed(peer: LinkPeer) {
            if (peer.fingerprint == mac) endCamera()
          }

          override fun videoDropped(
            peer: LinkPeer,
            channel: ChannelId,
            frames: Int,
          ) {
            // Each drop on the camera channel asks for a throttled key frame and feeds the drop to
            // the adaptation, whose result `adapted` commits only if it changed.
            if (channel == ChannelId.CameraVideo && peer.fingerprint == mac) {
              askKeyFrame()
              adaptive?.let { adapted(it.dropped(nowMs())) }
            }
          }

        },
      ),
    )

  /** The bitrate the encoder is currently set to, in bits per second, or `null` while no slot runs. */
  val bitrate: Int?
    get() = adaptive?.kbps?.times(KBPS)

  /** True while the video gate has room for another frame. */
  fun room(): Boolean = videoGate.room()

  /** The lens inventory changed: sends it to the peer. A no-op while no peer is streamed to. */
  fun lensesChanged() {
    mac?.let { link.send(it, CameraMessages, lensList()) }
  }

  /** The live inventory message: what can be switched to, and the zoom range. */
  private fun lensList(): CameraMessage.Lenses = CameraMessage.Lenses(camera.lenses(), camera.zoomRange())

  /** Forwards [started] to the peer being streamed to. */
  fun started(started: CameraMessage.Started) {
    mac?.let { link.send(it, CameraMessages, started) }
  }

  /**
   * Sends one encoded frame of [kind] to the peer. Returns false when no peer is streamed to or
   * the link refused the frame.
   */
  fun video(
    bytes: ByteArray,
    kind: VideoFrame.Kind,
  ): Boolean {
    // Reads `mac` once, so a concurrent stop can't change the target partway through.
    val the = mac ?: return false
    if (kind == VideoFrame.Kind.Essential) parameters = bytes
    // The throttle and health are marked before the send, even if the link then refuses the frame.
    if (kind == VideoFrame.Kind.Key) {
      keyFrameSent.sent()
      health.keySent()
    }
    val sent = link.sendVideo(the, ChannelId.CameraVideo, VideoFrame.of(bytes, kind), lossyVideo)
    if (!sent) {
      lostVideo = true
      return false
    }
    // Parameter sets are not counted as frames for the adaptation.
    if (kind != VideoFrame.Kind.Essential) framesSent.addAndGet(1)
    if (lostVideo) {
      lostVideo = false
      // The first frame delivered after a refusal asks the camera for a key frame directly,
      // bypassing the throttle and health.
      camera.requestKeyframe()
    }
    return true
  }

  /** Set when the link refused a frame; cleared by the next delivered frame or stream start. */
  @Volatile private var lostVideo = false

  /** Resends the parameter sets the current slot opened with and, with [keyGeneration], asks for a key frame. */
  private fun resendStreamStart(keyGeneration: Boolean = true) {
    val the = mac ?: return
    // Only when the slot has seen an Essential frame.
    parameters?.let { link.sendVideo(the, ChannelId.CameraVideo, VideoFrame.of(it, VideoFrame.Kind.Essential), lossyVideo) }
    if (keyGeneration) {
      health.keyAsked()
      camera.requestKeyframe()
    }
  }

  /**
   * Applies a route verdict: records it for the health readout and switches the delivery model.
   * Returns true when the switch resent a stream start with a key frame ask.
   */
  private fun routeMoved(route: LinkRoute?): Boolean {
    // An unknown route leaves health and delivery unchanged.
    if (!VideoDelivery.known(route)) return false
    health.route = route?.let { HealthRoute.of(it) }
    val disco = VideoDelivery.lossy(route)
    // When the lane is unchanged, nothing is resent.
    if (disco == lossyVideo) return false
    lossyVideo = disco
    resendStreamStart()
    return true
  }

  /** Reads the path's current route and applies it. */
  private fun chooseSide(peer: Fingerprint) {
    // Without a scope the route is never read, so the slot stays lossy until a session move.
    val scope = scope ?: return
    scope.launch {
      val stats = link.pathStats(peer)
      val route = stats?.route
      // Only while the peer is still the one streamed to.
      if (peer == mac) routeMoved(route)
    }
  }

  /** Asks the camera for a key frame unless the throttle holds the request back. */
  private fun askKeyFrame() {
    if (!keyFrameSent.ask()) return
    health.keyAsked()
    camera.requestKeyframe()
  }

  /** Monotonic milliseconds since construction - the adaptation's clock and the health window's; immune to wall-clock steps. */
  internal fun nowMs(): Long = origin.elapsedNow().inWholeMilliseconds

  /** Commits a bitrate the adaptation settled on to the encoder, and to the readout. */
  private fun adapted(kbps: Int) {
    if (kbps == appliedKbps) return
    appliedKbps = kbps
    health.bitrate(kbps)
    // For example 1800 kbps becomes 1_800_000 bits per second.
    camera.setBitrate(kbps * KBPS)
  }

  /** Re-arms the one-second adaptation tick while a slot runs. */
  private fun scheduleTick() {
    // Without `after` there are no ticks, and the adaptation steps only on drops.
    val after = after ?: return
    nextTick?.invoke()
    nextTick =
      after(CameraShare.TICK_MS) {
        nextTick = null
        // The chain re-arms only while a peer is streamed to, so it stops after the slot ends.
        val the = mac
        if (the != null) {
          val policy = adaptive
          if (policy != null) {
            // The link's backlog is only read on the reliable lane.
            val backlog = if (lossyVideo) 0L else link.backlog(the)
            // Feeds the tick with the time, the frames since the last tick, the backlog (0 on the
            // lossy lane) and the milliseconds the video gate held frames.
            adapted(policy.tick(nowMs(), framesSent.getAndSet(0), backlog, videoGate.takeHeldMs()))
          }
          scheduleTick()
        }
      }
  }

  /**
   * Clears the per-slot adaptation state; callers clear `mac` themselves.
   */
  private fun endBitrate() {
    nextTick?.invoke()
    nextTick = null
    adaptive = null
    appliedKbps = 0
    parameters = null
    health.reset()
  }

  /** Tells the viewer this slot has ended, with [reason]. */
  fun stopped(reason: String? = "user") {
    val the = mac ?: return
    // `mac` is cleared before the message is sent, so `video` and the handlers already see no
    // peer.
    mac = null
    endBitrate()
    link.send(the, CameraMessages, CameraMessage.Stopped(reason))
  }

  /** Ends the running slot if [whose] accepts the peer behind it, telling the viewer and stopping the camera. */
  fun end(whose: (Fingerprint) -> Boolean = { true }) {
    val the = mac ?: return
    if (!whose(the)) return
    stopped()
    // Unlike `stopped` alone, this also halts the camera.
    camera.stop()
  }

  /** Stops the slot (a lifecycle stop). */
  fun close() {
    endBitrate()
    if (mac != null) {
      stopped()
      camera.stop()
    }
    // After this the share takes no more messages or session events.
    registrations.forEach { it.cancel() }
  }

  private fun start(
    peer: Fingerprint,
    request: CameraMessage.Start,
  ) {
    // A repeated `Start` from the live peer keeps the adaptation and applies the new bitrate as
    // its ceiling.
    if (mac != null && mac == peer) {
      // A new slot request while already streaming adopts the newly asked quality.
      adaptive?.ceiling(request.bitrate / KBPS)
      val ledger = adaptive ?: AdaptiveBitrate(request.bitrate / KBPS, nowMs()).also { adaptive = it }
      camera.start(request)
      // Push the settled rate to the encoder when it differs from the asked one.
      appliedKbps = ledger.kbps
      health.bitrate(ledger.kbps)
      // For example, a request of 3_000_000 gives 3000 kbps; if the ledger settled at 2200, the
      // encoder is set to 2_200_000 after `start`.
      if (ledger.kbps != request.bitrate / KBPS) camera.setBitrate(ledger.kbps * KBPS)
    } else if (mac == null) {
      // The gate decides whether this peer may use the camera.
      val admitted = gate.admit(peer, DeviceFeature.Camera)
      // A peer that is not admitted gets nothing from this method.
      if (admitted) {
        mac = peer
        // Resets per-slot state left over from any earlier slot.
        lossyVideo = true
        keyFrameSent.reset()
        lostVideo = false
        framesSent.set(0)
        // A fresh adaptation every slot, starting from the asked bitrate.
        val ledger = AdaptiveBitrate(request.bitrate / KBPS, nowMs())
        appliedKbps = ledger.kbps
        health.bitrate(ledger.kbps)
        adaptive = ledger
        // The route is read asynchronously, so capture starts lossy and may switch lanes shortly
        // after.
        chooseSide(peer)
        scheduleTick()
        camera.start(request)
      }
    } else {
      // Another peer holds the camera: refuse and tell this one so it doesn't keep waiting.
      gate.refuse(peer, DeviceFeature.Camera, FeatureBlock.Busy)
      link.send(peer, CameraMessages, CameraMessage.Stopped("busy"))
    }
  }

  /**
   * Used when the peer itself stops or closes, so no `Stopped` message is sent.
   */
  private fun endCamera() {
    mac = null
    endBitrate()
    camera.stop() // halt capture/encode now
  }

  companion object {
    /** Milliseconds between bitrate adaptation steps. */
    const val TICK_MS = 1000L
  }
}
