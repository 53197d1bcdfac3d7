/*
 * Folds a row touch into the press-preview state; reordering is checked first, so it clears the
 * preview even when the same touch fired.
 */
@file:JvmName("KeyPopupKt")

package now.getlinked.remote.domain

/**
 * The press-preview state after a touch: reordering and scrolling clear it, a fired touch
 * presses [key] at [now], anything else leaves it as it is.
 */
fun <K> KeyPopupState<K>.after(
    touch: RowTouch, key: K, now: Long, crossed: Boolean = false,
    reordering: Boolean = false,
    legend: String? = null,
): KeyPopupState<K> = when {
    reordering -> KeyPopupState.none()
    touch == RowTouch.Fired -> press(key, now, crossed, legend)
    touch == RowTouch.Scrolled -> KeyPopupState.none()
    else -> this
}
