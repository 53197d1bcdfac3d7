/*
 * Wraps a Material SnackbarHostState together with the scope that owns it, so callers without a
 * coroutine can request a snackbar and still have the tapped button's callback run. show builds
 * the visuals, launches on that scope and waits for the result, while showing reads the host's
 * current data and clearance holds observable bottom spacing for the snackbar layer.
 */
package now.getlinked.designsystem.components

import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runtime access to the snackbar host, so anything can surface a snackbar.
 *
 * It is deliberately a thin wrapper over Material's [SnackbarHostState]. [show] launches on the
 * owning scope and runs the chosen action callback once the user taps it.
 */
public class Snackbars internal constructor(
    internal val host: SnackbarHostState,
    private val scope: CoroutineScope,
) {

    /**
     * Shows a snackbar rendering [message], with a trailing [action] button when given, and an
     * optional [secondAction]. The matching callback runs only when the user taps that action.
     */
    public fun show(
        message: String,
        action: String? = null,
        onAction: () -> Unit = {},
        secondAction: String? = null,
        onSecondAction: () -> Unit = {},
        dismissible: Boolean = false,
    ) {
        // Kept in a local so that the same instance's secondChosen can be read after the snackbar
        // closes.
        val visuals = LinkSnackbarVisuals(message, action, secondAction, dismissible)
        // show returns at once; showSnackbar suspends until this snackbar has been shown and
        // closed, and the host shows queued requests one at a time, with callbacks running in this
        // scope's context.
        scope.launch {
            when (host.showSnackbar(visuals)) {
                // Material reports a tap on either button as ActionPerformed, so secondChosen is
                // what picks onSecondAction over onAction.
                SnackbarResult.ActionPerformed ->
                    if (visuals.secondChosen) onSecondAction() else onAction()
                // Dismissed reports nothing.
                SnackbarResult.Dismissed -> Unit
            }
        }
    }

    /**
     * The message currently showing, or null when nothing is.
     */
    public val showing: String?
        get() = host.currentSnackbarData?.visuals?.message

    /**
     * Space reserved at the bottom of the snackbar layer, so a snackbar can rise above content
     * occupying it.
     */
    internal var clearance: Dp by mutableStateOf(Dp.Hairline)
}
