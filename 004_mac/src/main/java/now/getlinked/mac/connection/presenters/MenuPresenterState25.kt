package now.getlinked.mac.connection.presenters

import now.getlinked.find.domain.RingState
import now.getlinked.link.application.UseState
import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.media.presenters.MenuMedia
import now.getlinked.sound.ui.DeviceSoundUiState

/**
 * Builds [MenuPresenter.Live] from its first five inputs, leaving the rest at their defaults.
 */
private val toLive: suspend (
    photos: Map<String, RingState>,
    sets: Set<String>,
    media: MenuMedia?,
    bats: Map<String, DeviceSoundUiState?>,
    phones: Map<Fingerprint, UseState>,
) -> MenuPresenter.Live = { photos, sets, media, bats, phones ->
    MenuPresenter.Live(photos, sets, media, bats, phones)
}
