/*
 * Picks the one note a Reach row shows by testing what is known in a fixed order and returning the
 * first match, or null when nothing applies.
 */
@file:JvmName("RowReachNoteKt")

package now.getlinked.link.application

import now.getlinked.link.domain.OfflineReach
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReachForecast

/**
 * The note a Reach row carries. Precedence:
 *
 * 1. an in-flight attempt;
 * 2. no note while connected;
 * 3. [RowReachNote.Offline], then [RowReachNote.OpenLink];
 * 4. a failed attempt, from [use] first, then [failure];
 * 5. a narrowing forecast.
 */
fun rowReachNote(
    forecast: ReachForecast?,
    failure: ReachFailure?,
    use: UseState = UseState.Idle,
    connected: Boolean = false,
    offline: OfflineReach? = null,
    closedIos: String? = null,
): RowReachNote? = when {
    // Checked before `connected`, so an attempt in flight shows Connecting even while connected.
    use == UseState.Connecting -> RowReachNote.Connecting
    connected -> null
    offline != null -> RowReachNote.Offline(offline)
    closedIos != null -> RowReachNote.OpenLink(closedIos)
    // A Failed use with a null failure falls through to the `failure` argument.
    use is UseState.Failed && use.failure != null -> RowReachNote.Failed(use.failure)
    failure != null -> RowReachNote.Failed(failure)
    // Either type check implies non-null, so the `!!` cannot throw; other forecasts give no note.
    forecast is ReachForecast.SameNetworkOnly || forecast is ReachForecast.Unavailable ->
        RowReachNote.Limited(forecast!!)
    else -> null
}
