/*
 * Two-value choice that places the aside at the rail's start or end.
 */
package now.getlinked.designsystem.components

/** Which side of the rail the aside sits on. */
enum class AsideSide {
    Start,
    End,
}
