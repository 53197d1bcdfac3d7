package now.getlinked.mac.connection.presenters

import now.getlinked.connection.domain.ConnectionState
import now.getlinked.connection.ui.MenuNotice
import now.getlinked.recents.domain.RecentDevices

/** Builds [MenuPresenter.Overlay] from its four inputs. */
internal object MenuPresenterState7 {
    /** Builds the overlay. */
    suspend operator fun invoke(
        notice: MenuNotice,
        failed: ConnectionState.Failed,
        held: Set<String>,
        recents: RecentDevices,
    ): MenuPresenter.Overlay = MenuPresenter.Overlay(notice, failed, held, recents)
}
