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
    val status: LinkStatus,
    val macRows: List<MacRow> = emptyList(),
    /** Minutes left without a PIN on the focused Mac. */
    val rail: Int? = null,
    val inUse: TvGuestUsing? = null,
    val granted: Set<FeatureId> = FeatureId.entries.toSet(),
)
