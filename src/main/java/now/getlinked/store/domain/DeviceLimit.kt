package now.getlinked.store.domain

/** The account's device-limit choices, as the server records them. */
sealed interface DeviceLimit {
    /** The devices the account chose to keep active, chosen at [at] (epoch millis). */
    data class Chosen(val devices: Set<String>, val at: Long) : DeviceLimit

    /** The TV chosen as the primary one, by fingerprint, at [at] (epoch millis). */
    data class Primary(val fingerprint: String, val at: Long) : DeviceLimit
}
