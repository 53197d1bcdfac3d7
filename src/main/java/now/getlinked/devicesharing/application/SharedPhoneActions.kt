/*
 * Tracks a ring state per shared phone and drives it from two inputs: the ring and stop calls, and
 * the State reports the phone sends back over the link. ring tries a direct link send through the
 * optional PeerUse and falls back to shares.ringShared, then maps the result to a RingOutcome and
 * a state. Each ring records an expected ring id, and heard drops reports carrying any other id.
 * Shown states are cleared back to Idle by one timer per device, which clearAfter replaces on
 * every update. close must be called to stop handling incoming messages.
 */
package now.getlinked.devicesharing.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import now.getlinked.devicesharing.domain.ShareId
import now.getlinked.devicesharing.domain.ShareRefusal
import now.getlinked.devicesharing.domain.ShareRefused
import now.getlinked.find.domain.FindMessage
import now.getlinked.find.domain.FindMessages
import now.getlinked.find.domain.RingLimits
import now.getlinked.find.domain.RingReport
import now.getlinked.find.domain.RingState
import now.getlinked.find.domain.RingStop
import now.getlinked.find.domain.newRingId
import now.getlinked.link.application.PeerUse
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.Reach
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send

// Rings, or stops ringing, phones a friend shares with this user: over the phone's own link when
// it is up, otherwise through the shares themselves. Reports from the phone drive the ring state.
class SharedPhoneActions(
    private val shares: DeviceShares,
    private val link: LinkChannel,
    private val scope: CoroutineScope,
    private val use: PeerUse? = null,
    private val nowMs: () -> Long,
    private val told: (RingOutcome, String) -> Unit = { _, _ -> },
) {
    /** How a ring attempt landed, reported to the caller. */
    enum class RingOutcome { Ringing, TooMany, NotShared, Failed }

    // A device missing from the map is Idle, since setState removes the entry instead of storing
    // Idle.
    private val mutableRings = MutableStateFlow<Map<Fingerprint, RingState>>(emptyMap())
    val rings: StateFlow<Map<Fingerprint, RingState>> = mutableRings.asStateFlow()

    // The ring id each device is expected to report on; stop also uses it to name the ring it
    // stops.
    private val ids = mutableMapOf<Fingerprint, String>()
    // At most one pending reset per device, because clearAfter cancels the previous one before
    // starting another.
    private val notes = mutableMapOf<Fingerprint, Job>()

    // The ringing job, by device: held so stop can cancel a ring still being sent on another coroutine.
    private val sending = mutableMapOf<Fingerprint, Job>()

    // Runs on construction; non-State messages, and ones reportOf cannot turn into a report, are
    // dropped, and each report is handled in its own coroutine on scope.
    private val registration: LinkRegistration = link.handle(FindMessages) { peer, message ->
        val report = (message as? FindMessage.State)?.let(FindMessages::reportOf) ?: return@handle
        scope.launch { heard(peer.fingerprint, report) }
    }

    // Only the handler is cancelled; ring states and pending timers stay as they are.
    fun close() = registration.cancel()

    /** Send a ring command for the shared phone, over its live link or through the shares, shown as Ringing. */
    fun ring(share: String) {
        // An unparseable share or one missing from the current list is ignored, and nothing is
        // told to the caller.
        val id = ShareId.of(share) ?: return
        val found = shares.shared.value.firstOrNull { it.id == id } ?: return
        val deviceName = found.deviceName
        val job = scope.launch {
            // A ring already active is not resent; the caller is just told it is Ringing.
            if (rings.value[found.device]?.active == true) {
                told(RingOutcome.Ringing, deviceName)
                return@launch
            }
            // The old reset timer is cancelled so it cannot return this new attempt to Idle.
            notes.remove(found.device)?.cancel()
            setState(found.device, RingState.Waiting(nowMs()))

            val ringId = newRingId()
            // Stored before sending so an early report matches; the shares path may replace it
            // with the id it returns.
            ids[found.device] = ringId
            // When the phone is up on our link, ring it over that link directly.
            val overLink = if (link.connected.value.any { it.fingerprint == found.device }) {
                // Stays null when no PeerUse was given, which falls through to the shares.
                use?.use(found.device) { link.send(found.device, FindMessages, FindMessage.Ring(ringId)) }
            } else {
                null
            }
            // Only a reached send that returned true counts; an unreached or false result falls
            // back to the shares.
            if (overLink is Reach.Reached && overLink.value) {
                ringing(found.device)
                told(RingOutcome.Ringing, deviceName)
                return@launch
            }
            // Otherwise ask the shares to ring the phone.
            val started = shares.ringShared(id)
            started.getOrNull()?.let { ids[found.device] = it }
            val failure = started.exceptionOrNull()
            // For example, a ShareRefused with refusal Paused becomes NotShared and is shown as
            // Unreached.
            val outcome = when {
                failure == null -> RingOutcome.Ringing
                (failure as? ShareRefused)?.refusal == ShareRefusal.TooMany -> RingOutcome.TooMany
                (failure as? ShareRefused)?.refusal == ShareRefusal.NotShared ||
                        (failure as? ShareRefused)?.refusal == ShareRefusal.Paused -> RingOutcome.NotShared
                else -> RingOutcome.Failed
            }
            when (outcome) {
                RingOutcome.Ringing -> ringing(found.device)
                RingOutcome.TooMany -> note(found.device, RingState.TooMany)
                RingOutcome.NotShared, RingOutcome.Failed -> note(found.device, RingState.Unreached)
            }
            told(outcome, deviceName)
        }
        // Replaces any earlier job for the device without cancelling it.
        sending[found.device] = job
        // Forget the send once it finishes, unless a newer ring has replaced it.
        job.invokeOnCompletion {
            // The check compares against this job so a newer ring's entry is kept.
            scope.launch { if (sending[found.device] == job) sending.remove(found.device) }
        }
    }

    /** Ask the shared phone to stop ringing. */
    fun stop(share: String) {
        val id = ShareId.of(share) ?: return
        val found = shares.shared.value.firstOrNull { it.id == id } ?: return
        scope.launch {
            // The in-flight send is cancelled first so it cannot set Ringing after the Idle below.
            sending.remove(found.device)?.cancel()
            notes.remove(found.device)?.cancel()
            val ringId = ids.remove(found.device)
            setState(found.device, RingState.Idle)
            // The stop is sent only when a ring id was known, over the link or, as ring falls back,
            // through the shares when the link does not take it; otherwise the state is just
            // cleared locally.
            if (ringId != null && !link.send(found.device, FindMessages, FindMessage.Stop(ringId))) shares.stopShared(id)
        }
    }

    /** The user withdraws from a shared phone. */
    fun leave(share: String) {
        val id = ShareId.of(share) ?: return
        scope.launch {
            // Local ring state for the phone is not touched here.
            shares.leave(id)
        }
    }

    // The shared phone's reports, keyed by id so a report from a since-replaced ring is ignored.
    private fun heard(device: Fingerprint, report: RingReport) {
        if (ids[device] != report.id) return
        when (val stopped = report.stopped) {
            null -> {
                // Keeps the first start time: a ring begun at 1000 still has sinceMs 1000 when a
                // report arrives at 4000, and each report restarts the clear timer.
                val since = (rings.value[device] as? RingState.Ringing)?.sinceMs ?: nowMs()
                setState(device, RingState.Ringing(since, report.torch))
                clearAfter(device, RingLimits.ring.inWholeMilliseconds)
            }
            RingStop.Device -> note(device, RingState.Found)
            // Timeout and Mac clear at once, without showing a note.
            RingStop.Timeout, RingStop.Mac -> {
                notes.remove(device)?.cancel()
                ids.remove(device)
                setState(device, RingState.Idle)
            }
            RingStop.TooMany -> note(device, RingState.TooMany)
            RingStop.Unreachable -> note(device, RingState.Unreached)
        }
    }

    // Torch is false because no report has described it yet.
    private fun ringing(device: Fingerprint) {
        val since = (rings.value[device] as? RingState.Ringing)?.sinceMs ?: nowMs()
        setState(device, RingState.Ringing(since, false))
        clearAfter(device, RingLimits.ring.inWholeMilliseconds)
    }

    private fun note(device: Fingerprint, state: RingState) {
        setState(device, state)
        clearAfter(device, RingLimits.noteFor.inWholeMilliseconds)
    }

    // When the timer fires it also forgets the ring id, so later reports for that ring are
    // ignored.
    private fun clearAfter(device: Fingerprint, millis: Long) {
        notes.remove(device)?.cancel()
        notes[device] = scope.launch {
            delay(millis)
            notes.remove(device)
            ids.remove(device)
            setState(device, RingState.Idle)
        }
    }

    // Because Idle is stored as absence, rings only ever holds non-Idle states.
    private fun setState(device: Fingerprint, state: RingState) = mutableRings.update { current ->
        if (state == RingState.Idle) current - device else current + (device to state)
    }
}
