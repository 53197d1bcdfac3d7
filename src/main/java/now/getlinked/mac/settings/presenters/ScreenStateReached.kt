package now.getlinked.mac.settings.presenters

import now.getlinked.battery.domain.Battery
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.Fingerprint
import now.getlinked.presence.domain.Seen

/**
 * Groups battery levels and connection labels with the seen/limit group.
 */
internal val screenStateReached: suspend (Map<Fingerprint, Battery>, Map<String, ConnectionLabel>, Triple<Map<String, Seen>, SettingsPresenter.LimitState, Set<String>>) -> Triple<Map<Fingerprint, Battery>, Map<String, ConnectionLabel>, Triple<Map<String, Seen>, SettingsPresenter.LimitState, Set<String>>> = { batteries, labels, limits ->
    Triple(batteries, labels, limits)
}
