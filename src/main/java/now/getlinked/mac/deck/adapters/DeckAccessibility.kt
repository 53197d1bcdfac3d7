/*
 * Declares lookup of accessibility elements by screen point or saved path, plus a secure-focus
 * check; None finds nothing and never reports secure focus.
 */
package now.getlinked.mac.deck.adapters

interface DeckAccessibility {
    /** The element under a global point. */
    fun at(x: Double, y: Double): AxHit?

    /** Re-resolves [path] inside [app]. */
    fun find(app: String?, path: List<String>): AxHit?

    /** True while a secure text field has focus. */
    fun focusIsSecure(): Boolean

    object None : DeckAccessibility {
        override fun at(x: Double, y: Double): AxHit? = null
        override fun find(app: String?, path: List<String>): AxHit? = null
        override fun focusIsSecure(): Boolean = false
    }
}
