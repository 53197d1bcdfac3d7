package now.getlinked.deck.domain

import kotlinx.serialization.Serializable

/**
 * One sample for a live stat button. Only the fields a [StatShow] mode needs are set.
 */
@Serializable
data class StatReading(
    val value: Double? = null,
    val total: Double? = null,
    val second: Double? = null,
    val parts: List<Double> = emptyList(),
    val label: String? = null,
    val detail: String? = null,
)
