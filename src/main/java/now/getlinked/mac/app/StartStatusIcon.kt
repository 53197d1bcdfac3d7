/*
 * Chooses the status icon name from a connection snapshot and whether a link-off value is present.
 */
package now.getlinked.mac.app

import now.getlinked.connection.application.ConnectionService
import now.getlinked.link.domain.LinkOff

// Picks the status icon: the off icon while the link is off, else the connection's own icon.
internal class StartStatusIcon {
    /**
     * The snapshot's presentation is read only when off is null.
     */
    suspend operator fun invoke(snapshot: ConnectionService.Snapshot, off: LinkOff?) =
        if (off != null) "status-off" else snapshot.presentation.icon
}
