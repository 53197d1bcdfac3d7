/*
 * Holds the title and optional detail of what is currently playing.
 */
package now.getlinked.mac.deck.adapters

data class PlayingInfo(val title: String, val detail: String?)
