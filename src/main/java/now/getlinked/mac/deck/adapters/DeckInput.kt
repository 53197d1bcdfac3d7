/*
 * Declares the outgoing input actions; click takes an x and y pair as doubles, the same form
 * DeckAccessibility.at takes.
 */
package now.getlinked.mac.deck.adapters

import now.getlinked.input.domain.MacSystemKey

/**
 * Input sent to macOS: key combos, typed text, system keys and clicks. [allowed] tells whether
 * the input may be sent at all.
 */
interface DeckInput {
    fun allowed(): Boolean
    fun press(combo: MacCombo)
    fun type(text: String)
    fun system(key: MacSystemKey)
    fun click(x: Double, y: Double)
}
