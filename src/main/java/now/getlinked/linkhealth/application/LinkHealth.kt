/*
 * Records connectivity-health observations for this process: callers report connect, reconnect,
 * route, media and frame-cadence outcomes, and every report becomes a HealthEvent funnelled
 * through record. record gates each event through the per-kind KindCap, fills in a missing device
 * kind, dropped count and timestamp, appends it to a bounded StateFlow ring and forwards it to
 * Telemetry.measure. Threshold-based methods filter their input before building an event, and the
 * stall and fps-dip watches decide on their own when to produce one. Thresholds, clock, cap and
 * device kind are shared by all callers. install binds the device kind and report port, and reset
 * restores defaults and unbinds the port.
 */
package now.getlinked.linkhealth.application

import kotlin.time.Clock
import kotlin.time.TimeSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.link.ports.LinkHealthReport
import now.getlinked.link.ports.LinkHealthReporting
import now.getlinked.linkhealth.domain.DeviceKindLabel
import now.getlinked.linkhealth.domain.FpsDipWatch
import now.getlinked.linkhealth.domain.HealthCode
import now.getlinked.linkhealth.domain.HealthEvent
import now.getlinked.linkhealth.domain.HealthKind
import now.getlinked.linkhealth.domain.HealthRelay
import now.getlinked.linkhealth.domain.HealthResult
import now.getlinked.linkhealth.domain.HealthRoute
import now.getlinked.linkhealth.domain.HealthStream
import now.getlinked.linkhealth.domain.HealthThresholds
import now.getlinked.linkhealth.domain.KindCap
import now.getlinked.linkhealth.domain.StallWatch
import now.getlinked.telemetry.application.Telemetry

/**
 * The connectivity-health recorder. Callers report what they observed through the methods here; each becomes a
 * [HealthEvent].
 *
 * Every recorded event:
 *  1. is rate-capped per kind by [KindCap] — an event over the cap is dropped entirely;
 *  2. is kept in [recent], the last [RECENT] events of this process;
 *  3. is handed to [Telemetry.measure].
 *
 * State is process-lifetime; [reset] wipes thresholds, time source, rate cap, device kind and the recent ring in one move.
 */
object LinkHealth {
    /**
     * Upper bound on the ring size; record trims with takeLast, so the ring never holds more than
     * this many events.
     */
    const val RECENT = 100

    /**
     * Read by every threshold check here and captured by KindCap and each watch when they are
     * built, so replacing it through reset does not reach watches already handed out.
     */
    @Volatile
    var thresholds = HealthThresholds()
        private set

    /**
     * Time source shared by the rate cap and the watches; only reset replaces it.
     */
    @Volatile
    private var clock: TimeSource = TimeSource.Monotonic

    /**
     * Declared after thresholds and clock because object properties initialise in declaration
     * order, so both are already set when this cap is built.
     */
    @Volatile
    private var cap: KindCap = KindCap(thresholds, clock)

    /**
     * Stays null until install runs, so events recorded earlier keep only a device kind they carry
     * themselves.
     */
    @Volatile
    var deviceKind: DeviceKindLabel? = null
        private set

    /** Wall-clock milliseconds stamped on events that carry none. Default is the real system clock; tests can swap it for a fixed lambda. */
    internal var wallClockMs: () -> Long = { Clock.System.now().toEpochMilliseconds() }

    /**
     * Only record and reset write the ring; outside readers see it read-only through recent.
     */
    private val _recent = MutableStateFlow<List<HealthEvent>>(emptyList())

    /** The last [RECENT] recorded events, oldest → newest. */
    val recent: StateFlow<List<HealthEvent>> = _recent.asStateFlow()

    /**
     * Bind this device's kind, used for events that carry none, and install the upstream report port.
     */
    fun install(deviceKind: DeviceKindLabel) {
        // Set before the port is bound, so events the port produces already find the device kind
        // in place.
        this.deviceKind = deviceKind
        LinkHealthReporting.report = LinkHealthLinkReport
    }

    /**
     * Record one event: admit it through the [KindCap], stamp device kind, dropped count and time where missing,
     * append it to [recent] and hand it to [Telemetry.measure]. [HealthEvent.dropped] carries the count the [KindCap]
     * reports, when above zero.
     */
    fun record(event: HealthEvent) {
        // admit returns null when this kind is over its cap, and otherwise a count. If it returns
        // 0, dropped stays null on the event; if it returns 3, the event carries dropped = 3.
        val dropped = cap.admit(event.kind) ?: return // over the per-kind rate cap: the event is dropped
        val carrying = event.copy(
            deviceKind = event.deviceKind ?: deviceKind,
            dropped = dropped.takeIf { it > 0 },
            atMs = event.atMs ?: wallClockMs(),
        )
        // update retries its lambda on concurrent writes, so no append is lost. With 100 events
        // held, appending one more drops the oldest.
        _recent.update { (it + carrying).takeLast(RECENT) }
        // Telemetry sees exactly the stamped event that went into the ring, after it has been
        // appended.
        Telemetry.measure(carrying.kind.eventName, carrying.kind.step, carrying.params(), carrying.numbers())
    }

