package now.getlinked.store.domain

/** How an App Store introductory offer is paid. */
enum class AppStoreIntroMode { PayAsYouGo, PayUpFront, FreeTrial }

/** One product as the App Store lists it, prices in micros of the local currency. */
data class AppStoreProduct(
    val id: String,
    val kind: OfferKind,
    val title: String,
    val description: String,
    val displayPrice: String,
    val priceMicros: Long,
    val period: Period?,
    val intro: Intro?,
    val introEligible: Boolean,
) {
    /** A billing period as ISO-8601 text, e.g. `P1Y`. */
    data class Period(val iso: String)

    /** The introductory price: [periodCount] periods of [period] at [displayPrice]. */
    data class Intro(
        val mode: AppStoreIntroMode,
        val periodCount: Int,
        val period: Period?,
        val displayPrice: String,
        val priceMicros: Long,
    )
}
