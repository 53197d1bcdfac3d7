/*
 * Rings linked devices and follows each ring until it is found, called off, unreached or refused,
 * publishing each device's state through rings. ring and stop do their work in coroutines on
 * scope: ring starts follow, which sends over the Link when the device is connected, falls back to
 * a push request, then polls every RingLimits.readEvery until a report or a time limit ends the
 * attempt. Reports arrive either as Link State messages through the registration or from
 * requests.report while polling, and heard accepts only the one whose id matches the current
 * attempt. finish clears the attempt and keeps a non-Idle end visible for RingLimits.noteFor
 * before the device returns to Idle.
 */
package now.getlinked.find.application

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.find.domain.FindMessage
import now.getlinked.find.domain.FindMessages
import now.getlinked.find.domain.RingLimits
import now.getlinked.find.domain.RingReport
import now.getlinked.find.domain.RingRoute
import now.getlinked.find.domain.RingState
import now.getlinked.find.domain.RingStop
import now.getlinked.find.domain.newRingId
import now.getlinked.find.ports.RingRequests
import now.getlinked.find.ports.RingTooMany
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send

/**
 * Rings linked devices so they can be found, and follows each ring until it ends.
 *
 * A ring goes over the Link while the device is connected; otherwise, or when the
 * Link stays silent, it is asked for through the push requests.
 */
