/*
 * The Do Not Disturb section for one linked device: which side it is shown on, the device, its
 * saved settings and whether it is connected now.
 */
package now.getlinked.dnd.ui

import now.getlinked.dnd.domain.DndSettings
import now.getlinked.dnd.domain.DndSide
import now.getlinked.dnd.domain.DndSync

data class DndUiState(
    val side: DndSide,
    val deviceName: String,
    val settings: DndSettings,
    val connected: Boolean = false,
) {
    /** Whether Do Not Disturb follows between the two sides at all. */
    val synced: Boolean get() = settings.enabled && settings.sync != DndSync.Off

    /** Whether this side may set the other side's Do Not Disturb now. */
    val canChangeOther: Boolean
        get() = connected && synced &&
            (settings.sync == DndSync.Both || settings.sync == if (side == DndSide.Mac) DndSync.ToDevice else DndSync.ToMac)
}

/** What the Do Not Disturb section asks for. */
sealed interface DndEvent {
    /** Turn syncing with the device on or off. */
    data class SyncChanged(val on: Boolean) : DndEvent
}
