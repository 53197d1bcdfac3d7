/*
 * Checks whether a string is a well-formed deck id.
 */
package now.getlinked.deck.domain

/**
 * Deck ids: 16 lowercase hexadecimal digits.
 */
object DeckIds {
    private val ID = Regex("^[0-9a-f]{16}$")

    fun isId(id: String): Boolean = ID.matches(id)
}