public class DeviceFinder(
    private val link: LinkChannel,
    private val requests: RingRequests,
    private val wakeable: (Fingerprint) -> Boolean,
    private val scope: CoroutineScope,
    private val nowMs: () -> Long,
    private val newId: () -> String = ::newRingId,
    private val log: (String) -> Unit = {},
) {
    // One entry per device with a ring under way; its presence blocks a second ring, and its id is
    // what incoming reports must match.
    private val attempts = mutableMapOf<Fingerprint, Attempt>()
    // Timers that hold a finished ring's end state before clearing it; ring cancels a device's
    // timer so it cannot later wipe the new Waiting state.
    private val notes = mutableMapOf<Fingerprint, Job>()

    // Idle devices are absent from the map, because setState removes them instead of storing Idle.
    private val mutableRings = MutableStateFlow<Map<Fingerprint, RingState>>(emptyMap())
    public val rings: StateFlow<Map<Fingerprint, RingState>> = mutableRings.asStateFlow()

    // Registered at construction and cancelled only by close; non-State messages and ones reportOf
    // cannot read are ignored.
    private val registration: LinkRegistration =
        link.handle(FindMessages) { peer, message ->
            if (message !is FindMessage.State) return@handle
            val report = FindMessages.reportOf(message) ?: return@handle
            // heard runs in a coroutine on scope, like ring and stop, rather than inside the
            // handler.
            scope.launch { heard(peer.fingerprint, report) }
        }

    /** Ring a device, unless a ring for it is already under way. */
    public fun ring(device: Fingerprint) {
        scope.launch {
            // The check runs inside the launched coroutine, so a second ring for the same device
            // returns once the first has stored its attempt.
            if (attempts.containsKey(device)) return@launch
            val attempt = Attempt(newId())
            attempts[device] = attempt
            notes.remove(device)?.cancel()
            setState(device, RingState.Waiting(nowMs()))
            // The job is kept on the attempt so stop and finish can cancel the polling loop.
            attempt.job = launch { follow(device, attempt) }
        }
    }

    /** Silence a ring in progress and show the device one being called off. */
    public fun stop(device: Fingerprint) {
        scope.launch {
            // Stopping a device with no attempt does nothing; removing the attempt first means
            // later reports for its id are dropped by heard.
            val attempt = attempts.remove(device) ?: return@launch
            attempt.job?.cancel()
            setState(device, RingState.Idle)
            // The relay is asked only when the Link can't carry the stop.
            if (!link.send(device, FindMessages, FindMessage.Stop(attempt.id))) {
                requests.stop(device, attempt.id)
            }
        }
    }

    /** Ring, or call off a ring under way. */
    public fun toggle(device: Fingerprint) {
        // Reads the current state at once, while ring and stop act later in their coroutines.
        if (mutableRings.value[device]?.active == true) stop(device) else ring(device)
    }

    public fun close() {
        registration.cancel()
    }

    private suspend fun follow(device: Fingerprint, attempt: Attempt) {
        val route = RingRoute.of(isConnected(device), wakeable(device))
        // True only when the route is the Link and the send succeeded.
        val sent = route == RingRoute.Link && link.send(device, FindMessages, FindMessage.Ring(attempt.id))
        log("Link: find ring ${attempt.id} for $device via ${route.name.lowercase()}${if (route != RingRoute.Link) "" else if (sent) ": sent" else ": not sent"}")

        var pushed = false
        // A push is also tried when the Link route was chosen but the send failed, provided the
        // device is wakeable.
        if (!sent && wakeable(device)) {
            pushed = pushRing(device, attempt)
        }
        if (!sent && !pushed) {
            log("Link: find ring ${attempt.id} for $device: neither the Link nor a push reaches it")
            finish(device, RingState.Unreached)
            return
        }

        // Both limits count from this moment; with, say, readEvery at 1 s and linkAnswer at 5 s,
        // the extra push is tried on the fifth poll.
        val asked = nowMs()
        while (true) {
            delay(RingLimits.readEvery)
            val now = nowMs()
            val state = mutableRings.value[device]
            if (state is RingState.Waiting) {
                if (!pushed && now - asked >= RingLimits.linkAnswer.inWholeMilliseconds) {
                    log("Link: find ring ${attempt.id} for $device: no answer over the Link, pushing too")
                    pushed = wakeable(device) && pushRing(device, attempt)
                }
                // The push window is not restarted by a late push, so a push sent after linkAnswer
                // has less time to be answered.
                if (now - asked >= RingLimits.pushWindow.inWholeMilliseconds) {
                    log("Link: find ring ${attempt.id} for $device: no answer in ${RingLimits.pushWindow}")
                    finish(device, RingState.Unreached)
                    return
                }
            }
            // A ring that outlasted its length and grace is over.
            if (
                state is RingState.Ringing &&
                now - state.sinceMs >= (RingLimits.ring + RingLimits.ringGrace).inWholeMilliseconds
            ) {
                // A ring with no stop report still ends once ring plus ringGrace has passed since
                // sinceMs.
                finish(device, RingState.Idle)
                return
            }
            // While a finding can arrive over the Link the relay is left alone.
            if (pushed || !isConnected(device)) requests.report(device)?.let { heard(device, it) }
        }
    }

    // Returns true once a push request is written, and replaces the attempt id with the minted one
    // so later reports and stops match it. On RingTooMany it finishes with TooMany and throws
    // CancellationException, so follow ends without reporting the device unreached.
    private suspend fun pushRing(device: Fingerprint, attempt: Attempt): Boolean {
        val minted = try {
            requests.ring(device, attempt.id)
        } catch (many: RingTooMany) {
            log("Link: find ring ${attempt.id} for $device: push refused, too many rings")
            finish(device, RingState.TooMany)
            throw CancellationException("too many rings")
        }
        if (minted == null) {
            log("Link: find ring ${attempt.id} for $device: push request not written")
            return false
        }
        log("Link: find ring ${attempt.id} for $device: push request written")
        attempt.id = minted
        return true
    }

    /** The device's reading of our ring arrived: act on that, nothing else. */
    private fun heard(device: Fingerprint, report: RingReport) {
        // Reports for another attempt, or for a device with no attempt, are dropped.
        if (attempts[device]?.id != report.id) return
        val was = mutableRings.value[device]
        if (report.stopped != null || was !is RingState.Ringing) {
            log("Link: find ring ${report.id} for $device: ${report.stopped?.wire?.let { "stopped ($it)" } ?: "ringing"}")
        }
        when (report.stopped) {
            null -> setState(
                device,
                RingState.Ringing(
                    (mutableRings.value[device] as? RingState.Ringing)?.sinceMs ?: nowMs(),
                    report.torch,
                ),
            )
            RingStop.Device -> finish(device, RingState.Found)
            RingStop.Mac, RingStop.Timeout -> finish(device, RingState.Idle)
            RingStop.TooMany -> finish(device, RingState.TooMany)
            RingStop.Unreachable -> finish(device, RingState.Unreached)
        }
    }

    private fun finish(device: Fingerprint, end: RingState) {
        // Cancels the polling job; when finish is called from follow itself, follow returns
        // straight after.
        attempts.remove(device)?.job?.cancel()
        setState(device, end)
        // Ends other than Idle stay visible for noteFor, then the device is cleared.
        if (end != RingState.Idle) {
            notes[device] = scope.launch {
                delay(RingLimits.noteFor)
                notes.remove(device)
                setState(device, RingState.Idle)
            }
        }
    }

    private fun setState(device: Fingerprint, state: RingState) {
        mutableRings.update { if (state == RingState.Idle) it - device else it + (device to state) }
    }

    private fun isConnected(device: Fingerprint): Boolean =
        link.connected.value.any { it.fingerprint == device }

    // id is mutable because pushRing may replace it with a minted id.
    private class Attempt(var id: String) {
        var job: Job? = null
    }
}
