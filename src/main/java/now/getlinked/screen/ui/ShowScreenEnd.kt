/*
 * Lists the ways a screen-showing session can end.
 */
package now.getlinked.screen.ui

enum class ShowScreenEnd {
  ByTv,
  Here,
  Declined,
  Failed,
  Lost,
  Busy,
}
