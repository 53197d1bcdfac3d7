package now.getlinked.link.application

import now.getlinked.link.domain.OfflineReach
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReachForecast

/**
 * What to say on a Reach row, from what is known about a device.
 */
sealed interface RowReachNote {
    /** An attempt is in flight. */
    data object Connecting : RowReachNote

    /** The last attempt failed. */
    data class Failed(val failure: ReachFailure) : RowReachNote

    /** The device needs its link opened. */
    data class OpenLink(val device: String) : RowReachNote

    /** The device is known to be offline. */
    data class Offline(val reach: OfflineReach) : RowReachNote

    /** The forecast narrows where the device can be reached. */
    data class Limited(val forecast: ReachForecast) : RowReachNote
}
