/*
 * Stand-in for the phone OS's Bluetooth scan for the account's devices nearby: there is no radio
 * here, so nothing is heard and a search for devices nearby ends empty.
 */
package now.getlinked.stubs.phone

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import now.getlinked.link.domain.Fingerprint

object PhoneNearby {
    /** The devices heard nearby: none. */
    val heard: Flow<Fingerprint> = emptyFlow()
}
