package now.getlinked.store.domain

/** Whether an offer renews every period or is bought once. */
enum class OfferKind { Subscription, OneTime }

/** What buying an offer grants, read from its catalogue tags. */
data class OfferMeaning(val capabilities: Set<Capability>)

/** Reads catalogue tags: each tag that is a capability's wire name grants that capability. */
object OfferTags {
    fun read(tags: List<String>): OfferMeaning = OfferMeaning(tags.mapNotNull { Capability.of(it.trim()) }.toSet())
}

/**
 * One card in the store: the product, its prices as the store shows them, and what it grants.
 * [regularPrice], [savePercent] and [introPeriods] are set only while an introductory price applies.
 */
data class Offer(
    val id: String,
    val accountId: String?,
    val kind: OfferKind,
    val title: String,
    val description: String,
    val displayPrice: String,
    /** ISO-8601 billing period, e.g. `P1M`; null for a one-time offer. */
    val period: String?,
    val meaning: OfferMeaning,
    val regularPrice: String? = null,
    val savePercent: Int? = null,
    val introPeriods: Int? = null,
) {
    companion object {
        /** Subscriptions before one-time offers, the longer period first, then by id. */
        val cardOrder: Comparator<Offer> = compareBy<Offer> { it.kind.ordinal }
            .thenByDescending { periodDays(it.period) }
            .thenBy { it.id }

        /** Whole percent saved by paying [introMicros] instead of [regularMicros], or null when nothing is saved. */
        fun savePercent(introMicros: Long, regularMicros: Long): Int? {
            if (regularMicros <= 0 || introMicros < 0 || introMicros >= regularMicros) return null
            val percent = ((regularMicros - introMicros) * 100 / regularMicros).toInt()
            return percent.takeIf { it > 0 }
        }

        /** A one-time offer granting what [tags] say. */
        fun oneTime(
            id: String,
            accountId: String?,
            title: String,
            description: String,
            displayPrice: String,
            tags: List<String>,
        ): Offer = Offer(id, accountId, OfferKind.OneTime, title, description, displayPrice, null, OfferTags.read(tags))

        private fun periodDays(iso: String?): Int {
            val match = iso?.let { Regex("P(\\d+)([DWMY])").matchEntire(it) } ?: return 0
            val n = match.groupValues[1].toInt()
            return n * when (match.groupValues[2]) { "D" -> 1; "W" -> 7; "M" -> 30; else -> 365 }
        }
    }
}
