/*
 * Shows one device's ring switch alongside its notification permission status by combining the
 * switch's flow with a locally held status flow (and the device's name as it changes) into one UI
 * state. Every event that may change permission ends by re-reading the status in the scope, so the
 * state catches up asynchronously.
 */
package now.getlinked.find.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import now.getlinked.find.ui.RingThisDeviceEvent
import now.getlinked.find.ui.RingThisDeviceUiState
import now.getlinked.push.application.NotificationGate
import now.getlinked.push.application.NotificationReason
import now.getlinked.push.ports.NotificationPermission
import now.getlinked.push.ports.NotificationStatus
import now.getlinked.push.ports.RingSwitch

/**
 * The "this device" switch keeps its own RingSwitch as the source of truth; the state combines it
 * with the notification permission status, which is re-read on [refresh].
 */
public class RingThisDevicePresenter(
    private val switch: RingSwitch,
    private val permission: NotificationPermission,
    private val gate: NotificationGate,
    private val openSettings: () -> Unit,
    private val scope: CoroutineScope,
    device: StateFlow<String>,
) {
    /**
     * Stays NotAsked until refresh or ask stores a real reading, because construction never
     * queries the permission.
     */
    private val status = MutableStateFlow<NotificationStatus>(value = NotificationStatus.NotAsked)

    /**
     * Eager sharing begins at once, and the seeded initial value gives state a value before
     * combine first emits.
     */
    public val state: StateFlow<RingThisDeviceUiState> = combine(switch.on, status, device) { on, st, name ->
        RingThisDeviceUiState(
            on = on,
            notifications = st,
            device = name,
        )
    }.stateIn(
        scope = scope,
        started = SharingStarted.Eagerly,
        initialValue = RingThisDeviceUiState(
            on = switch.on.value,
            notifications = status.value,
            device = device.value,
        )
    )

    /** Re-reads the notification permission status. */
    public fun refresh() {
        scope.launch { status.value = permission.status() }
    }

    public fun onEvent(event: RingThisDeviceEvent) {
        when (event) {
            is RingThisDeviceEvent.Switched -> {
                // The switch is set first and nothing here reverts it, so it stays on whatever the
                // permission outcome.
                switch.set(event.on)
                // Switching on asks for permission, while switching off only re-reads the status,
                // so disabling never prompts.
                if (event.on) ask(reason = NotificationReason.RingSwitchOn) else refresh()
            }

            RingThisDeviceEvent.Allow -> ask(reason = NotificationReason.RingSwitchOn)
            RingThisDeviceEvent.OpenSettings -> openSettings()
        }
    }

    private fun ask(reason: NotificationReason) {
        scope.launch {
            gate.ask(reason = reason)
            // The status is read only after gate.ask returns, so the new reading reflects any
            // answer given.
            status.value = permission.status()
        }
    }
}
