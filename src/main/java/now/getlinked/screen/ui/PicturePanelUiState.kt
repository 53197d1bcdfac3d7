package now.getlinked.screen.ui

import now.getlinked.screen.domain.LivePicture
import now.getlinked.screen.domain.PictureChoice

/** What the Picture panel draws: the live picture's settings and the figures measured for it. */
data class PicturePanelUiState(
    val picture: LivePicture,
    val stats: PictureStats,
)

/** What the Picture panel asks of its presenter. */
sealed interface PicturePanelEvent {
    /** A one-off choice for the current picture; null clears it. */
    data class Choose(val choice: PictureChoice?) : PicturePanelEvent

    /** Back to the automatic settings. */
    data object BackToAuto : PicturePanelEvent

    /** Keep the current settings for this kind of connection. */
    data object Keep : PicturePanelEvent

    data object Close : PicturePanelEvent
}