    // ---- channel A: connect / handshake (measured by the caller, announced here) -------------------------------

    /**
     * A connect completed after [totalMs], with per-stage timings in [stages]. The slowest stage is hoisted to the
     * event's stage code and value. A connect slower than the threshold is recorded a second time as
     * [HealthKind.ConnectSlow].
     */
    fun connectOpened(totalMs: Long, stages: Map<String, Long>, route: HealthRoute?, peerKind: DeviceKindLabel?) {
        // Picks the stage with the largest timing. For {"dns": 40, "tls": 120}, tls becomes the
        // stage code and 120 the value. maxByOrNull keeps the first of equal maxima, and an empty
        // map leaves both fields null.
        val slowest = stages.maxByOrNull { it.value }
        val event = HealthEvent(
            kind = HealthKind.ConnectOk,
            route = route,
            peerKind = peerKind,
            stage = slowest?.let { HealthCode.of(it.key) },
            ms = totalMs,
            value = slowest?.value,
        )
        record(event)
        // The comparison is strict, so a connect exactly at the threshold is not slow. The copy
        // passes through record on its own: it is capped under the ConnectSlow kind and stamped
        // separately from the ConnectOk event.
        if (totalMs > thresholds.slowConnectMs) record(event.copy(kind = HealthKind.ConnectSlow))
    }

    /** A connect stage ran out of time. The stage rides as a [HealthCode]. */
    fun connectTimedOut(stage: String, ms: Long, route: HealthRoute?, peerKind: DeviceKindLabel?) {
        record(HealthEvent(kind = HealthKind.ConnectTimeout, route = route, peerKind = peerKind, stage = HealthCode.of(stage), ms = ms))
    }

    /** A connect failed. [reason] is a caller-classified code — a label, not a stack. */
    fun connectFailed(reason: String, ms: Long, route: HealthRoute?, peerKind: DeviceKindLabel?) {
        record(HealthEvent(kind = HealthKind.ConnectFailed, route = route, peerKind = peerKind, reason = HealthCode.of(reason), ms = ms))
    }

    /** The open session dropped. [openMs] is how long the link had served before falling. */
    fun sessionDropped(openMs: Long, route: HealthRoute?, peerKind: DeviceKindLabel?) {
        record(HealthEvent(kind = HealthKind.SessionDropped, route = route, peerKind = peerKind, ms = openMs))
    }

    // ---- channel B: reconnect / ICE ---------------------------------------------------------------------------

    /**
     * Announced when an automatic reconnect begins; [reconnectEnded] reports the outcome.
     */
    fun reconnectStarted(reason: String, route: HealthRoute?, peerKind: DeviceKindLabel?) {
        // The start and the end of a reconnect share the Reconnect kind and therefore one rate
        // cap. The start carries no result or duration.
        record(HealthEvent(kind = HealthKind.Reconnect, route = route, peerKind = peerKind, reason = HealthCode.of(reason)))
    }

    /** An automatic reconnect attempt ended — [ok] is whether it succeeded, [ms] how long it took. */
    fun reconnectEnded(reason: String, ok: Boolean, ms: Long, route: HealthRoute?, peerKind: DeviceKindLabel?) {
        // Only the ending event carries a result and a duration, which separates it from the
        // start.
        record(HealthEvent(kind = HealthKind.Reconnect, route = route, peerKind = peerKind, reason = HealthCode.of(reason), result = HealthResult.of(ok), ms = ms))
    }

    /**
     * An ICE restart: how long it took ([ms]), and whether it succeeded ([ok]).
     */
    fun iceRestart(ok: Boolean, ms: Long, route: HealthRoute?, peerKind: DeviceKindLabel?) {
        record(HealthEvent(kind = HealthKind.IceRestart, route = route, peerKind = peerKind, result = HealthResult.of(ok), ms = ms))
    }

    // ---- channel A addendum: route -----------------------------------------------------------------------------

    /**
     * The route changed from [from] to [to]; both ride as codes, and [to] becomes the event's route.
     */
    fun routeUpgrade(from: HealthRoute, to: HealthRoute, peerKind: DeviceKindLabel?) {
        // The destination becomes the event's route, and both ends are also kept as codes.
        record(HealthEvent(kind = HealthKind.RouteUpgrade, route = to, peerKind = peerKind, from = HealthCode.of(from), to = HealthCode.of(to)))
    }

