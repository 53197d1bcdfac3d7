package now.getlinked.store.domain

/** Where an [Entitlement] came from. */
enum class EntitlementSource {
    /** Nothing bought: no capabilities. */
    Free,

    /** A purchase the server confirmed. */
    Purchase,
}
