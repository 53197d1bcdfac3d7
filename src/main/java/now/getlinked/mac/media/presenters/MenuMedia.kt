package now.getlinked.mac.media.presenters

import now.getlinked.connection.ui.MenuMediaSettings
import now.getlinked.media.ui.MediaPlayerUiState

/** What the menu shows of the devices' media: each one's player, who needs media access, and the switches. */
data class MenuMedia(
    /** The now-playing player per device, by fingerprint. */
    val players: Map<String, MediaPlayerUiState> = emptyMap(),
    /** Devices that must allow media access before their player shows. */
    val needAccess: Set<String> = emptySet(),
    val settings: MenuMediaSettings = MenuMediaSettings(),
)