    /**
     * Dialing fell back to the relay ([from] is what was tried). The relay's host class rides along, naming where
     * the packets now flow.
     */
    fun relayFallback(from: HealthRoute, relay: HealthRelay?, peerKind: DeviceKindLabel?) {
        // The route is always Relayed here, whatever the caller was on before; the tried route
        // survives only as fromCode.
        record(HealthEvent(kind = HealthKind.RelayFallback, route = HealthRoute.Relayed, relay = relay, peerKind = peerKind, from = HealthCode.of(from)))
    }

    // ---- channel C: media --------------------------------------------------------------------------------------

    /**
     * The decoder for [stream] fell back; [reason] is a caller-classified code.
     */
    fun decoderFallback(stream: HealthStream, reason: String, route: HealthRoute? = null) {
        record(HealthEvent(kind = HealthKind.DecoderFallback, stream = stream, route = route, reason = HealthCode.of(reason)))
    }

    // ---- frame-cadence detectors -------------------------------------------------------------------------------

    /** A per-stream stall watch (see [StallWatch]). */
    fun stallWatch(stream: HealthStream) = StallWatch(stream, thresholds, clock)

    /** A per-stream fps-dip watch (see [FpsDipWatch]). */
    fun fpsDipWatch(stream: HealthStream) = FpsDipWatch(stream, thresholds, clock)

    /** Feed one decoded frame at [route]: records the stall the watch reports, if any. */
    fun frame(watch: StallWatch, route: HealthRoute? = null) {
        // The watch decides whether a stall occurred. The route on the returned event is
        // overwritten with the argument, even when that argument is null.
        watch.frame()?.let { record(it.copy(route = route)) }
    }

    /** Feed one observed frame rate at [route]: records the dip the watch reports against [target], if any. */
    fun fps(watch: FpsDipWatch, fps: Int, target: Int, route: HealthRoute? = null) {
        watch.sample(fps, target)?.let { record(it.copy(route = route)) }
    }

    /** Call when the stream ends: records whatever each watch reports on ending. */
    fun streamEnded(stall: StallWatch?, dip: FpsDipWatch? = null, route: HealthRoute? = null) {
        // Stall is reported before dip. Either watch may be null and is then skipped.
        stall?.end()?.let { record(it.copy(route = route)) }
        dip?.end()?.let { record(it.copy(route = route)) }
    }

    /** The bitrate for [stream] at [route] changed: records a drop when [toKbps] is at or below the threshold share of [fromKbps]. */
    fun bitrateChanged(stream: HealthStream, fromKbps: Long, toKbps: Long, route: HealthRoute? = null) {
        // A zero or negative baseline is ignored. With a share of 0.5 and fromKbps 1000, a change
        // to 500 records a drop and a change to 501 does not.
        if (fromKbps <= 0 || toKbps > fromKbps * thresholds.bitrateDropShare) return
        record(HealthEvent(kind = HealthKind.BitrateDrop, stream = stream, route = route, value = toKbps, target = fromKbps))
    }

    /** A decoder waited [ms] for a keyframe — noteworthy past the threshold. */
    fun keyframeWait(stream: HealthStream, ms: Long, route: HealthRoute? = null) {
        // A wait equal to the threshold is not recorded; only a longer one is.
        if (ms <= thresholds.keyframeWaitMs) return
        record(HealthEvent(kind = HealthKind.KeyframeWait, stream = stream, route = route, ms = ms))
    }

    /** The terminal lags [ms] behind — noteworthy past the threshold. */
    fun terminalLag(ms: Long, route: HealthRoute? = null) {
        if (ms <= thresholds.terminalLagMs) return
        record(HealthEvent(kind = HealthKind.TerminalLag, stream = HealthStream.Terminal, route = route, ms = ms))
    }

    /** A gap of [ms] on the sound stream; nothing is recorded unless it is positive. */
    fun soundGap(ms: Long, route: HealthRoute? = null) {
        // Zero and negative gaps are discarded.
        if (ms <= 0) return
        record(HealthEvent(kind = HealthKind.SoundGap, stream = HealthStream.Sound, route = route, ms = ms))
    }

    /**
     * Drop all state: thresholds, time source, rate cap, device kind and the recent ring, and unbind the report port.
     */
    fun reset(thresholds: HealthThresholds = HealthThresholds(), time: TimeSource = TimeSource.Monotonic) {
        // Thresholds and clock are assigned before the cap is rebuilt so the new cap uses them.
        // Watches created before this call keep the old values.
        this.thresholds = thresholds
        this.clock = time
        cap = KindCap(thresholds, time)
        deviceKind = null
        _recent.value = emptyList()
        // With the device kind cleared and the port unbound, install must run again before events
        // are stamped with a device kind.
        LinkHealthReporting.report = LinkHealthReport.None
    }
}
