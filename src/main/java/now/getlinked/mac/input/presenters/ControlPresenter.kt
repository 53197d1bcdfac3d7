/*
 * Decides whether this Mac's pointer and keyboard capture should run, and publishes a
 * ControlStatus for the UI. It reacts to two groups of flows: linked peers with their settings and
 * stream targets, and own Macs with their connection and guest state. Any emission from either
 * group re-runs update(). update() rebuilds the status, then starts or stops the shared
 * PointerAndKeyboard controller and refreshes it and the guest. The controller asks placements()
 * where input may go, and placements() reads the extending set that update() has just stored.
 */
package now.getlinked.mac.input.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import now.getlinked.connection.application.ConnectionService
import now.getlinked.features.application.FeatureAvailability
import now.getlinked.features.domain.FeatureId
import now.getlinked.input.application.OwnMacInputTarget
import now.getlinked.input.application.PointerAndKeyboard
import now.getlinked.input.application.PointerFromMac
import now.getlinked.input.domain.PointerAway
import now.getlinked.input.ports.PointerCapture
import now.getlinked.link.domain.DeviceKind
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ports.LinkChannel
import now.getlinked.mac.display.ports.ScreenPermissions
import now.getlinked.mac.input.adapters.LinkInputTarget
import now.getlinked.mac.settings.ports.MacSettingsStore
import now.getlinked.mac.settings.ports.deviceSettingsOf

/**
 * Mac side of cross-device control.
 *
 * - sending: the pointer and keyboard are handed to linked peers ([linkTarget]) and to own Macs ([macInput]).
 * - receiving: while another Mac drives this one ([guest]), the capture taps keep running so it can be taken back.
 */
