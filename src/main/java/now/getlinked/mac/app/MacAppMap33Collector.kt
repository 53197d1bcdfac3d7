/*
 * Rekeys each upstream map by fingerprint value and emits it once.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.access.ui.FeatureAccessUiState
import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.access.presenters.AccessPresenter

class MacAppMap33Collector(
    private val downstream: FlowCollector<Map<String, List<FeatureAccessUiState>>>,
) : FlowCollector<Map<Fingerprint, List<AccessPresenter.Shown>>> {
    override suspend fun emit(value: Map<Fingerprint, List<AccessPresenter.Shown>>) {
        // A key "a" with [p1, p2] becomes "a" with [p1.state, p2.state]; fingerprints with equal
        // values collapse into one key, and the later entry wins.
        val all = value.entries.associate { entry -> entry.key.value to entry.value.map { it.state } }
        downstream.emit(all)
    }
}
