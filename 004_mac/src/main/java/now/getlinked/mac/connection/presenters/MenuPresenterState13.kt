package now.getlinked.mac.connection.presenters

import now.getlinked.access.ui.FeatureAccessUiState

/**
 * Builds [MenuPresenter.Running] from its first four inputs, leaving the rest at their defaults.
 */
private val toRunning: suspend (
    keys: Set<String>,
    bought: String?,
    uiState: Map<String, FeatureAccessUiState>,
    suppressed: Set<String>
) -> MenuPresenter.Running = { keys, bought, uiState, suppressed ->
    MenuPresenter.Running(keys, bought, uiState, suppressed)
}
