/*
 * Builds the features screen state: this device's own permission group first, followed by the
 * groups of linked machines. A call to refresh reads this device's rows on the background
 * dispatcher and stores them as that group, and combine merges it with every new list of machine
 * groups. Fix events go to this device or to a machine by fingerprint, while turn-off applies only
 * to this device.
 */
package now.getlinked.access.presenters

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import now.getlinked.access.domain.MacPermission
import now.getlinked.access.domain.PhonePermission
import now.getlinked.features.ui.FeaturesEvent
import now.getlinked.features.ui.FeaturesUiState
import now.getlinked.features.ui.PermissionGroup
import now.getlinked.features.ui.PermissionItem
import now.getlinked.features.ui.PermissionPlace
import now.getlinked.features.ui.PermissionRow
import now.getlinked.telemetry.application.Telemetry

/**
 * Permissions of this device together with those of every linked machine,
 * and the fix and turn-off actions on them.
 */
public class PhoneFeaturesPresenter(
    private val read: () -> List<PermissionRow>,
    private val phone: () -> Boolean,
    macs: Flow<List<PermissionGroup>>,
    private val scope: CoroutineScope,
    private val background: CoroutineDispatcher,
    private val fix: (PhonePermission) -> Unit,
    private val fixOnMac: (fingerprint: String, permission: MacPermission) -> Unit,
    private val turnOff: (PhonePermission) -> Unit = { },
    private val tv: Boolean = false,
) {
    /** This device's own permissions, null until the first [refresh]. */
    private val own = MutableStateFlow<PermissionGroup?>(value = null)

    // combine emits only after both own and macs have a value, so the state stays empty until macs
    // first emits. Until then, a null own group is dropped, so with two machine groups the state
    // lists just those two.
    public val state: StateFlow<FeaturesUiState> =
        combine(own, macs) { group, rest -> FeaturesUiState(listOfNotNull(group) + rest, tv) }
            .stateIn(scope, SharingStarted.Eagerly, FeaturesUiState(emptyList()))

    public fun refresh() {
        // Each call starts its own coroutine, so when refreshes overlap, the last one to finish
        // sets the group.
        scope.launch(background) {
            val rows = read()
            own.value = PermissionGroup(if (phone()) PermissionPlace.ThisPhone else PermissionPlace.ThisDevice, rows)
        }
    }

    public fun onEvent(event: FeaturesEvent) {
        Telemetry.action(event)

        when (event) {
            is FeaturesEvent.Fix -> when (val item = event.item) {
                is PermissionItem.LinkedMac -> fixOnMac(item.fingerprint, item.permission)

                is PermissionItem.Phone -> fix(item.permission)
                // The phone fixes only its own permissions and a linked Mac's.
                else -> Unit
            }

            // Only this device's own permissions can be turned off here.
            is FeaturesEvent.TurnOff -> (event.item as? PermissionItem.Phone)?.let { turnOff(it.permission) }

            is FeaturesEvent.Cancel -> Unit
        }
    }
}
