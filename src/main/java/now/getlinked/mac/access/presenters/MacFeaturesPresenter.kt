/*
 * The features page on the Mac: this Mac's own grants first (screen recording, control,
 * notifications and the privacy grants macOS lets the app read), then, for each linked device,
 * the features it blocks for this Mac. Fix asks for a grant of this Mac or asks the device for a
 * feature; Cancel withdraws such an ask. The page reads this Mac's grants again every few seconds
 * while it shows, since they change in System Settings.
 */
package now.getlinked.mac.access.presenters

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.access.domain.MacPermission
import now.getlinked.features.ui.FeaturesEvent
import now.getlinked.features.ui.FeaturesUiState
import now.getlinked.features.ui.FixAction
import now.getlinked.features.ui.PermissionGroup
import now.getlinked.features.ui.PermissionItem
import now.getlinked.features.ui.PermissionPlace
import now.getlinked.features.ui.PermissionRow
import now.getlinked.features.ui.PermissionStatus
import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.access.ports.PrivacyAccess

class MacFeaturesPresenter(
    /** This Mac's grants as they stand now; a grant that can't be read is left out. */
    private val read: () -> Map<MacPermission, PrivacyAccess>,
    /** Per linked device, the features it blocks for this Mac. */
    blocked: Flow<Map<Fingerprint, List<AccessPresenter.Shown>>>,
    private val nameOf: (Fingerprint) -> String,
    private val scope: CoroutineScope,
    private val background: CoroutineDispatcher,
    /** Asks macOS for [MacPermission] (its prompt, or its pane in System Settings). */
    private val allow: (MacPermission) -> Unit,
    private val ask: (Fingerprint, DeviceFeature) -> Unit,
    private val cancel: (Fingerprint, DeviceFeature) -> Unit,
) {
    private val own = MutableStateFlow<PermissionGroup?>(null)

    val state: StateFlow<FeaturesUiState> =
        combine(own, blocked) { mac, devices ->
            FeaturesUiState(listOfNotNull(mac) + devices.map { (peer, features) -> group(peer, features) })
        }.stateIn(scope, SharingStarted.Eagerly, FeaturesUiState())

    /** Reads this Mac's grants again. */
    suspend fun refresh() {
        val grants = withContext(background) { read() }
        own.value = PermissionGroup(
            PermissionPlace.ThisMac,
            grants.map { (permission, access) -> PermissionRow(PermissionItem.Mac(permission), status(access)) },
        )
    }

    /** Keeps the page current while it shows; returns only when cancelled. */
    suspend fun attend() {
        while (true) {
            refresh()
            delay(REREAD)
        }
    }

    fun onEvent(event: FeaturesEvent) {
        when (event) {
            is FeaturesEvent.Fix -> when (val item = event.item) {
                is PermissionItem.Mac -> allow(item.permission)
                is PermissionItem.Feature -> ask(Fingerprint(item.fingerprint), item.feature)
                else -> Unit
            }
            is FeaturesEvent.Cancel -> (event.item as? PermissionItem.Feature)?.let { cancel(Fingerprint(it.fingerprint), it.feature) }
            // macOS grants are taken back in System Settings only.
            is FeaturesEvent.TurnOff -> (event.item as? PermissionItem.Mac)?.let { allow(it.permission) }
        }
    }

    private fun status(access: PrivacyAccess): PermissionStatus = when (access) {
        PrivacyAccess.Allowed -> PermissionStatus.Allowed
        PrivacyAccess.NotAsked -> PermissionStatus.Ask
        PrivacyAccess.Denied -> PermissionStatus.Fix(FixAction.OpenSystemSettings)
    }

    private fun group(peer: Fingerprint, features: List<AccessPresenter.Shown>): PermissionGroup = PermissionGroup(
        PermissionPlace.Device(peer.value, nameOf(peer)),
        features.map { shown ->
            PermissionRow(
                PermissionItem.Feature(peer.value, shown.state.feature),
                if (shown.state.waiting) PermissionStatus.Waiting else PermissionStatus.Ask,
                needs = (shown.state.block as? FeatureBlock.NeedsPermission)?.permission,
                failure = shown.state.failure,
            )
        },
    )

    private companion object {
        val REREAD = 3.seconds
    }
}
