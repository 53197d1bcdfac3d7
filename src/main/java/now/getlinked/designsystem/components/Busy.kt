/*
 * Provides a button spinner and a remembered holder whose active and timedOut flags are cleared
 * when watched inputs change, and switched to timed out once an active period outlasts the
 * timeout. The holder is created once per call site and seeded from the preview local if one is
 * provided. Otherwise two effects drive it: one keyed on the inputs, one keyed on the active flag.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import now.getlinked.designsystem.LinkSizes

/**
 * Spinner for a button's trailing slot, sized to [LinkSizes.buttonSpinner] with a
 * transparent track.
 */
@Composable
fun ButtonSpinner(modifier: Modifier = Modifier, size: Dp = LinkSizes.buttonSpinner) {
    CircularProgressIndicator(
        modifier = modifier.size(size),
        color = LocalContentColor.current, strokeWidth = 2.dp,
        trackColor = Color.Transparent,
    )
}

/**
 * Remembers a [PendingAction]. Any change in [keys] clears both flags; while the action
 * is active, [timeout] elapsing stops it and marks it as timed out. With a
 * [LocalPendingPreview] provided, its state is used as-is and no effects run.
 */
@Composable
fun rememberPendingAction(
    vararg keys: Any?,
    timeout: Duration = PendingTimeout,
): PendingAction {
    val preview = LocalPendingPreview.current
    val state = remember {
        PendingAction().apply {
            active = preview?.active ?: false
            timedOut = preview?.timedOut ?: false
        }
    }
    if (preview != null) return state

    // A change in the resolving inputs clears both flags.
    LaunchedEffect(keys.toList()) {
        state.active = false
        state.timedOut = false
    }
    val active = state.active
    // Changing active cancels the running delay, so an action cleared early never gets marked as
    // timed out.
    LaunchedEffect(active) {
        if (active) {
            delay(timeout)
            state.active = false
            state.timedOut = true
        }
    }
    return state
}

/**
 * Forces [PendingAction] fields for previews. Null in production.
 */
val LocalPendingPreview = staticCompositionLocalOf<PendingPreview?> { null }

val PendingTimeout: Duration = 15.seconds
val connectTimeout: Duration = 45.seconds
