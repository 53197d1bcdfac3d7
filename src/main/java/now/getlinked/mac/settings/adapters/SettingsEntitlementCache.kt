/*
 * Keeps the last entitlement token and its keys in the Mac settings, so a start without the cloud
 * still knows the plan; the token passes the same check as a fresh one before it counts.
 */
package now.getlinked.mac.settings.adapters

import now.getlinked.mac.settings.ports.MacSettingsStore
import now.getlinked.store.ports.EntitlementCache
import now.getlinked.store.ports.SavedEntitlement

class SettingsEntitlementCache(private val settings: MacSettingsStore) : EntitlementCache {
    override fun load(): SavedEntitlement? {
        val current = settings.settings.value
        val token = current.entitlementToken ?: return null
        return SavedEntitlement(token, SavedEntitlement.keysOf(current.entitlementKeys))
    }

    override fun save(saved: SavedEntitlement?) {
        settings.update { it.copy(entitlementToken = saved?.token, entitlementKeys = saved?.keysText()) }
    }
}
