/*
 * Keeps feature-flag overrides inside the macOS settings store, reading them from the current
 * settings value and writing them through update.
 */
package now.getlinked.mac.flags.adapters

import now.getlinked.flags.domain.FlagOverrides
import now.getlinked.flags.ports.FlagOverrideStore
import now.getlinked.mac.settings.ports.MacSettings
import now.getlinked.mac.settings.ports.MacSettingsStore

/** macOS side of [FlagOverrideStore] — overrides live beside the rest of [MacSettings]. */
class MacFlagOverrideStore(private val settings: MacSettingsStore) : FlagOverrideStore {

    override fun load(): FlagOverrides? = settings.settings.value.flagOverrides

    override fun save(overrides: FlagOverrides?) {
        // An override set with no values is stored as null, so an empty set and absent overrides
        // persist identically.
        settings.update { it.copy(flagOverrides = overrides?.takeIf { set -> set.values.isNotEmpty() }) }
    }
}
