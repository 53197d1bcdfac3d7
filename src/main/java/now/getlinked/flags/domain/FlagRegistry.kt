/*
 * Declares every known flag with its key, label, description and default. Flags uses this list to
 * filter, compare and print values.
 */
package now.getlinked.flags.domain

object FlagRegistry {
    val googleHome = FlagDefinition(
        key = "googleHome",
        label = "Google Home",
        description = "Ring your devices from the Google Home app, and the Google Home row in Settings.",
    )

    val appStorePurchases = FlagDefinition(
        key = "appStorePurchases",
        label = "App Store purchases",
        description = "Sell Link Pro on iOS with the App Store (on by default). Off, the paywall on iOS says Link Pro is coming soon.",
        default = true,
    )

    val all: List<FlagDefinition> = listOf(googleHome, appStorePurchases)

    /**
     * Returns null for an unregistered key, which is how Flags drops unknown entries.
     */
    fun of(key: String): FlagDefinition? = all.firstOrNull { it.key == key }
}
