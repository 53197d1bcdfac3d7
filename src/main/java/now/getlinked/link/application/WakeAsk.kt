package now.getlinked.link.application

import now.getlinked.link.domain.Fingerprint

/**
 * @param guest The chooser's guest id, if any.
 */
data class WakeAsk(val device: Fingerprint, val guest: String? = null)
