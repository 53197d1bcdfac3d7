/*
 * Stores flag values keyed by string and keeps only registered keys, so a missing key falls back
 * to the definition's default. Instances come from of or default. Equality, hashing and printing
 * go over the registry rather than the raw map.
 */
package now.getlinked.flags.domain

class Flags private constructor(private val values: Map<String, Boolean>) {
    operator fun get(flag: FlagDefinition): Boolean = values[flag.key] ?: flag.default

    /**
     * The right-hand map wins, so an override replaces a remote value, and of then drops
     * unregistered keys.
     */
    fun overriddenBy(overrides: Map<String, Boolean>): Flags = of(values + overrides)

    // Two sets of flags are equal when every registered flag resolves to the same value.
    override fun equals(other: Any?): Boolean = other is Flags &&
        FlagRegistry.all.all { get(it) == other.get(it) }

    /**
     * Hashes the resolved values in registry order, which keeps it consistent with equals even
     * when one map stores a default explicitly.
     */
    override fun hashCode(): Int = FlagRegistry.all.map { get(it) }.hashCode()

    override fun toString(): String = FlagRegistry.all.joinToString(
        prefix = "Flags(", postfix = ")",
    ) { "${it.key}=${get(it)}" }

    companion object {
        val default: Flags = Flags(emptyMap())

        fun of(values: Map<String, Boolean>): Flags =
            Flags(values.filterKeys { FlagRegistry.of(it) != null })

        fun of(vararg values: Pair<FlagDefinition, Boolean>): Flags =
            of(values.associate { (flag, on) -> flag.key to on })

        // Parses a comma-separated "key[=on|off]" list; a bare key means on, unknown keys and values are skipped.
        fun forcedBy(list: String?): Map<String, Boolean> = (list ?: "")
            .split(',')
            .mapNotNull { entry ->
                val key = entry.substringBefore('=').trim()
                // Example: "googleHome=OFF, foo" yields googleHome to false; foo reads as on but
                // is skipped as unregistered.
                when (val value = (if ('=' in entry) entry.substringAfter('=').trim() else "on").lowercase()) {
                    "on" -> key.takeIf { FlagRegistry.of(it) != null }?.let { it to true }
                    "off" -> key.takeIf { FlagRegistry.of(it) != null }?.let { it to false }
                    else -> null
                }
            }
            .toMap()
    }
}
