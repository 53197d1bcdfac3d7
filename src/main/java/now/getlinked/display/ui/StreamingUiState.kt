/*
 * What the streaming screen names: the Mac whose display is streamed here and its connection label.
 * DeviceStatusPresenter builds it.
 */
package now.getlinked.display.ui

import now.getlinked.link.domain.ConnectionLabel

data class StreamingUiState(
    /** The streamed Mac's name; null while none streams or the display link is off. */
    val hostName: String? = null,
    val nowPlaying: ConnectionLabel? = null,
)
