package now.getlinked.mac.settings.presenters

import now.getlinked.presence.domain.Seen

/**
 * Groups the seen devices, the limit state and the id set into one value.
 */
internal val screenStateLimits: suspend (Map<String, Seen>, SettingsPresenter.LimitState, Set<String>) -> Triple<Map<String, Seen>, SettingsPresenter.LimitState, Set<String>> = { seen, limit, ids ->
    Triple(seen, limit, ids)
}
