/*
 * Builds a call signal with a fresh random id, encodes it to JSON and sends it to one fingerprint
 * as a nearby message.
 */
package now.getlinked.mac.app

import java.util.UUID

import kotlinx.serialization.json.Json

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.Signal
import now.getlinked.nearby.domain.NearbyMessage

// Sends a call signal to a nearby device; flags that are off are left out.
internal class StartCallSignal(
    private val app: MacApp,
    private val fingerprint: String,
    private val ring: Boolean,
    private val hangUp: Boolean,
) {
    suspend operator fun invoke() {
        // Each send carries its own new UUID, and a false flag becomes null rather than false.
        val call = Signal.Call(
            session = UUID.randomUUID().toString(),
            byUser = if (ring) true else null,
            pressed = if (hangUp) true else null,
        )
        app.nearbyMessenger.send(
            Fingerprint(fingerprint),
            NearbyMessage.Signal(Json.encodeToString(Signal.serializer(), call)),
        )
    }
}
