package now.getlinked.mac.settings.presenters

import now.getlinked.connection.application.ConnectionService
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.PublishedState
import now.getlinked.link.domain.Fingerprint

/**
 * Passes the connection snapshot through; the published features only
 * trigger a fresh emission.
 */
internal val screenStateSnapshot: suspend (ConnectionService.Snapshot, Map<Fingerprint, Map<FeatureId, PublishedState>>) -> ConnectionService.Snapshot = { snapshot, _ ->
    snapshot
}
