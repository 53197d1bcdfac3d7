/*
 * File-private four-constant enum; ordinals follow declaration order, from Diagonal 0 to Single 3.
 */
package now.getlinked.link.ui

private enum class Cameras {
    Diagonal,
    Square,
    Plateau,
    Single,
}
