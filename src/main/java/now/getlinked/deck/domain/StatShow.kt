/*
 * Enumerates the display modes a Stat button can use, each stored in serialized data under the
 * name its SerialName gives.
 */
package now.getlinked.deck.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How a Stat button draws its reading.
 *
 * - [Number]: the value as a numeric readout.
 * - [Ring]: the value as a fraction of a circular track.
 * - [Graph]: a sparkline of the recent value.
 * - [PerCore]: one bar per CPU core.
 */
@Serializable
enum class StatShow {
    @SerialName("number") Number,
    @SerialName("ring") Ring,
    @SerialName("graph") Graph,

    /**
     * Serialized as "perCore", so saved data must use this exact camelCase spelling.
     */
    @SerialName("perCore") PerCore,
}
