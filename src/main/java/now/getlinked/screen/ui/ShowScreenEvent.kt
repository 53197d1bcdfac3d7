/*
 * Lists the commands the screen-showing flow accepts; none carries data.
 */
package now.getlinked.screen.ui

sealed interface ShowScreenEvent {
  data object Start : ShowScreenEvent

  data object Stop : ShowScreenEvent

  data object Dismiss : ShowScreenEvent

  data object Close : ShowScreenEvent
}
