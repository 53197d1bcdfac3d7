/*
 * The state behind rememberPendingAction (Busy.kt): an action the user started and whose result
 * has not arrived yet, and the values previews force on it.
 */
package now.getlinked.designsystem.components

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** A started action awaiting its result: [active] until it resolves, [timedOut] if it never did. */
@Stable
class PendingAction {
    var active by mutableStateOf(false)
    var timedOut by mutableStateOf(false)

    /** Marks the action as started; clears an earlier time-out. */
    fun start() {
        timedOut = false
        active = true
    }
}

/**
 * Values a preview forces on every [PendingAction]. [pressed] and [deviceName] (the pending
 * device row) are previews of the started state, the same as [active] true.
 */
class PendingPreview(
    active: Boolean? = null,
    val timedOut: Boolean? = null,
    pressed: Boolean = false,
    deviceName: Boolean = false,
) {
    val active: Boolean? = active ?: (pressed || deviceName).takeIf { it }
}
