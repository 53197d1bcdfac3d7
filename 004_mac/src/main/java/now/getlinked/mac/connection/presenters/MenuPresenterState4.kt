package now.getlinked.mac.connection.presenters

import now.getlinked.connection.application.ConnectionService
import now.getlinked.link.domain.LinkedPeer
import now.getlinked.notifications.domain.NotificationRecord

/** Builds [MenuPresenter.Links] from its four inputs. */
internal object MenuPresenterState4 {
    /**
     * Builds the links.
     *
     * @param snapshot the connection service snapshot
     * @param peers the linked peers
     * @param notifications the notification records
     * @param newest the newest message
     */
    suspend operator fun invoke(
        snapshot: ConnectionService.Snapshot,
        peers: List<LinkedPeer>,
        notifications: List<NotificationRecord>,
        newest: NewestMessage,
    ): MenuPresenter.Links = MenuPresenter.Links(snapshot, peers, notifications, newest)
}
