/*
 * Lists the colours a button may take, and each one serializes as its lowercase @SerialName
 * string, so renaming a constant does not change the stored form.
 */
package now.getlinked.deck.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A button's colour, chosen from a fixed set of eleven.
 */
@Serializable
enum class DeckColour {
    @SerialName("blue") Blue,
    @SerialName("teal") Teal,
    @SerialName("green") Green,
    @SerialName("lime") Lime,
    @SerialName("amber") Amber,
    @SerialName("sand") Sand,
    @SerialName("coral") Coral,
    @SerialName("pink") Pink,
    @SerialName("purple") Purple,
    @SerialName("indigo") Indigo,
    @SerialName("grey") Grey,
}
