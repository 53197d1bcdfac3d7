/*
 * Decides how to reach a nearby, unlinked device: over this Mac's own network when the device is
 * found there, otherwise through its hotspot, either at once or after asking the person. ask,
 * accept and unreached all go through lanFirst, which runs the suspending network check in scope
 * and then either connects locally or runs the caller's hotspot step. Three sets of devices are
 * held in state flows: pending offers, refusals and checks in flight. A collector started at
 * construction keeps offers and refusals limited to devices that are near and not linked.
 */
package now.getlinked.nearby.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import now.getlinked.link.domain.Fingerprint
import now.getlinked.nearby.domain.NearbyHotspotChoice
import now.getlinked.nearby.domain.NearbyPeer

/**
 * The decision when a nearby device it could reach may need your Mac's
 * internet-sharing hotspot.
 *
 * A device on this Mac's own network connects over that first. Otherwise,
 * with the choice set to always or this Mac already wired, it connects
 * straight away; else the person is asked. An answer is remembered here, per
 * device, for as long as the device stays nearby and unlinked.
 *
 * The ask is a side channel: a panel draws it for the devices in [offers].
 *
 * Pure application logic: no platform types. The composition root wires the
 * real inputs.
 */
class HotspotAsk(
    private val wired: () -> Boolean,
    private val choice: () -> NearbyHotspotChoice,
    /** Join this phone's hotspot and bridge it. */
    private val connect: (Fingerprint) -> Unit,
    private val near: StateFlow<Map<Fingerprint, NearbyPeer>>,
    linked: StateFlow<Set<Fingerprint>>,
    private val scope: CoroutineScope,
    /**
     * Report that a device was just added to [offers]. Only the transition
     * counts — a device already on offer is not reported again.
     */
    private val asked: (Fingerprint) -> Unit = {},
    /** Whether the device is on this Mac's own network. `true`
     * short-circuits the decision below entirely: no prompt, no hotspot. */
    private val sameNetwork: suspend (Fingerprint) -> Boolean = { false },
    /** Open that same LAN route once it is verified, never the hotspot. */
    private val connectLocally: (Fingerprint) -> Unit = {},
    private val log: (String) -> Unit = {},
) {
    private val _offers = MutableStateFlow<Set<Fingerprint>>(emptySet())

    /**
     * The devices waiting for the person's answer — exactly the devices a
     * panel should draw the ask inside.
     */
    val offers: StateFlow<Set<Fingerprint>> = _offers.asStateFlow()
    // Refusals stop unreached from offering or connecting, and only ask and accept clear them.
    private val declined = MutableStateFlow<Set<Fingerprint>>(emptySet())
    /**
     * Devices whose LAN availability is still being read. Keyed by the subject,
     * not by caller, so rapid row updates cannot start two decisions for one
     * phone before either has looked at this Mac's network.
     */
    private val checking = MutableStateFlow<Set<Fingerprint>>(emptySet())

    // Runs for the lifetime of scope. Example: near holds A and B, linked holds B, so reachable is
    // A; offers of A and B shrink to A.
    init {
        scope.launch {
            combine(near, linked) { nearby, links ->
                nearby.keys - links
            }
                .collect { reachable ->
                    // A device that left or got linked takes its offer and refusal with it.
                    _offers.update { it intersect reachable }
                    declined.update { it intersect reachable }
                }
        }
    }

    /**
     * Ask about a nearby device again, forgetting an earlier refusal: the LAN
     * first, then connect if the choice allows it, else offer it to the person.
     */
    fun ask(device: Fingerprint) {
        // Ignores a device missing from the latest near read, so no check, offer or connection
        // starts for it.
        if (!near.value.containsKey(device)) return
        // The refusal is cleared first, so a later unreached call for this device is not turned
        // away.
        declined.update { it - device }
        lanFirst(device, hotspot = {
            when {
                // Always, or already wired: connect now, with nobody and
                // nothing to wait for.
                choice() == NearbyHotspotChoice.Always || wired() -> connect(device)
                // The offer is added and reported only when absent, so asked fires once per
                // transition into offers.
                !_offers.value.contains(device) -> {
                    _offers.update { it + device }
                    asked(device)
                }
            }
        })
    }

    /** The person said yes: drop the offer and any refusal, then connect —
     * over the LAN if the device is there. */
    fun accept(device: Fingerprint) {
        if (!near.value.containsKey(device)) return
        _offers.update { it - device }
        declined.update { it - device }
        lanFirst(device, hotspot = { connect(device) })
    }

    /**
     * A nearby device could not be reached otherwise: unless the choice is
     * never or the person declined, check the LAN, then connect or ask. Only
     * one check runs per device at a time.
     */
    fun unreached(device: Fingerprint) {
        // Unlike ask, this path respects Never and an earlier refusal before any network check
        // starts.
        if (choice() == NearbyHotspotChoice.Never || declined.value.contains(device)) return
        // getAndUpdate adds the device and returns the set as it was before. For example, if two
        // calls for A arrive together, the first sees an empty set and goes on, while the second
        // sees A and returns.
        val prev = checking.getAndUpdate { it + device }
        if (device in prev) return
        // done removes the device from checking as soon as sameNetwork returns or throws, so a
        // later unreached call can check again.
        lanFirst(device, done = { checking.update { it - device } }, hotspot = {
            when {
                choice() == NearbyHotspotChoice.Always || wired() -> {
                    // Setting already says "Always" or this Mac is already wired:
                    // connect without asking.
                    connect(device)
                }

                // declined is read again here because decline may have run while the network check
                // was suspended.
                !declined.value.contains(device) && !_offers.value.contains(device) -> {
                    // Never answered for this phone and not already on a panel -
                    // put it there, never decide on the person's behalf.
                    _offers.update { it + device }
                    asked(device)
                }
            }
        })
    }

    /**
     * Check LAN reachability before the internet-sharing decision. [done]
     * runs once the check ends, whether it succeeded or failed.
     */
    private fun lanFirst(device: Fingerprint, done: () -> Unit = {}, hotspot: () -> Unit) {
        // Each call starts its own coroutine, so the caller returns before the network check ends.
        scope.launch {
            // On failure, done still runs before the throwable is rethrown, so the device is never
            // left in checking and the failure, or a cancellation, still reaches scope.
            val same = try {
                sameNetwork(device)
            } catch (throwable: Throwable) {
                done()
                throw throwable
            }
            done()
            when {
                // A device on the same network wins over every hotspot choice: any offer is
                // withdrawn and the local route opens, without reading near.
                same -> {
                    log("Nearby: $device is on this Mac's network, so it connects over that, not its hotspot")
                    _offers.update { it - device }
                    connectLocally(device)
                }
                // Guard the direct tap too: the reply can arrive after this
                // device left the latest read.
                near.value.containsKey(device) -> hotspot()
            }
        }
    }

    /** Drop the question and remember the refusal, so the same device is
     * not asked again while it stays nearby. */
    fun decline(device: Fingerprint) {
        // The refusal lasts until ask or accept clears it, or until the collector drops it when
        // the device leaves or gets linked.
        _offers.update { it - device }
        declined.update { it + device }
    }
}
