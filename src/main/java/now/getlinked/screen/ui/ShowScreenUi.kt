/*
 * Holds a show-screen phase, a tv flag that defaults to true, and an optional elsewhere string.
 */
package now.getlinked.screen.ui

data class ShowScreenUi(val phase: ShowScreenPhase, val tv: Boolean = true, val elsewhere: String? = null)
