/*
 * Combines remotely delivered flags with per-device overrides that take effect only while admin is
 * true.
 */
package now.getlinked.flags.domain

data class DeviceFlags(
    val remote: Flags = Flags.default,
    val admin: Boolean = false,
    val adminHash: String? = null,
    val overrides: Map<String, Boolean> = emptyMap(),
) {
    /**
     * Overrides win over remote values, because overriddenBy merges them last.
     */
    val flags: Flags get() = if (admin) remote.overriddenBy(overrides) else remote
    fun overrideOf(flag: FlagDefinition): FlagOverride = FlagOverride.of(overrides[flag.key])
}
