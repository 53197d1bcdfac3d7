package now.getlinked.flags.ports

import now.getlinked.flags.domain.FlagOverrides

/** Keeps this device's flag overrides. */
interface FlagOverrideStore {
    fun load(): FlagOverrides?
    fun save(overrides: FlagOverrides?)
}
