package now.getlinked.screen.presenters

import kotlinx.coroutines.flow.StateFlow

import now.getlinked.link.domain.Fingerprint
import now.getlinked.screen.application.ShowScreenState

/**
 * The UI's port onto offering this device's screen to another device.
 */
interface ShowScreenPort {
    /**
     * The screen offer in flight — who it was offered to — and its state; `null` while nothing is
     * being offered or shown.
     */
    val state: StateFlow<Pair<Fingerprint, ShowScreenState>?>

    /**
     * Offer this screen to [tv] — `false` if the offer could not be made.
     */
    fun offer(tv: Fingerprint): Boolean

    /** Cancel an offer still in flight, or end a shown screen. */
    fun cancel()

    /** The offer got no answer. */
    fun noAnswer()

    /**
     * Dismiss the session card.
     */
    fun dismiss()
}
