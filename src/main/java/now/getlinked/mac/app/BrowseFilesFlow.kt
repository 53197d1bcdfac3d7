/*
 * Maps a settings flow to its browseFiles flag as a Boolean flow.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.mac.settings.ports.MacSettings

class BrowseFilesFlow(
    private val source: Flow<MacSettings>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // The flow is cold, so each collect starts a new collection of source.
        source.collect(BrowseFilesCollector(collector))
    }
}
