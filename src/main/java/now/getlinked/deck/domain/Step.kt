/*
 * Defines the kinds of step as a sealed serializable hierarchy, where each SerialName is the tag
 * that polymorphic JSON uses to choose the subtype when decoding.
 */
package now.getlinked.deck.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface Step {
    @Serializable
    @SerialName("openApp")
    data class OpenApp(val app: String) : Step

    @Serializable
    @SerialName("keys")
    data class Keys(val combo: String) : Step

    @Serializable
    @SerialName("type")
    data class Type(val text: String) : Step

    /**
     * Omitted app or axPath decode as null and an empty list, but x and y have no defaults and
     * must be present.
     */
    @Serializable
    @SerialName("click")
    data class Click(
        val app: String? = null,
        val axPath: List<String> = emptyList(),
        val x: Double,
        val y: Double,
    ) : Step

    @Serializable
    @SerialName("wait")
    data class Wait(val ms: Long) : Step
}
