/*
 * Why a Mac is not taking links: it is away from home, asleep, quit, or takes links only by hand.
 */
package now.getlinked.link.domain

enum class MacAway { AwayFromHome, Asleep, Quit, ByHand }