class ControlPresenter(
    private val link: LinkChannel,
    private val linkTarget: LinkInputTarget,
    private val settings: MacSettingsStore,
    private val permissions: ScreenPermissions,
    private val capture: PointerCapture,
    private val connection: StateFlow<ConnectionService.Snapshot>,
    scope: CoroutineScope,
    /** Whether TV peers may take input. */
    private val extendAllowed: () -> Boolean = { true },
    /** Control is re-evaluated whenever this emits. */
    plan: Flow<*> = flowOf(Unit),
    /** The link to this user's own Macs. */
    private val macLink: LinkChannel,
    private val ownMacs: StateFlow<List<LinkPeer>>,
    private val macName: (Fingerprint) -> String,
    private val guest: PointerFromMac,
    private val features: FeatureAvailability,
) {

    // Input target for own Macs, sending over macLink; update() and placements() read its statuses
    // keyed by fingerprint string.
    internal val macInput = OwnMacInputTarget(macLink)

    // The controller gets placements as a callback, a check that is true while another Mac drives
    // this one, and guest.takeBack. Both targets get it as their listener, so they report back to
    // this single controller.
    private val control = PointerAndKeyboard(
        capture,
        ::placements,
        { guest.from.value != null },
        guest::takeBack,
    ).also {
        linkTarget.listener = it
        macInput.listener = it
    }

    // Starts with only the permission flag; combine emits nothing until every source flow has
    // emitted once, so no other field is filled before the first update().
    private val mutableStatus = MutableStateFlow(ControlStatus(permissions.canControlMac()))

    val status: StateFlow<ControlStatus> = mutableStatus.asStateFlow()

    init {
        // Each combine ignores its values and only uses the emission to trigger update(), which
        // then reads every source's current value itself.
        combine(settings.settings, link.connected, linkTarget.statuses, connection, plan) { _, _, _, _, _ -> update() }
            .launchIn(scope)
        combine(ownMacs, macLink.connected, macInput.statuses, guest.from) { _, _, _, _ -> update() }
            .launchIn(scope)
    }

    val controlling: StateFlow<String?>
        get() = control.controlling

    val away: StateFlow<PointerAway?>
        get() = control.away

    /** Own Macs whose control toggle is on. */
    fun placedMacs(): Set<Fingerprint> = ownMacs.value.filter(::macOn).map { it.fingerprint }.toSet()

    fun release(device: Fingerprint): Boolean = control.release(device.value)

    fun recheck() = update()

    /** Requests the control permission, then re-evaluates. */
    fun allow() {
        permissions.requestControl()
        update()
    }

    fun close() {
        control.stop()
        linkTarget.close()
        macInput.close()
    }

    // Recomputes everything from current flow values, so calling it twice in a row has no extra
    // effect beyond repeated refreshes.
    private fun update() {
        val canControl = permissions.canControlMac()
        val extending = extending()
        val connectedMacs = macLink.connected.value.map { it.fingerprint.value }.toSet()
        val macs = ownMacs.value.map {
            ControlMac(
                it.fingerprint,
                macName(it.fingerprint),
                it.fingerprint.value in connectedMacs,
                macInput.statuses.value[it.fingerprint.value],
            )
        }
        // Status must be written before control.refresh(), because placements() reads the
        // extending set back from mutableStatus.
        mutableStatus.value = ControlStatus(canControl, linkTarget.statuses.value, extending, macs)
        val receiving = guest.from.value != null
        // Run the capture taps while something can leave this Mac or while someone drives it.
        val active = link.connected.value.any(::controlOn)
            || ownMacs.value.any { it.fingerprint.value in connectedMacs && macOn(it) }
            || receiving
        // Start needs the permission, but stop does not. With active true and canControl false,
        // nothing changes, so capture stays off until allow() or recheck() runs update() again.
        when {
            active && canControl && !control.running -> control.start()
            !active && control.running -> control.stop()
        }
        // The take-back watch is only enabled while a guest drives this Mac and the capture taps
        // are actually running.
        capture.watchTakeBack(receiving && control.running)
        control.refresh()
        guest.refresh()
    }

    /**
     * Where the pointer and keyboard can go: linked peers that take input and aren't showing a stream target, and
     * own Macs, each only while its control toggle is on.
     */
    internal fun placements(): List<PointerAndKeyboard.Placement> {
        // A peer showing a stream target is left out, so input does not go to a screen that is
        // rendering this Mac.
        val extending = mutableStatus.value.extending
        val current = settings.settings.value
        // A TV peer with input ready and control on is still dropped when extendAllowed() returns
        // false. A peer without a deviceKind is looked up as SecondScreen.
        val devices = link.connected.value
            .filter { it.takesInput() && it.fingerprint.value !in extending && (!it.isTv || extendAllowed()) }
            .mapNotNull { peer ->
                deviceSettingsOf(current, listOf(peer.fingerprint.value), peer.deviceKind ?: DeviceKind.SecondScreen)
                    .takeIf { it.control }
                    ?.let { PointerAndKeyboard.Placement(peer.fingerprint.value, it.controlSide, linkTarget) }
            }
        // Own Macs, each gated by its own control toggle.
        val macs = ownMacs.value.mapNotNull { mac ->
            deviceSettingsOf(current, listOf(mac.fingerprint.value), DeviceKind.SecondScreen)
                .takeIf { it.control }
                ?.let { PointerAndKeyboard.Placement(mac.fingerprint.value, it.controlSide, macInput) }
        }
        return devices + macs
    }

    // Own Macs always use the SecondScreen kind for their settings lookup, matching placements().
    private fun macOn(mac: LinkPeer): Boolean =
        deviceSettingsOf(settings.settings.value, listOf(mac.fingerprint.value), DeviceKind.SecondScreen).control

    private fun LinkPeer.takesInput() = offers("input") && this@ControlPresenter.features.ready(fingerprint, FeatureId.Input)
    // Uses the same checks as the device filter in placements(), except the extending exclusion,
    // so a peer showing a stream can still keep capture active.
    private fun controlOn(peer: LinkPeer): Boolean =
        peer.takesInput() && (!peer.isTv || extendAllowed()) &&
            deviceSettingsOf(settings.settings.value, listOf(peer.fingerprint.value), peer.deviceKind ?: DeviceKind.SecondScreen).control

    // Connected peers that a stream target is currently showing on.
    private fun extending(): Set<String> {
        // Only targets whose fingerprint also belongs to a currently connected peer count.
        // Example: targets A and B with only A connected gives {A}.
        val rendering = connection.value.targets.map { it.fingerprint }.toSet()
        return link.connected.value.map { it.fingerprint.value }.filter { it in rendering }.toSet()
    }
}
