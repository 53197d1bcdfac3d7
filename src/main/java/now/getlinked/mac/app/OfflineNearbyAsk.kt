/*
 * Handles an ask for a nearby device by updating two MacApp subsystems.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint

/**
 * Marks the device as asked in the cloud offers and accepts it on the hotspot ask.
 */
internal class OfflineNearbyAsk(
    private val macApp: MacApp,
) {
    operator fun invoke(device: Fingerprint) {
        // The cloud offer is marked asked before the hotspot accepts, so it stays marked even if
        // accept throws.
        macApp.cloud.offers.asked(device)
        macApp.hotspotAsk.accept(device)
    }
}
