/*
 * Gives a closed set of refusal reasons that callers can match exhaustively.
 */
package now.getlinked.deck.domain

/**
 * Why a deck change was refused.
 */
enum class DeckFailure {
    SignedOut,
    Offline,
    NoKey,
    Conflict,
    Invalid,
    TooBig,
    Gone,
    NotTheMac,
}
