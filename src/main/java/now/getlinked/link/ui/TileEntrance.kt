/*
 * Keeps the entrance phase in Compose state, so composables that read phase recompose when rise
 * changes it. The phase only ever moves forward.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * A tile's spawn phase: it holds at [TileEntrancePhase.Waiting] until
 * [rise] moves it to [TileEntrancePhase.Rising]. A tile created already
 * [TileEntrancePhase.Rising] stays there.
 */
@Stable
class TileEntrance(start: TileEntrancePhase) {
    /**
     * The private setter makes rise the only way to change the phase after the tile is built.
     */
    var phase by mutableStateOf(start)
        private set

    /** Moves a waiting tile to Rising; does nothing in any other phase. */
    fun rise() {
        if (phase == TileEntrancePhase.Waiting) phase = TileEntrancePhase.Rising
    }
}
