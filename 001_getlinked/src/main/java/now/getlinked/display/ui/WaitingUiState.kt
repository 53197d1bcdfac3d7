/*
 * Immutable state for the waiting screen: link status is required, the other fields are optional,
 * and every feature counts as ready by default.
 */
package now.getlinked.display.ui

import now.getlinked.devicesharing.ui.TvGuestUsing
import now.getlinked.features.domain.FeatureId
import now.getlinked.link.ui.LinkStatus
import now.getlinked.link.ui.MacRow

data class WaitingUiState(
    val link: LinkStatus,
    val macs: List<MacRow> = emptyList(),
    val pinFreeMinutes: Int? = null,
    val guestUsing: TvGuestUsing? = null,
    val ready: Set<FeatureId> = FeatureId.entries.toSet(),
)
