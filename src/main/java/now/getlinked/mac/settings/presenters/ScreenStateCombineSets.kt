package now.getlinked.mac.settings.presenters

import now.getlinked.access.ui.FeatureAccessUiState
import now.getlinked.battery.domain.Battery
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.Fingerprint
import now.getlinked.presence.domain.Seen

/**
 * Groups the mirrors, the blocked features and the reached facts into
 * one value.
 */
internal val screenStateCombineSets: suspend (Set<Fingerprint>, Map<String, List<FeatureAccessUiState>>, Triple<Map<Fingerprint, Battery>, Map<String, ConnectionLabel>, Triple<Map<String, Seen>, SettingsPresenter.LimitState, Set<String>>>) -> Triple<Set<Fingerprint>, Map<String, List<FeatureAccessUiState>>, Triple<Map<Fingerprint, Battery>, Map<String, ConnectionLabel>, Triple<Map<String, Seen>, SettingsPresenter.LimitState, Set<String>>>> = { mirrors, blocked, reached ->
    Triple(mirrors, blocked, reached)
}
