package now.getlinked.flags.domain

/** One feature flag: its [key] on the wire, what the developer screen shows, and its value when nothing sets it. */
data class FlagDefinition(
    val key: String,
    val label: String,
    val description: String,
    val default: Boolean = false,
)

/** What a device pins a flag to: the remote value, or on or off. */
enum class FlagOverride {
    Remote,
    On,
    Off,
    ;

    /** The pinned value; null for [Remote]. */
    val value: Boolean? get() = when (this) {
        Remote -> null
        On -> true
        Off -> false
    }

    companion object {
        /** [Remote] for no override, otherwise the pin for [value]. */
        fun of(value: Boolean?): FlagOverride = when (value) {
            null -> Remote
            true -> On
            false -> Off
        }
    }
}

/** A device's pinned flag values, and the admin ([owner], an [AdminHash]) they were pinned by. */
data class FlagOverrides(val owner: String, val values: Map<String, Boolean>)
