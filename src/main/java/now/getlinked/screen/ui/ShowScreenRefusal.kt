/*
 * Enumerates the reasons a show-screen request is refused, with Other as the catch-all.
 */
package now.getlinked.screen.ui

enum class ShowScreenRefusal {
    NotIncluded,
    NotAllowed,
    Busy,
    Other,
}
