/*
 * Rekeys fingerprint-keyed presenter lists by plain string and keeps only each presenter's UI
 * state.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.access.ui.FeatureAccessUiState
import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.access.presenters.AccessPresenter

class MacAppMap33Flow(
    private val source: Flow<Map<Fingerprint, List<AccessPresenter.Shown>>>,
) : Flow<Map<String, List<FeatureAccessUiState>>> {
    /**
     * Each collector starts its own independent collection of the source.
     */
    override suspend fun collect(collector: FlowCollector<Map<String, List<FeatureAccessUiState>>>) {
        source.collect(MacAppMap33Collector(collector))
    }
}
