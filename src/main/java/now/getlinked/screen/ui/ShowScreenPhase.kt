/*
 * Models each stage of showing the screen. Only Refused and Ended carry a reason, of type
 * ShowScreenRefusal and ShowScreenEnd.
 */
package now.getlinked.screen.ui

sealed interface ShowScreenPhase {
  data object Ready : ShowScreenPhase

  data object Offering : ShowScreenPhase

  data object Asking : ShowScreenPhase

  data object Showing : ShowScreenPhase

  data class Refused(val why: ShowScreenRefusal) : ShowScreenPhase

  data object NoAnswer : ShowScreenPhase

  data class Ended(val why: ShowScreenEnd) : ShowScreenPhase
}
