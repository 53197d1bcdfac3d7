package now.getlinked.mac.connection.presenters

import now.getlinked.connection.application.ConnectionService
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.PublishedState
import now.getlinked.link.domain.Fingerprint

/**
 * Passes the snapshot through unchanged; the feature states only trigger a new emission.
 */
private val keepSnapshot: suspend (
    snapshot: ConnectionService.Snapshot,
    states: Map<Fingerprint, Map<FeatureId, PublishedState>>
) -> ConnectionService.Snapshot = { snapshot, _ -> snapshot }
