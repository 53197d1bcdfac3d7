package now.getlinked.link.presenters

import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.PublishedState
import now.getlinked.find.domain.RingState
import now.getlinked.link.domain.Fingerprint

/** Pairs the lookable devices with their ring states; the published features are not read. */
internal suspend fun lookableRings(
    devices: Set<Fingerprint>,
    rings: Map<Fingerprint, RingState>,
    featuresByDevice: Map<Fingerprint, Map<FeatureId, PublishedState>>,
): Pair<Set<Fingerprint>, Map<Fingerprint, RingState>> = devices to rings
