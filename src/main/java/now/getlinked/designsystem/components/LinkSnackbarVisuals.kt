/*
 * Snackbar content that adds an optional second action label and a mutable secondChosen flag
 * starting false.
 */
package now.getlinked.designsystem.components

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarVisuals

class LinkSnackbarVisuals (
    override val message: String,
    override val actionLabel: String?,
    val secondActionLabel: String?,
    override val withDismissAction: Boolean
) : SnackbarVisuals {
    /**
     * Short only when nothing can be tapped; any action or dismiss button makes it Long.
     */
    override val duration = if (actionLabel == null && secondActionLabel == null && !withDismissAction)
        SnackbarDuration.Short else SnackbarDuration.Long
    var secondChosen = false
}
