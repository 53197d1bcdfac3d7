/*
 * File-private two-constant enum; ordinals follow declaration order: TopCentre 0, LeftEnd 1.
 */
package now.getlinked.link.ui

private enum class Camera {
    TopCentre,
    LeftEnd,
}
