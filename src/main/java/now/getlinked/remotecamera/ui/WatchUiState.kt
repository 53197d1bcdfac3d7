package now.getlinked.remotecamera.ui

import now.getlinked.remotecamera.domain.WatchAccess

/**
 * What the watch screen shows.
 */
data class WatchUiState(
    val access: WatchAccess = WatchAccess.Nobody,
    val chime: Boolean = true,
    val overInternet: Boolean = true,
    val talk: Boolean = false,
    /** The Google Home state, or `null` when there is none. */
    val googleHome: Boolean? = null,
    val pin: WatchPin = WatchPin(),
    /** The current watch, or `null` when there is none. */
    val now: WatchNow? = null,
    /** Earlier watches. */
    val history: List<WatchHistoryRow> = emptyList(),
    // `null` when there is no notices row.
    val notices: WatchAccessRow? = null,
    // `null` when there is no overlay row.
    val overlay: WatchAccessRow? = null,
)
