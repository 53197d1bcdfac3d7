/*
 * Maps each published state to its wire string and back. Only Ready is usable.
 */
package now.getlinked.features.domain

/**
 * The word a feature's state is published as.
 */
enum class PublishedState(val wire: String) {
    Off("off"),
    Allow("allow"),
    Step("step"),
    Ready("ready"),

    /** Published for [FeatureState.Unavailable]. */
    Na("na"),
    ;

    val usable: Boolean get() = this == Ready

    companion object {
        /**
         * A null or unknown string gives null.
         */
        fun fromWire(wire: String?): PublishedState? = entries.firstOrNull { it.wire == wire }
    }
}
