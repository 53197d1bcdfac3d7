/*
 * Names the stores a purchase can come from, each with the fixed string it uses on the wire.
 */
package now.getlinked.store.domain

/**
 * A purchase's store, by name. It is carried on the wire as [wire], never as the enum's `name`.
 */
enum class Store(val wire: String) {
    /** A Google Play purchase. */
    Play("play"),

    /** An Apple App Store purchase. */
    AppStore("app-store"),
    ;

    /**
     * Looks a store up by its wire string; a null argument matches no entry.
     */
    companion object {
        /** The store for [wire], or null for one this build does not know. */
        fun of(wire: String?): Store? = entries.firstOrNull { it.wire == wire }
    }
}
