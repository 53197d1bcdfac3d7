/*
 * Lists the states of a screen-share request, from offering and asking through showing, to
 * refused, unanswered or ended with an optional reason.
 */
package now.getlinked.screen.application

sealed interface ShowScreenState {
    data object Offering : ShowScreenState
    data object Asking : ShowScreenState
    data object Showing : ShowScreenState
    data class Refused(val reason: String?) : ShowScreenState
    data object NoAnswer : ShowScreenState
    data class Ended(val reason: String?) : ShowScreenState
}
