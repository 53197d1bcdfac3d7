/*
 * Models each watch UI action as a sealed case: switches carry their new value, and one-shot
 * requests are objects.
 */
package now.getlinked.remotecamera.ui

import now.getlinked.remotecamera.domain.WatchAccess

/** An action sent from the watch UI. */
sealed interface WatchEvent {
    /** The chosen access changed. */
    data class AccessChanged(val access: WatchAccess) : WatchEvent
    /**
     * The chime switch changed.
     */
    data class ChimeChanged(val on: Boolean) : WatchEvent
    /**
     * The over-internet switch changed.
     */
    data class InternetChanged(val on: Boolean) : WatchEvent
    /**
     * The talk switch changed.
     */
    data class TalkChanged(val on: Boolean) : WatchEvent
    /** The Google Home switch changed. */
    data class GoogleHomeChanged(val on: Boolean) : WatchEvent
    /**
     * The user asked to choose a pin.
     */
    data object ChoosePin : WatchEvent
    /**
     * Pin entry was cancelled.
     */
    data object CancelPin : WatchEvent
    /**
     * Carries the entered pin to save.
     */
    data class SavePin(val pin: String) : WatchEvent
    /** The user asked to allow notices. */
    data object AllowNotices : WatchEvent
    /** The user asked to allow the overlay. */
    data object AllowOverlay : WatchEvent
    /**
     * The user asked to stop.
     */
    data object Stop : WatchEvent
}
