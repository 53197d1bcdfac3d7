/*
 * Models the states of a screen-sharing exchange with one peer fingerprint: asked, refused with a
 * busy flag, capturing, or ended with an optional reason; being sealed lets when-expressions cover
 * every state.
 */
package now.getlinked.screen.application

import now.getlinked.link.domain.Fingerprint

sealed interface ScreenSharing {
    val peer: Fingerprint

    data class Asked(
        override val peer: Fingerprint,
    ) : ScreenSharing

    data class Refused(
        override val peer: Fingerprint,
        val busy: Boolean,
    ) : ScreenSharing

    data class Capturing(
        override val peer: Fingerprint,
    ) : ScreenSharing

    data class Ended(
        override val peer: Fingerprint,
        val reason: String?,
    ) : ScreenSharing
}
