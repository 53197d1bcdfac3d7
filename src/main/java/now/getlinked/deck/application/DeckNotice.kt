/*
 * Carries a failure shown to the user; action and detail are optional and default to null.
 */
package now.getlinked.deck.application

/** Something that failed, shown to the user. */
data class DeckNotice(
    val kind: Kind,
    val action: String? = null,
    val detail: String? = null,
) {
    enum class Kind { Failed, NotIncluded, NotOnDeck, UnknownAction, Unsupported, NotSaved }
}
