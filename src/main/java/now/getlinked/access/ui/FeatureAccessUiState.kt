/*
 * Immutable state for one device feature's access screen; the defaults mean nothing is waiting,
 * failed or tried yet.
 */
package now.getlinked.access.ui

import now.getlinked.access.domain.AskFailure
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.FeatureBlock

data class FeatureAccessUiState(
    val feature: DeviceFeature,
    val deviceName: String,
    val block: FeatureBlock,
    val waiting: Boolean = false,
    val failure: AskFailure? = null,
    val tried: Boolean = false,
)
