package now.getlinked.mac.settings.presenters

import now.getlinked.access.ui.FeatureAccessUiState
import now.getlinked.battery.domain.Battery
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkedPeer
import now.getlinked.notifications.domain.NotificationRecord
import now.getlinked.notifications.domain.SeenApp
import now.getlinked.presence.domain.Seen

/**
 * The linked-device list: peers, apps, unread notifications, the grouped
 * sets and the remote group, folded into one block.
 */
internal val screenStateLinks: suspend (List<LinkedPeer>, List<SeenApp>, List<NotificationRecord>, Triple<Set<Fingerprint>, Map<String, List<FeatureAccessUiState>>, Triple<Map<Fingerprint, Battery>, Map<String, ConnectionLabel>, Triple<Map<String, Seen>, SettingsPresenter.LimitState, Set<String>>>>, SettingsPresenter.Remotes) -> SettingsPresenter.Links = { peers, apps, unread, triple, remotes ->
    val mirrors = triple.component1()
    val blocked = triple.component2()
    val reached = triple.component3()
    SettingsPresenter.Links(
        peers,
        apps,
        unread,
        mirrors,
        remotes.control,
        blocked,
        remotes.controlling,
        reached.first,
        reached.second,
        remotes.pins.first,
        remotes.pins.second,
        reached.third.first,
        remotes.terminals,
        reached.third.second,
        reached.third.third,
    )
}
