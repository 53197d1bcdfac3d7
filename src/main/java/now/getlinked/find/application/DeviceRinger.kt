/*
 * Rings this device when asked: one ring at a time, loud through RingOutputs, for RingLimits.ring
 * at most. Every start and stop is reported back to the asker through tell. A guest may only
 * withdraw its own ring; the owner's Mac may stop any.
 */
package now.getlinked.find.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import now.getlinked.find.domain.RingLimits
import now.getlinked.find.domain.RingReport
import now.getlinked.find.domain.RingStop
import now.getlinked.find.ports.RingOutputs
import now.getlinked.find.ports.RingRestore
import now.getlinked.link.domain.Fingerprint

/** A guest asking for a ring: the name to show and the share it rings through. */
data class RingGuest(val name: String, val share: String)

/** One ask to ring this device. [from] is null when the ask came by a push that names no asker. */
data class RingRequest(
    val id: String,
    val from: Fingerprint?,
    val fromName: String,
    val guest: Boolean = false,
    val share: String? = null,
)

/** Rings this device for one request at a time. */
class DeviceRinger(
    private val outputs: RingOutputs,
    private val restore: RingRestore,
    private val scope: CoroutineScope,
    private val nowMs: () -> Long,
    private val tell: (RingRequest, RingReport) -> Unit,
    private val serves: () -> Boolean = { true },
) {
    private val mutableRinging = MutableStateFlow<RingRequest?>(null)

    /** The ring sounding now, if any. */
    val ringing: StateFlow<RingRequest?> = mutableRinging.asStateFlow()

    private var torch = false
    private var timeout: Job? = null

    /** Starts ringing for [request]; a repeat of the ring already sounding is only answered. */
    fun ring(request: RingRequest) {
        if (!serves()) {
            tell(request, RingReport(request.id, RingStop.Unreachable, atMs = nowMs()))
            return
        }
        val current = mutableRinging.value
        if (current?.id == request.id) {
            tell(request, RingReport(request.id, torch = torch, atMs = nowMs()))
            return
        }
        if (current != null) end(current, RingStop.Mac) else restore.save()
        mutableRinging.value = request
        torch = outputs.start()
        tell(request, RingReport(request.id, torch = torch, atMs = nowMs()))
        timeout = scope.launch {
            delay(RingLimits.ring)
            stop(RingStop.Timeout, request.id)
        }
    }

    /** Stops ring [id] for [reason]; any other id is ignored. */
    fun stop(reason: RingStop, id: String) {
        val current = mutableRinging.value ?: return
        if (current.id != id) return
        end(current, reason)
        restore.restore()
    }

    /** The person at this device stopped the ring: the device is found. */
    fun found() {
        mutableRinging.value?.let { stop(RingStop.Device, it.id) }
    }

    /** A guest takes back its own ring; another's ring is left alone. */
    fun withdraw(id: String, from: Fingerprint) {
        val current = mutableRinging.value ?: return
        if (current.id == id && current.from == from) stop(RingStop.Mac, id)
    }

    private fun end(request: RingRequest, reason: RingStop) {
        timeout?.cancel()
        timeout = null
        outputs.stop()
        mutableRinging.value = null
        tell(request, RingReport(request.id, reason, torch, nowMs()))
    }
}
