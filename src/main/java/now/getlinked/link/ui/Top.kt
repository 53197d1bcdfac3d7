/*
 * Fixed set of three top-of-screen hardware kinds, usable in exhaustive checks.
 */
package now.getlinked.link.ui

/**
 * The kind of hardware at the top of the screen.
 */
internal enum class Top {
    Island,
    Notch,
    HomeButton,
}
