package now.getlinked.mac.codes.ports

import kotlinx.coroutines.flow.StateFlow
import now.getlinked.codes.domain.OneTimeCode

/** The one-time codes the linked phones received, for the Mac's code card. */
interface CodeLink {
    val codes: StateFlow<List<OneTimeCode>>
}
