/*
 * What the TV player's remote keys ask for: play or pause, seek by a number of milliseconds
 * (negative goes back), and leave the player.
 */
package now.getlinked.tvplay.ui

/** A key event of the TV player. */
sealed interface TvPlayerEvent {
    data object Toggle : TvPlayerEvent
    data class SeekBy(val ms: Long) : TvPlayerEvent
    data object Back : TvPlayerEvent
}
