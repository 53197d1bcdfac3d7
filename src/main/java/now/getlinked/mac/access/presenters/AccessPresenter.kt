/*
 * What the windows show about features a device blocks for this Mac: each peer's blocked or
 * waiting features from MacFeatureAccess as ui states, named with the device's name; Ask sends
 * the request to the device and Cancel withdraws it.
 */
package now.getlinked.mac.access.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import now.getlinked.access.application.FeatureAccessState
import now.getlinked.access.application.MacFeatureAccess
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.ui.FeatureAccessEvent
import now.getlinked.access.ui.FeatureAccessUiState
import now.getlinked.link.domain.Fingerprint

class AccessPresenter(
    private val access: MacFeatureAccess,
    private val deviceName: (Fingerprint) -> String,
    scope: CoroutineScope,
) {
    /** One feature's state as shown; [tried] once a screen met the block or a request went out. */
    data class Shown(val state: FeatureAccessUiState, val tried: Boolean)

    /** Per peer, every feature that something blocks. */
    val states: StateFlow<Map<Fingerprint, List<Shown>>> = access.states
        .map { all -> all.mapValues { (peer, features) -> features.map { (feature, state) -> shown(peer, feature, state) } } }
        .stateIn(scope, SharingStarted.Eagerly, emptyMap())

    fun onEvent(peer: Fingerprint, feature: DeviceFeature, event: FeatureAccessEvent) {
        when (event) {
            FeatureAccessEvent.Ask -> access.ask(peer, feature)
            FeatureAccessEvent.Cancel -> access.cancel(peer, feature)
        }
    }

    private fun shown(peer: Fingerprint, feature: DeviceFeature, state: FeatureAccessState): Shown = when (state) {
        is FeatureAccessState.Blocked -> Shown(
            FeatureAccessUiState(feature, deviceName(peer), state.block, failure = state.failure, tried = state.tried),
            state.tried,
        )
        is FeatureAccessState.Waiting -> Shown(
            FeatureAccessUiState(feature, deviceName(peer), state.block, waiting = true, tried = true),
            true,
        )
    }
}
