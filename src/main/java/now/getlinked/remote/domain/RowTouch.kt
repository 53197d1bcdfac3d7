/*
 * Names the states a row-key press moves through, and these decide whether the release still
 * counts as a click.
 */
package now.getlinked.remote.domain

/**
 * The state of a press on a soft-keyboard row key.
 *
 * - [Down]: tracking the press.
 * - [Fired]: a discrete action already fired; the release has nothing to undo.
 * - [Scrolled]: consumed as scrolling; never a click, whatever the release says.
 */
enum class RowTouch {
    Down,
    Fired,
    Scrolled,
}
