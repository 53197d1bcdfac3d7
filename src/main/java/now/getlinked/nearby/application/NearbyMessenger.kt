/*
 * Sends messages to devices near this one over Bluetooth, and hands on those that come in.
 */
package now.getlinked.nearby.application

import kotlinx.coroutines.flow.Flow

import now.getlinked.link.domain.Fingerprint
import now.getlinked.nearby.domain.NearbyMessage

interface NearbyMessenger {
    /** False when [message] could not be sent to [to]. */
    suspend fun send(to: Fingerprint, message: NearbyMessage): Boolean

    val incoming: Flow<Pair<Fingerprint, NearbyMessage>>
}
